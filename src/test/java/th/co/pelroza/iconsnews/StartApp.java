/*
 * Runs the app as a launch would and prints the news screen's rows. Support.start serves the
 * sample data and holds background tasks until waitFor runs them. The launcher's activity is
 * built, the screen it starts is built as NewsActivity, and each row's date, title and detail are
 * printed.
 */
package th.co.pelroza.iconsnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric as a user starts it, against the stub news server, and prints
 * what the news screen lists. README: mvn test -Dtest=StartApp
 */
@RunWith(NewsRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Support.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Nothing is started until waitFor has run the held tasks and the main looper, so without
		// this wait peek would find nothing.
		Support.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Resolving the started intent gives it a concrete class name before it is built.
		next.setClassName(splash, splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
		final ListView list = news.newsListView;
		// The adapter stays empty until the background load has been run, so rows are read only
		// after the first arrives.
		Support.waitFor(() -> list.getAdapter().getCount() > 0);
		System.out.println("News screen: " + list.getAdapter().getCount() + " rows");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(Support.text(row, R.id.dateLabel) + "  " + Support.text(row, R.id.titleLabel) + "  "
					+ Support.text(row, R.id.detailLabel));
		}
	}
}
