package th.co.pelroza.iconsnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Helpers of the tests: waiting on the app's background work, its settings, its rows and the server's data. */
final class Support {

	static PausedExecutorService background;

	/** Serves the sample data, and runs the app's AsyncTasks in waitFor, so that a test decides when they run. */
	static void start() {
		NewsServer.data = NewsRunner.SAMPLE;
		NewsServer.down = false;
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the app's background tasks and the main looper until the condition holds, for at most 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
	}

	/** A reader who registered and turned the help off, so that the news screen opens no other screen. */
	static void registered() {
		settings().edit().putString("PHONE", "0812345678").putString("EMAIL", "reader@mail.example")
				.putString("HELP", "OFF").commit();
	}

	/** Opens the news screen and waits for its first rows. */
	static NewsActivity news() throws Exception {
		final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		waitFor(() -> activity.newsListView.getAdapter().getCount() > 0);
		return activity;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(text(adapter.getView(i, null, list), R.id.titleLabel));
		}
		return titles;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Serves news items, each given as id, category, datetime and title. */
	static void data(String... fields) throws Exception {
		StringBuilder xml = new StringBuilder("<data>");
		for (int i = 0; i < fields.length; i += 4) {
			xml.append("<news><id>").append(fields[i]).append("</id><category>").append(fields[i + 1])
					.append("</category><datetime>").append(fields[i + 2]).append("</datetime><title>")
					.append(fields[i + 3]).append("</title><detail>text</detail><picture1></picture1></news>");
		}
		File file = File.createTempFile("news", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.append("</data>").toString().getBytes(StandardCharsets.UTF_8));
		NewsServer.data = file;
	}
}
