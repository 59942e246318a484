/*
 * Sends GCM receive broadcasts to the app and checks the notification GcmBroadcastReceiver posts
 * for a message, a send error or deleted messages. It also checks that the registration id in a
 * push is kept in settings once GcmIntentService handles the started intent.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(NewsRunner.class)
public class PushTest {

	@Before
	public void setUp() {
		Support.start();
	}

	static Intent push() {
		// A push is the c2dm RECEIVE action with the package name as its category; the extras
		// carry the payload.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("th.co.pelroza.iconsnews");
	}

	/** Delivers the push, which may not hold the main thread for seconds, and waits for its notification. */
	static Notification deliver(Intent push) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll clears the notification from an earlier delivery, so the wait below sees only
		// this push's one under NOTIFICATION_ID.
		manager.cancelAll();
		long start = System.nanoTime();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast plus one idle of the main looper must finish within three seconds, so slow
		// work has to run off the main thread. The notification may appear later, hence the wait.
		assertTrue(System.nanoTime() - start < 3_000_000_000L);
		Support.waitFor(() -> shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID) != null);
		return shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
	}

	@Test
	public void aMessageNotifiesItsTextOpeningTheNewsAndTheServiceKeepsTheRegistrationId() throws Exception {
		// The %, brackets and braces would show any formatting or escaping applied to the text
		// before it reaches the notification.
		Notification notification = deliver(push().putExtra("message", "Fair: 10% off [today], {all} halls").putExtra("registration_ids", "device-7"));
		assertEquals("Fair: 10% off [today], {all} halls", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The test creates the service itself and hands it the captured intent, so onHandleIntent
		// runs on the test thread.
		Robolectric.setupService(GcmIntentService.class).onHandleIntent(service);
		assertEquals("device-7", Support.settings().getString("GCMID", ""));
	}

	@Test
	public void sendErrorAndDeletedMessagesPostTheirNotification() throws Exception {
		// Only the prefix is fixed; the rest of each text is not checked.
		assertTrue(shadowOf(deliver(push().putExtra("message_type", "send_error"))).getContentText().toString().startsWith("Send error: "));
		assertTrue(shadowOf(deliver(push().putExtra("message_type", "deleted_messages"))).getContentText().toString()
				.startsWith("Deleted messages on server: "));
	}
}
