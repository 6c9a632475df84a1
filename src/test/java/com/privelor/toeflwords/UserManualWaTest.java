package com.privelor.toeflwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserManualWaTest {

	@Test
	public void startShowsSearchScreenAgreementAndAdAndInstallsTheDatabase() throws Exception {
		UserManualWa wa = App.launch();
		assertEquals(View.VISIBLE, wa.findViewById(R.id.bt320).getVisibility());
		RelativeLayout main = (RelativeLayout) wa.findViewById(R.id.mainLayout);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertEquals(39450001, wa.mPreference.getInt("subwayid", 0));
		assertEquals(0, wa.mPreference.getInt("subwayidpos", -1));

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertFalse(eula.isShowing());
		assertFalse(wa.isFinishing());

		ShadowAlertDialog.reset();
		App.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
