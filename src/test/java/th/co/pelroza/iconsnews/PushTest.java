package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(NewsRunner.class)
public class PushTest {

	static Intent push() {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("th.co.pelroza.iconsnews");
	}

	static Notification deliver(Intent push) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
	}

	@Test
	public void aMessageNotifiesItsTextOpeningTheNewsAndTheServiceKeepsTheRegistrationId() {
		Notification notification = deliver(push().putExtra("message", "Fair").putExtra("registration_ids", "device-7"));
		assertEquals("Fair", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.setupService(GcmIntentService.class).onHandleIntent(service);
		assertEquals("device-7", Support.settings().getString("GCMID", ""));
	}

	@Test
	public void sendErrorAndDeletedMessagesPostTheirNotification() {
		assertEquals("", shadowOf(deliver(push().putExtra("message_type", "send_error"))).getContentText().toString());
		assertEquals("", shadowOf(deliver(push().putExtra("message_type", "deleted_messages"))).getContentText().toString());
	}
}
