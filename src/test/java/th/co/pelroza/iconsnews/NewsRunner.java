package th.co.pelroza.iconsnews;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import newsserver.NewsServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app in Robolectric against the stub news server, started here before the first sandbox (so the
 * JDK's TLS is set up before Robolectric puts Conscrypt first). org.apache.http comes from httpclient, not
 * from android-all's old copy; the server's classes stay shared with the tests.
 */
public class NewsRunner extends RobolectricTestRunner {

	static final File SAMPLE = new File("stubs/server/news.xml");

	static {
		try {
			NewsServer.start(SAMPLE);
			// one https request sets up the JDK's TLS on both ends (it answers 404)
			((HttpURLConnection) new URL("https://www.news-host.example/").openConnection()).getResponseCode();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public NewsRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("newsserver.")
				.build();
	}
}
