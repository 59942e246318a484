/*
 * Tests the registration screen: the order of field checks, the register post and what settings
 * keep afterwards, a save while the server is down, the Thai and English toggle, and how a stored
 * registration locks the form. Errors are read as alert dialog titles through save(), which resets
 * the shadow's latest dialog first, so null means no dialog appeared.
 */
package th.co.pelroza.iconsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static th.co.pelroza.iconsnews.Support.settings;
import static th.co.pelroza.iconsnews.Support.waitFor;

import android.widget.Spinner;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(NewsRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		Support.start();
	}

	/** Saves with these fields and returns the title of the dialog it shows, or null. */
	static String save(RegisterActivity activity, String phone, String email) {
		ShadowAlertDialog.reset();
		activity.textPhone.setText(phone);
		activity.textEmail.setText(email);
		activity.buttonSave.performClick();
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void checksPhoneEmailFormatPhoneLengthThenBusinessBeforeSaving() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Checks run in order: empty phone, empty email, an email without a domain suffix such as
		// reader@mail, then phone length, where nine digits fail and ten pass.
		assertEquals("Phone", save(activity, "", ""));
		assertEquals("Email", save(activity, "0812345678", ""));
		assertEquals("Email", save(activity, "0812345678", "reader@mail"));
		assertEquals("Phone", save(activity, "081234567", "reader@mail.co.th"));
		assertNull(save(activity, "0812345678", "reader@mail.co.th")); // no business chosen
		// Valid fields with no business chosen give no dialog, yet the screen stays open.
		assertFalse(activity.isFinishing());
		((Spinner) activity.findViewById(R.id.spinnerBusiness)).setSelection(3);
		// The spinner's selection reaches its listener asynchronously, so the test waits until
		// businessType reads "3" for position 3.
		waitFor(() -> activity.businessType.equals("3"));
		assertNull(save(activity, "0812345678", "reader@mail.co.th"));
		assertTrue(activity.isFinishing());
		// With no GCMID stored, datetime is sent empty, and devicetoken is the package name and
		// YOUR_GCM_SENDER_ID joined by a colon, encoded as %3A. That same value is kept as GCMID.
		String post = "https register phone=0812345678&email=reader%40mail.co.th&business=3&datetime=&devicetoken=th.co.pelroza.iconsnews%3AYOUR_GCM_SENDER_ID";
		// The screen finishes before the post completes, and settings are written only after the
		// server answers, so both are awaited.
		waitFor(() -> NewsServer.posts.contains(post) && settings().contains("GCMID"));
		assertEquals("0812345678 reader@mail.co.th 3 th.co.pelroza.iconsnews:YOUR_GCM_SENDER_ID", settings().getString("PHONE", "") + " "
				+ settings().getString("EMAIL", "") + " " + settings().getString("BUSINESS", "") + " " + settings().getString("GCMID", ""));
	}

	@Test
	public void aSaveThatCannotReachTheServerStoresNothing() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.spinnerBusiness)).setSelection(3);
		waitFor(() -> activity.businessType.equals("3"));
		// With the server down, saving still shows no dialog, and EMAIL is never stored.
		NewsServer.down = true;
		assertNull(save(activity, "0812345678", "reader@mail.co.th"));
		waitFor(() -> true);
		assertFalse(settings().contains("EMAIL"));
	}

	@Test
	public void theFlagTogglesThaiAndEnglishLabels() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The first tap switches the labels to Thai and the flag to the US background. The second
		// tap restores English labels and the English save button image.
		activity.buttonLanguage.performClick();
		assertEquals("เบอร์โทรศัพท์ อีเมล ประเภทธุรกิจ", activity.labelPhone.getText() + " " + activity.labelEmail.getText() + " " + activity.labelBusiness.getText());
		assertSame(activity.getResources().getDrawable(R.drawable.bg_us).getConstantState(), activity.buttonLanguage.getBackground().getConstantState());
		activity.buttonLanguage.performClick();
		assertEquals("Phone Email Business", activity.labelPhone.getText() + " " + activity.labelEmail.getText() + " " + activity.labelBusiness.getText());
		assertSame(activity.getResources().getDrawable(R.drawable.bgbtn_save_en).getConstantState(), activity.buttonSave.getBackground().getConstantState());
	}

	@Test
	public void firstRunTurnsCancelOffLaterRunsLockPhoneAndEmailAndBackIsIgnored() {
		RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// On a first run Cancel is disabled and phone is editable. With PHONE, EMAIL, BUSINESS and
		// GCMID stored, the form shows them, locks phone and email, selects spinner position 5 for
		// business "5", and loads GCMID into regis_gcm_id.
		assertFalse(first.buttonCancel.isEnabled());
		assertTrue(first.textPhone.isEnabled());

		settings().edit().putString("PHONE", "0812345678").putString("EMAIL", "reader@mail.co.th").putString("BUSINESS", "5")
				.putString("GCMID", "stored-id").commit();
		RegisterActivity later = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("reader@mail.co.th", later.textEmail.getText().toString());
		assertFalse(later.textPhone.isEnabled() || later.textEmail.isEnabled());
		assertEquals(5, ((Spinner) later.findViewById(R.id.spinnerBusiness)).getSelectedItemPosition());
		assertEquals("stored-id", later.regis_gcm_id);
		// Back is ignored, so this screen closes only through Cancel or a save.
		later.onBackPressed();
		assertFalse(later.isFinishing());
		later.buttonCancel.performClick();
		assertTrue(later.isFinishing());
	}
}
