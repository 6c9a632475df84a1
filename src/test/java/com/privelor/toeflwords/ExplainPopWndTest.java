/*
 * Checks that ExplainPopWnd shows the text set before showing and replaces it while open without
 * closing. A click on its text view dismisses it.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplainPopWndTest {

	@Test
	public void showsItsTextChangesItWhileShowingAndClosesOnATap() {
		// UserManualWnd only hosts the popup; its decor view is the anchor passed to showAtPos.
		Activity activity = Robolectric.buildActivity(UserManualWnd.class).setup().get();
		ExplainPopWnd popup = new ExplainPopWnd(activity);
		popup.setText("abandon");
		popup.showAtPos(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(popup.mPopupWindow.isShowing());
		assertEquals("abandon", popup.textView.getText().toString());
		popup.setText("forsake, leave behind");
		assertTrue(popup.mPopupWindow.isShowing());
		assertEquals("forsake, leave behind", popup.textView.getText().toString());
		popup.textView.performClick();
		assertFalse(popup.mPopupWindow.isShowing());
	}
}
