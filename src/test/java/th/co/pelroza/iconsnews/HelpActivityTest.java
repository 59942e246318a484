/*
 * Checks that the help screen's switch starts from the stored HELP setting and that Close writes
 * it back as "ON" or "OFF" and finishes.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static th.co.pelroza.iconsnews.Support.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(NewsRunner.class)
public class HelpActivityTest {

	@Test
	public void theSwitchShowsAndCloseStoresHelpOnOrOff() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// With no HELP stored, the switch starts on. The second build shows it reads back the
		// "OFF" just written.
		assertTrue(help.sw.isChecked());
		help.sw.setChecked(false);
		help.buttonClose.performClick();
		assertEquals("OFF", settings().getString("HELP", ""));
		assertTrue(help.isFinishing());

		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertFalse(help.sw.isChecked());
		help.sw.setChecked(true);
		help.buttonClose.performClick();
		assertEquals("ON", settings().getString("HELP", ""));
	}
}
