/*
 * Tests the news screen's two sliding menus. The left one picks a category; the right one holds
 * favorites, date ranges, settings and help. Picking a category or date entry closes the menu and
 * reloads the news list through the application's category and date parameters. Each test starts
 * after Support.registered() with the news screen loaded.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static th.co.pelroza.iconsnews.Support.titles;
import static th.co.pelroza.iconsnews.Support.waitFor;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(NewsRunner.class)
public class MenuTest {

	NewsActivity activity;
	LeftMenufragment left;
	RightMenufragment right;

	@Before
	public void setUp() throws Exception {
		Support.start();
		Support.registered();
		activity = Support.news();
		left = (LeftMenufragment) activity.getSupportFragmentManager().findFragmentById(R.id.left_fragment);
		right = (RightMenufragment) activity.getSupportFragmentManager().findFragmentById(R.id.right_fragment);
	}

	@Test
	public void aCategoryReloadsTheListForItAndAllClearsCategoryAndDates() throws Exception {
		assertEquals(10, left.list.getAdapter().getCount());
		activity.menu.toggle();
		left.list.performItemClick(null, 2, 0); // Projects, category 1
		assertFalse(activity.menu.isMenuShowing());
		waitFor(() -> titles(activity.newsListView).equals(Arrays.asList("New library wing opens downtown")));

		NewsApplication app = (NewsApplication) activity.getApplication();
		// These stale dates are set by hand so that choosing all can be seen clearing them
		// together with the category.
		app.paramBeginDate = "2026-12-31";
		app.paramEndDate = "2026-12-01";
		activity.menu.toggle();
		left.list.performItemClick(null, 0, 0); // all
		waitFor(() -> activity.newsListView.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(app.paramCategory, app.paramBeginDate, app.paramEndDate));
	}

	@Test
	public void aDateEntryReloadsTheListForItsRange() throws Exception {
		LocalDate today = LocalDate.now();
		// Two items, one dated today and one three years back, let each date entry be seen keeping
		// only its own item.
		Support.data("1", "1", today + " 10:00:00", "News of today", "2", "1", today.minusYears(3) + " 10:00:00", "News of three years back");
		activity.btnRight.performClick();
		right.list.performItemClick(null, 5, 0); // this month, the first after the weeks
		assertFalse(activity.menu.isMenuShowing());
		waitFor(() -> titles(activity.newsListView).equals(Arrays.asList("News of today")));
		activity.btnRight.performClick();
		// Right menu positions are 0 for favorites, 1 to 4 for day and week entries, and 5 onward
		// for the months from this one down to January, followed by the years. This year therefore
		// sits at 5 plus the month value, and three years back three places further. In April, for
		// example, the months fill 5 to 8, this year is 9, and three years back is 12.
		right.list.performItemClick(null, 5 + today.getMonthValue() + 3, 0); // the year three years back
		waitFor(() -> titles(activity.newsListView).equals(Arrays.asList("News of three years back")));
	}

	@Test
	public void rightMenuHoldsFavoritesTheDateRangesToTwoThousandThirteenSettingsAndHelp() {
		LocalDate today = LocalDate.now();
		// Each entry compares as title,link,begindate,enddate, where begindate holds the later
		// date. This week runs from today back to Monday, and Last week from the Friday before
		// Monday back to the Monday before that.
		LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		List<String> expected = new ArrayList<String>(Arrays.asList("Favorites,FAVORITE,,", "Today,," + today + "," + today,
				"Yesterday,," + today.minusDays(1) + "," + today.minusDays(1), "This week,," + today + "," + monday,
				"Last week,," + monday.minusDays(3) + "," + monday.minusDays(7)));
		for (int month = today.getMonthValue(); month > 0; month--) {
			YearMonth m = YearMonth.of(today.getYear(), month);
			String name = m.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH);
			expected.add(name + ",," + m.atEndOfMonth() + "," + m.atDay(1));
		}
		// Years count down to 2013 inclusive, so the menu gains one entry each new year and one
		// each new month.
		for (int year = today.getYear(); year >= 2013; year--) {
			expected.add(year + ",," + year + "-12-31," + year + "-01-01");
		}
		expected.addAll(Arrays.asList("Settings,SETTING,,", "Help,HELP,,"));
		List<String> entries = new ArrayList<String>();
		for (MenuItem item : right.data) {
			entries.add(item.title + "," + item.link + "," + item.begindate + "," + item.enddate);
		}
		assertEquals(expected, entries);
	}

	@Test
	public void settingsOpensRegistrationAndHelpOpensHelp() {
		activity.btnRight.performClick();
		// Settings and Help are the last two entries. They are found from the list size because
		// their positions shift with the month and year.
		right.list.performItemClick(null, right.data.size() - 2, 0);
		assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.btnRight.performClick();
		right.list.performItemClick(null, right.data.size() - 1, 0);
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
