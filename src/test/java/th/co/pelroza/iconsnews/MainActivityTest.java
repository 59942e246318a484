/*
 * Checks the launcher path: the splash screen posts the stored phone and email to the stub
 * server's savelog request, then starts the news screen and finishes.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static th.co.pelroza.iconsnews.Support.waitFor;

import android.app.Activity;
import android.content.Intent;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(NewsRunner.class)
public class MainActivityTest {

	@Test
	public void theSplashLogsPhoneAndEmailThenOpensTheNewsScreenAndFinishes() throws Exception {
		Support.start();
		Support.settings().edit().putString("PHONE", "0899999999").putString("EMAIL", "splash@mail.co.th").commit();
		// The intent comes from the package manager, so the test also proves MainActivity is the
		// package's launch activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("th.co.pelroza.iconsnews");
		final Activity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// The body is form-URL-encoded, so the email's @ appears as %40.
		waitFor(() -> NewsServer.posts.contains("https savelog phone=0899999999&email=splash%40mail.co.th"));
		waitFor(() -> splash.isFinishing());
		Intent news = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), splash.getPackageManager().resolveActivity(news, 0).activityInfo.name);
	}
}
