/*
 * Checks the smaller screens: contact and member pages loaded in web views, the email compose
 * screen and the send chooser it starts, and the home screen widget's update.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(NewsRunner.class)
public class ScreensTest {

	/**
	 * Returns the last URL loaded into the WebView with that id, as recorded by the Robolectric
	 * shadow.
	 */
	static String url(android.app.Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void contactAndMemberLoadTheirPagesAndClose() {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("http://www.news-host.example/app/contact1.html", url(contact, R.id.webViewContact1));
		assertEquals("http://www.news-host.example/app/contact2.html", url(contact, R.id.webViewContact2));
		contact.buttonClose.performClick();
		assertTrue(contact.isFinishing());
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertEquals("http://www.news-host.example/app/member3.html", url(member, R.id.webViewMember3));
		member.buttonClose.performClick();
		assertTrue(member.isFinishing());
	}

	@Test
	public void emailPrefillsSubjectAndMessageAndSendOffersToCcBccSubjectTextAndImage() {
		// The screen takes title, message and image extras. The subject is the title, and the
		// message field is the title, a newline, then the message.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class).putExtra("title", "Bamboo panels")
				.putExtra("message", "Builders test them.").putExtra("image", "file:///sdcard/attachment.jpg");
		EmailActivity email = Robolectric.buildActivity(EmailActivity.class, start).setup().get();
		assertEquals("Bamboo panels", email.textSubject.getText().toString());
		assertEquals("Bamboo panels\nBuilders test them.", email.textMessage.getText().toString());
		email.textTo.setText("friend@mail.co.th");
		email.textCc.setText("boss@mail.co.th");
		// Send starts a chooser whose EXTRA_INTENT holds the ACTION_SEND. The Cc field fills both
		// EXTRA_CC and EXTRA_BCC, and the image extra is parsed into the EXTRA_STREAM Uri.
		email.buttonSend.performClick();
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "friend@mail.co.th" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "boss@mail.co.th" }, send.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] { "boss@mail.co.th" }, send.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("Bamboo panels", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Bamboo panels\nBuilders test them.", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/attachment.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aWidgetUpdateDrawsTheWidgetLayout() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// The widget is created with a platform list-item layout, so the text read below shows the
		// provider's update replaced that view with its own.
		int id = widgets.createWidget(NewsWidgetProvider.class, android.R.layout.simple_list_item_1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(RuntimeEnvironment.getApplication(), NewsWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// The update broadcast is delivered only when the main looper runs, so idle must come
		// before reading the widget's view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Acme News", ((TextView) widgets.getViewFor(id)).getText().toString());
	}
}
