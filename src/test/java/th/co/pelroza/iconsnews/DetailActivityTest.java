/*
 * Robolectric tests of the detail screen, reached by clicking the second row of a loaded news list
 * and building DetailActivity from the intent that click starts. The detail list holds every
 * loaded item and starts scrolled to the clicked one. The tests cover the HTML body, starring and
 * searching, the bar buttons, mail and Facebook sharing through attachment.jpg, the picture
 * preview, and a picture that arrives late for a reused row.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.pelroza.iconsnews.Support.titles;
import static th.co.pelroza.iconsnews.Support.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(NewsRunner.class)
public class DetailActivityTest {

	DetailActivity detail;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Support.start();
		Support.registered();
		NewsActivity news = Support.news();
		// Adapter row 1 is the second item, so the detail screen starts at position 1. The started
		// intent is only captured here and is built into an activity below.
		news.newsListView.getAdapter().getView(1, null, news.newsListView).performClick();
		Intent intent = shadowOf(news).getNextStartedActivity();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a reader taps the row
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		list = detail.newsListView;
		waitFor(() -> true);
	}

	/** The laid-out row of the item at index, the list scrolled to it. */
	View row(int index) throws Exception {
		list.setSelection(index);
		waitFor(() -> list.getFirstVisiblePosition() == index);
		return list.getChildAt(0);
	}

	@Test
	public void opensEveryLoadedItemWithItsDetailAsHtmlScrolledToTheChosenOne() throws Exception {
		// A count of 5 with position 1 visible shows the whole loaded list is passed on, scrolled
		// to the clicked row, not just the clicked item.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(1, list.getFirstVisiblePosition());
		WebView web = (WebView) list.getChildAt(0).findViewById(R.id.webView);
		assertEquals("<p>The city library opens a new wing with a reading garden.</p>", shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void starAndSearchWorkAsOnTheList() throws Exception {
		// Starring row 0, id "2", adds it to the application's shared favlist. The "crane" query
		// then filters by text, and the favorites entry swaps the list to hold only the starred
		// item.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonFavorite).performClick();
		assertEquals("2", ((NewsApplication) detail.getApplication()).favlist.get(0).id);
		detail.wsSearch.setText("crane");
		assertEquals(Arrays.asList("Tower crane record on the river bank"), titles(list));
		detail.onListitemClick("RIGHT,FAVORITE,,"); // a menu's Favorites, though the detail screen attaches no menu
		assertEquals(Arrays.asList("Bamboo panels for lighter walls"), titles(list));
	}

	@Test
	public void upClosesAndTheButtonsOpenContactAndMember() {
		detail.findViewById(R.id.menuContact).performClick();
		NewsActivityTest.assertOpens(detail, ContactActivity.class);
		detail.findViewById(R.id.menuMember).performClick();
		NewsActivityTest.assertOpens(detail, MemberActivity.class);
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void mailDownloadsThePictureIntoAttachmentJpgAndSendsIt() throws Exception {
		row(0).findViewById(R.id.imageButtonMail).performClick();
		// The send intent starts only after background work, so the test polls with peek, which
		// leaves it queued, and then takes it with get.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The subject is the title. The text is the title, a blank line, then the raw detail HTML,
		// and the stream is attachment.jpg on external storage, written before sending.
		assertEquals("Bamboo panels for lighter walls", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Bamboo panels for lighter walls\n\n<p>Builders test bamboo panels in hot and humid rooms.</p>",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "attachment.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "attachment.jpg").length() > 0);

		row(2).findViewById(R.id.imageButtonMail).performClick(); // an item with no picture is mailed without one
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		send = shadowOf(detail).getNextStartedActivity();
		assertEquals("Tower crane record on the river bank", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void facebookSnapshotsTheRowIntoAttachmentJpgAndSendsIt() throws Exception {
		row(2).findViewById(R.id.imageButtonFacebook).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals("image/*", send.getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "attachment.jpg").length() > 0);
	}

	@Test
	public void tappingThePictureShowsItInPreview() throws Exception {
		// Clicking a row's picture starts PreviewActivity with the picture URL as "link". Building
		// that activity shows its task decodes the served image, 320 pixels wide.
		final View picture = row(0).findViewById(R.id.imageNewsFavorite);
		picture.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://www.news-host.example/pictures/news2.png", intent.getStringExtra("link"));
		final PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		final ImageView image = (ImageView) preview.findViewById(R.id.imagePreview);
		waitFor(() -> image.getDrawable() != null);
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aPictureThatArrivesAfterItsRowWasReusedIsNotShown() throws Exception {
		// Passing no convertView makes a fresh row for item 0 and starts its picture load. Reusing
		// that same view for item 2 before the result is delivered must leave the image empty, so
		// a late result may not be painted into a row that now shows another item.
		View row = list.getAdapter().getView(0, null, list);
		Support.background.runAll(); // the picture downloads, and arrives once the main thread runs
		list.getAdapter().getView(2, row, list); // meanwhile the row shows an item with no picture
		waitFor(() -> true);
		assertNull(((ImageView) row.findViewById(R.id.imageNewsFavorite)).getDrawable());
	}
}
