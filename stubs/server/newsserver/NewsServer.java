/*
 * Stand-in for the app's news server, which these machines can't reach: a small working replacement in
 * plain Java. Over HTTP (port 80) and HTTPS (port 443) on this machine it answers the news endpoint
 * (.../news/lastnews) from a news data file, filtered by category and by the two dates and paged by offset
 * and limit, newest first; it serves the files under the data file's folder (the pictures that picture1
 * names); it records each news, savelog and register post in posts; while down, it answers nothing.
 * stubs/hosts points the app's host names here.
 *
 * Start: java -cp target/test-classes -Dstub.keystore=target/stub-server.p12 newsserver.NewsServer stubs/server/news.xml
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewsServer implements HttpHandler {

	/** The news data file: <news> elements with id, title, datetime, detail, picture1 and category. */
	public static volatile File data;
	/** Each news, savelog or register post with the scheme it came over, as "https savelog phone=..&email=..". */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	/** While set, each request is dropped unanswered, as by a server out of reach. */
	public static volatile boolean down;
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start(new File(args[0]));
	}

	public static synchronized void start(File newsData) throws Exception {
		data = newsData;
		if (started) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		NewsServer handler = new NewsServer();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.start();
		started = true;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (down) {
			exchange.close();
			return;
		}
		String post = (exchange instanceof HttpsExchange ? "https " : "http ") + path.substring(path.lastIndexOf('/') + 1) + " " + body;
		byte[] reply;
		String type = "text/xml; charset=UTF-8";
		try {
			if (path.endsWith("/news/lastnews")) {
				posts.add(post);
				reply = news(form(body)).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/logs/savelog") || path.endsWith("/user/register")) {
				posts.add(post);
				System.out.println("NewsServer: " + path + " " + body);
				reply = "<result>OK</result>".getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(data.getParentFile(), path);
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = Files.readAllBytes(file.toPath());
				type = "application/octet-stream";
			}
			send(exchange, 200, type, reply);
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	/** The <news> of the data file in the category (all when empty) dated from enddate to begindate, newest first, paged. */
	static String news(Map<String, String> params) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
		NodeList nodes = doc.getElementsByTagName("news");
		List<Element> items = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			items.add((Element) nodes.item(i));
		}
		for (Element item : items) {
			item.getParentNode().removeChild(item);
		}
		String category = params.getOrDefault("category", "");
		String later = params.getOrDefault("begindate", "");
		String earlier = params.getOrDefault("enddate", "");
		items.removeIf(item -> !category.isEmpty() && !category.equals(text(item, "category"))
				|| !later.isEmpty() && day(item).compareTo(later) > 0
				|| !earlier.isEmpty() && day(item).compareTo(earlier) < 0);
		items.sort(Comparator.comparing((Element item) -> text(item, "datetime")).reversed());
		int offset = Math.min(Integer.parseInt(params.getOrDefault("offset", "0")), items.size());
		int limit = Integer.parseInt(params.getOrDefault("limit", "40"));
		for (Element item : items.subList(offset, Math.min(offset + limit, items.size()))) {
			doc.getDocumentElement().appendChild(item);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString("UTF-8");
	}

	private static String day(Element item) {
		return text(item, "datetime").substring(0, 10);
	}

	private static String text(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}
}
