/*
 * Checks the launcher screen UserManualWa and what it opens. The first start installs the
 * database, sets the starting word preferences, puts an ad last in the main layout and shows the
 * agreement. A failed install or a refused agreement comes back on the next start. Other tests
 * switch its two panels, compare toasts with string resources, open the alphabet lists into
 * UserManualW5 at a letter, and show the manual in the default locale.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserManualWaTest {

	@Test
	public void startShowsSearchScreenAgreementAndAdAndInstallsTheDatabase() throws Exception {
		UserManualWa wa = App.launch();
		assertEquals(View.VISIBLE, wa.findViewById(R.id.bt320).getVisibility());
		RelativeLayout main = wa.findViewById(R.id.mainLayout);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		// The starting place is the first word's id, 39450001, at position 0.
		assertEquals(39450001, wa.mPreference.getInt("subwayid", 0));
		assertEquals(0, wa.mPreference.getInt("subwayidpos", -1));

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertFalse(eula.isShowing());
		assertFalse(wa.isFinishing());

		// reset forgets earlier dialogs, so a null latest dialog proves that the accepted
		// agreement is not shown again.
		ShadowAlertDialog.reset();
		App.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedInstallIsTriedAgainOnTheNextStart() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath("toeflwords.db");
		// a folder in the database's place makes the copy fail
		db.mkdirs();
		// The copy fails, so sgfFileInsted stays 0; launch's wait runs out and its exists check
		// passes on the folder. Once the folder is deleted, the next launch installs a real file
		// and sets 9.
		UserManualWa wa = App.launch();
		assertEquals(0, wa.mPreference.getInt("sgfFileInsted", 0));
		db.delete();
		assertTrue(App.launch().mPreference.getInt("sgfFileInsted", 0) == 9 && db.isFile());
	}

	@Test
	public void refusingTheAgreementClosesTheAppAndShowsItAgainNextTime() throws Exception {
		// The negative button finishes the screen and records no acceptance, so the next launch
		// shows the agreement again.
		UserManualWa wa = App.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertTrue(wa.isFinishing());

		ShadowAlertDialog.reset();
		App.launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static String toast(UserManualWa wa, int button) {
		wa.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchScreenSwitchesScreensAndShowsNotices() throws Exception {
		UserManualWa wa = App.start();
		// bt304 and bt106 switch between alphaView and searchView; each hides the other.
		wa.findViewById(R.id.bt304).performClick();
		assertEquals(View.VISIBLE, wa.alphaView.getVisibility());
		assertEquals(View.INVISIBLE, wa.searchView.getVisibility());
		wa.findViewById(R.id.bt106).performClick();
		assertEquals(View.INVISIBLE, wa.alphaView.getVisibility());
		assertEquals(View.VISIBLE, wa.searchView.getVisibility());
		wa.findViewById(R.id.bt304).performClick();
		assertEquals(View.VISIBLE, wa.alphaView.getVisibility());
		assertEquals(View.INVISIBLE, wa.searchView.getVisibility());

		String upgrade = wa.getString(R.string.upgraInfo);
		assertEquals(upgrade, toast(wa, R.id.bt305));
		assertEquals(upgrade, toast(wa, R.id.bt307));
		assertEquals(upgrade, toast(wa, R.id.bt313));
		assertEquals(wa.getString(R.string.app_name1), toast(wa, R.id.bt306));
		assertEquals(wa.getString(R.string.friendsinfo), toast(wa, R.id.bt311));
		assertEquals(wa.getString(R.string.aboutInfo), toast(wa, R.id.bt312));
		// None of the notice buttons starts an activity; only bt310 starts the manual.
		assertNull(shadowOf(wa).getNextStartedActivity());
		wa.findViewById(R.id.bt310).performClick();
		assertEquals(UserManualWnd.class.getName(),
				shadowOf(wa).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alphabetScreenShowsNoticesAndItsListsOpenTheWordListAtALetter() throws Exception {
		UserManualWa wa = App.start();
		wa.findViewById(R.id.bt304).performClick();
		assertEquals(wa.getString(R.string.app_name), toast(wa, R.id.bt101));
		assertEquals(wa.getString(R.string.app_name1), toast(wa, R.id.bt104));
		assertEquals(wa.getString(R.string.upgraInfo), toast(wa, R.id.bt105));
		assertEquals(wa.getString(R.string.upgraInfo), toast(wa, R.id.bt107));
		assertEquals(wa.getString(R.string.upgraInfo), toast(wa, R.id.bt113));
		assertEquals(wa.getString(R.string.friendsinfo), toast(wa, R.id.bt111));
		assertEquals(wa.getString(R.string.aboutInfo), toast(wa, R.id.bt112));
		assertTrue(App.press(wa, R.id.bt110) instanceof UserManualWnd);

		// Each list row shows a letter range with fixed images. The second getView is handed the
		// first row to convert, so the check covers reuse of a view with new data.
		ListView list1 = wa.findViewById(R.id.userdeal1);
		ListView list2 = wa.findViewById(R.id.userdeal2);
		View row = list1.getAdapter().getView(2, null, list1);
		assertEquals("F-G", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(R.drawable.sw_flag_sh,
				shadowOf(((ImageView) row.findViewById(R.id.img)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.type_andr,
				shadowOf(((ImageView) row.findViewById(R.id.type)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.favorites_no,
				shadowOf(((ImageView) row.findViewById(R.id.favorites)).getBackground()).getCreatedFromResId());
		row = list2.getAdapter().getView(5, row, list2);
		assertEquals("W-Z", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// A tapped range opens the word list at its first word: fabric for F-G, wage for W-Z.
		list1.performItemClick(null, 2, 2);
		UserManualW5 w5 = App.next(wa);
		assertEquals("fabric", App.row(w5, 1, "title"));
		list2.performItemClick(null, 5, 5);
		w5 = App.next(wa);
		assertEquals("wage", App.row(w5, 1, "title"));
	}

	@Test
	public void manualShowsTheTextOfTheDefaultLocale() throws Exception {
		UserManualWa wa = App.start();
		// The manual picks its text from Locale.getDefault when it is created. The default applies
		// to the whole JVM, so it is restored in finally and cannot leak into other tests.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			UserManualWnd manual = App.press(wa, R.id.bt310);
			String text = ((TextView) manual.findViewById(R.id.tvum)).getText().toString();
			assertTrue(text.startsWith("User manual\n"));

			Locale.setDefault(Locale.CHINA);
			manual = App.press(wa, R.id.bt310);
			text = ((TextView) manual.findViewById(R.id.tvum)).getText().toString();
			assertTrue(text.startsWith("使用说明\n"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
