/*
 * Tests the main news list against the stub server: loading and order, paging at 40 rows,
 * case-sensitive search, favorites saved to a file, which screen opens on first run, the action
 * bar's menus and buttons, and double-back exit. Most tests reach a loaded screen through
 * Support.news(). A few build NewsActivity directly to observe the load step by step.
 * DetailActivityTest also uses the static helpers here, so changes to them affect both classes.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.pelroza.iconsnews.Support.text;
import static th.co.pelroza.iconsnews.Support.titles;
import static th.co.pelroza.iconsnews.Support.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(NewsRunner.class)
public class NewsActivityTest {

	@Before
	public void setUp() {
		Support.start();
		Support.registered();
	}

	@Test
	public void listsTheServersNewsNewestFirstWithTitleDateAndDetail() throws Exception {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// runAll finishes the background download, yet the adapter stays empty until the main
		// thread delivers the result. The count only turns non-zero while waitFor polls.
		Support.background.runAll();
		assertEquals(0, activity.newsListView.getAdapter().getCount()); // the loaded page is listed on the main thread
		waitFor(() -> activity.newsListView.getAdapter().getCount() > 0);
		// The lastnews request carries the stored email, form-encoded, as its first parameter, and
		// the same email ends up in paramEmail.
		assertTrue(NewsServer.posts.stream().anyMatch(post -> post.startsWith("https lastnews email=reader%40mail.example&")));
		ListView list = activity.newsListView;
		assertEquals(Arrays.asList("Bamboo panels for lighter walls", "New library wing opens downtown",
				"Tower crane record on the river bank", "Architects meet for the yearly fair",
				"Tile makers cut prices for the new year"), titles(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2026-12-16", text(row, R.id.dateLabel));
		assertEquals("<p>Builders test bamboo panels in hot and humid rooms.</p>", text(row, R.id.detailLabel));
		assertEquals("reader@mail.example", ((NewsApplication) activity.getApplication()).paramEmail);
	}

	/** 45 news items; the 41st repeats the id of the first. */
	static void fortyFiveItems() throws Exception {
		List<String> fields = new ArrayList<String>();
		for (int i = 1; i <= 45; i++) {
			// Each item gives four fields. Ids run 1 to 45 except item 41, which reuses id 1.
			// Dates step back one day per item and cross months at multiples of 28. Item 1 is
			// 2026-12-27, item 27 is 2026-12-01, item 28 is 2026-11-28 and item 45 is 2026-11-11,
			// so newest-first order matches the index.
			fields.addAll(Arrays.asList(i == 41 ? "1" : "" + i, "1", String.format("2026-%02d-%02d 10:00:00", 12 - i / 28, 28 - i % 28), "News " + i));
		}
		Support.data(fields.toArray(new String[0]));
	}

	@Test
	public void reachingTheEndOfFortyRowsLoadsTheNextPageOnceEach() throws Exception {
		fortyFiveItems();
		final NewsActivity activity = Support.news();
		// The first page stops at 40 rows, and selecting row 39 reaches the end. Of the five
		// fetched items 41 to 45, item 41 repeats id 1, so 40 plus 4 gives 44 rows and an offset
		// of 44.
		assertEquals(40, activity.newsListView.getAdapter().getCount());
		activity.newsListView.setSelection(39);
		// the repeated item is listed once, and the offset moves on by what was added
		waitFor(() -> activity.newsListView.getAdapter().getCount() == 44);
		assertEquals(44, ((NewsApplication) activity.getApplication()).offset);
	}

	@Test
	public void theDetailScreenPagesAsTheListDoes() throws Exception {
		fortyFiveItems();
		NewsActivity news = Support.news();
		news.newsListView.getAdapter().getView(0, null, news.newsListView).performClick();
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
		// The detail screen's own list starts at the same 40 rows and grows to 44 when its end is
		// reached.
		assertEquals(40, detail.newsListView.getAdapter().getCount());
		detail.newsListView.setSelection(39);
		waitFor(() -> detail.newsListView.getAdapter().getCount() == 44);
	}

	@Test
	public void searchKeepsRowsWhoseTitleOrDetailHoldTheTextAndClearingRestoresAll() throws Exception {
		NewsActivity activity = Support.news();
		activity.wsSearch.setText("Bamboo");
		assertEquals(Collections.singletonList("Bamboo panels for lighter walls"), titles(activity.newsListView));
		// "keep cool" matches only a detail text. "BAMBOO" matching nothing shows the match is
		// case-sensitive, and an empty query brings back all five.
		activity.wsSearch.setText("keep cool");
		assertEquals(Collections.singletonList("Architects meet for the yearly fair"), titles(activity.newsListView));
		activity.wsSearch.setText("BAMBOO");
		assertEquals(0, activity.newsListView.getAdapter().getCount());
		activity.wsSearch.setText("");
		assertEquals(5, activity.newsListView.getAdapter().getCount());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aStarSavesTheRowToTheFavouritesFileThatTheRightMenuListsAfterARestart() throws Exception {
		NewsActivity activity = Support.news();
		ListView list = activity.newsListView;
		// The star is the row's imageNewsFavorite view. The click writes favorites as a serialized
		// ArrayList of ItemSerialiable to FAVFILENAME, which is read back directly here.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageNewsFavorite).performClick();
		ObjectInputStream in = new ObjectInputStream(activity.openFileInput(NewsApplication.FAVFILENAME));
		ArrayList<ItemSerialiable> saved = (ArrayList<ItemSerialiable>) in.readObject();
		in.close();
		assertEquals("New library wing opens downtown", saved.get(0).title);

		NewsApplication app = (NewsApplication) activity.getApplication();
		// Emptying the in-memory list before building a new activity shows that the right menu's
		// Favorites entry gets the saved item back from the file.
		app.favlist = new ArrayList<ItemSerialiable>();
		activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		activity.btnRight.performClick();
		RightMenufragment right = (RightMenufragment) activity.getSupportFragmentManager().findFragmentById(R.id.right_fragment);
		right.list.performItemClick(null, 0, 0);
		assertEquals(Collections.singletonList("New library wing opens downtown"), titles(activity.newsListView));

		// Clicking the star on an item that is already a favorite removes it, leaving favlist
		// empty.
		activity.newsListView.getAdapter().getView(0, null, activity.newsListView).findViewById(R.id.imageNewsFavorite).performClick();
		assertTrue(app.favlist.isEmpty());
	}

	@Test
	public void firstRunOpensRegistrationWithoutEmailElseHelpUntilItIsOff() throws Exception {
		// Each case stores EMAIL and HELP. With no email, Registration opens. With an email, Help
		// opens unless HELP is "OFF", and an empty HELP counts as on. The null means no activity
		// was started.
		String[][] cases = { { "", "" }, { "a@mail.example", "" }, { "a@mail.example", "ON" }, { "a@mail.example", "OFF" } };
		String[] opened = { RegisterActivity.class.getName(), HelpActivity.class.getName(), HelpActivity.class.getName(), null };
		for (int i = 0; i < cases.length; i++) {
			Support.settings().edit().putString("EMAIL", cases[i][0]).putString("HELP", cases[i][1]).commit();
			NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(opened[i], next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	public void actionBarTogglesTheMenusAndOpensContactAndMember() throws Exception {
		NewsActivity activity = Support.news();
		activity.btnRight.performClick();
		assertTrue(activity.menu.isMenuShowing());
		// Both menus live in one SlidingMenu. btnRight shows the right list's container and hides
		// the left one, and home does the reverse; pressing the same control again closes the
		// menu.
		assertEquals(View.VISIBLE, shownMenu(activity, R.id.rightlist).getVisibility());
		assertEquals(View.GONE, shownMenu(activity, R.id.leftlist).getVisibility());
		activity.btnRight.performClick();
		assertFalse(activity.menu.isMenuShowing());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.menu.isMenuShowing());
		assertEquals(View.VISIBLE, shownMenu(activity, R.id.leftlist).getVisibility());
		assertEquals(View.GONE, shownMenu(activity, R.id.rightlist).getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(activity.menu.isMenuShowing());

		activity.btnContact.performClick();
		assertOpens(activity, ContactActivity.class);
		activity.btnMember.performClick();
		assertOpens(activity, MemberActivity.class);
	}

	/** The menu that holds the view, as the activity's SlidingMenu shows or hides it. */
	static View shownMenu(NewsActivity activity, int id) {
		View view = activity.findViewById(id);
		// Climbs from the list to the child directly under activity.menu, which is the view whose
		// visibility changes.
		while (view.getParent() != activity.menu) {
			view = (View) view.getParent();
		}
		return view;
	}

	static void assertOpens(android.app.Activity activity, Class<?> screen) {
		// Resolving through the package manager checks which activity the intent reaches, even if
		// it names no class directly.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		NewsActivity activity = Support.news();
		// The first press arms the exit. After 2.1 seconds of main-looper time that window has
		// passed, so the second press only re-arms it, and the immediate third press finishes.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
