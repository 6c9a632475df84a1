/*
 * Exercises UserManualW5, the list screen that the search screen's buttons open in several modes:
 * bt320 for all words, bt321 for words marked unknown, bt323 for flashcards, bt324 for a quiz and
 * bt322 for look-up of the typed word. Tapping a word marks it unknown, state 4, or clears the
 * mark back to 0. state reads a mark through the service, and mark sets marks on the first words
 * of the full list. The tests also cover paging with wrap, the place saved on leaving, a rebound
 * service and a start with no preferences cached.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.widget.EditText;

import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserManualW5Test {

	/**
	 * The name query comes first, the same order MainServiceTest uses before reading a state.
	 */
	private static int state(IService service, int id) throws Exception {
		service.quertyAWordsNameSvr(1, id);
		return service.quertyAWordsRecStateSvr(1, id);
	}

	/** Marks the first words of the list as unknown, then leaves it. */
	private static void mark(UserManualWa wa, int words) throws Exception {
		UserManualW5 w5 = App.press(wa, R.id.bt320);
		// Row 0 is the header, so the loop starts at row 1 and marks the first words on the page.
		for (int i = 1; i <= words; i++)
			App.tap(w5, w5.getListView(), i);
		App.leave(w5);
	}

	/**
	 * A page has 32 rows: a header showing position/total, 30 words, and NEXT PAGE at row 31. Word
	 * n has id 39450000 + n, so abandon, the first word, is 39450001.
	 */
	@Test
	public void wordListPagesWrapMarksAndSavesThePlace() throws Exception {
		UserManualWa wa = App.start();
		IService service = App.bind();
		service.OpenDbWords(1);
		UserManualW5 w5 = App.press(wa, R.id.bt320);
		assertEquals(32, w5.getListAdapter().getCount());
		assertEquals("1/5666", App.row(w5, 0, "infolst"));
		assertEquals("abandon", App.row(w5, 1, "title"));
		assertEquals("v. forsake, leave behind", App.row(w5, 1, "infolst"));
		assertEquals("NEXT PAGE", App.row(w5, 31, "title"));

		App.tap(w5, w5.getListView(), 1);
		assertEquals(R.drawable.stat_notkn, App.row(w5, 1, "img"));
		// Paging forward moves the header from 1 to 31 and already saves the mark on abandon as 4.
		App.tap(w5, w5.getListView(), 31);
		assertEquals("31/5666", App.row(w5, 0, "infolst"));
		assertEquals(4, state(service, 39450001));
		// Row 0 pages back, and a second tap on abandon clears its mark. Row 0 on the first page
		// then wraps to the last page: 5637 through 5666 are its 30 words.
		App.tap(w5, w5.getListView(), 0);
		App.tap(w5, w5.getListView(), 1);
		assertEquals(R.drawable.sw_flag_bj, App.row(w5, 1, "img"));
		App.tap(w5, w5.getListView(), 0);
		assertEquals("5637/5666", App.row(w5, 0, "infolst"));
		assertEquals(0, state(service, 39450001));
		// Row 2 on the last page is word 5638, id 39455638. Leaving saves its mark as 4.
		App.tap(w5, w5.getListView(), 2);
		App.leave(w5);
		assertEquals(4, state(service, 39455638));

		// Reopening resumes at 5637 with the mark shown, and row 31 wraps forward to the first
		// page.
		w5 = App.press(wa, R.id.bt320);
		assertEquals("5637/5666", App.row(w5, 0, "infolst"));
		assertEquals(R.drawable.stat_notkn, App.row(w5, 2, "img"));
		App.tap(w5, w5.getListView(), 31);
		assertEquals("abandon", App.row(w5, 1, "title"));
	}

	/**
	 * Targeting N and clearing the preferences cache act as a new process. W5 opened straight from
	 * data 56 must still load its words without the launcher running first.
	 */
	@Test
	public void wordListComesBackAloneAfterTheProcessEndsOnANewerPlatform() throws Exception {
		App.start();
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// a new process: no preferences opened yet
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		UserManualW5 w5 = App.open(UserManualW5.class, "56");
		assertEquals("abandon", App.row(w5, 1, "title"));
	}

	/**
	 * The screen's connection is dropped and given a fresh binder. A mark made afterwards must
	 * still reach the service when the screen is left.
	 */
	@Test
	public void marksAreSavedAfterTheServiceReconnects() throws Exception {
		UserManualWa wa = App.start();
		UserManualW5 w5 = App.press(wa, R.id.bt320);
		Application app = RuntimeEnvironment.getApplication();
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		ComponentName name = new ComponentName(app, MainService.class);
		connection.onServiceDisconnected(name);
		IService service = App.bind();
		connection.onServiceConnected(name, service.asBinder());
		App.tap(w5, w5.getListView(), 1);
		App.leave(w5);
		assertEquals(4, state(service, 39450001));
	}

	/**
	 * With 12 marked words, the first page shows 10 of them between the header and a next row. Row
	 * 11 goes on to the last two, and row 0 comes back with the ten in reverse order.
	 */
	@Test
	public void unknownWordsPageForwardAndBack() throws Exception {
		UserManualWa wa = App.start();
		mark(wa, 12);
		UserManualW5 w5 = App.press(wa, R.id.bt321);
		assertEquals(12, w5.getListAdapter().getCount());
		assertEquals("abandonment", App.row(w5, 1, "title"));
		assertEquals("abrupt", App.row(w5, 10, "title"));
		App.tap(w5, w5.getListView(), 11);
		assertEquals("abruptly", App.row(w5, 1, "title"));
		assertEquals("abandon", App.row(w5, 2, "title"));
		App.tap(w5, w5.getListView(), 0);
		assertEquals("abrupt", App.row(w5, 1, "title"));
		assertEquals("abandonment", App.row(w5, 10, "title"));
	}

	/**
	 * With 3 marked words there are 5 rows: header, 3 words and next. Next comes back to the same
	 * 3, and tapping one clears its mark.
	 */
	@Test
	public void unknownWordsNextPageWithFewerThanTenMarkedWords() throws Exception {
		UserManualWa wa = App.start();
		mark(wa, 3);
		UserManualW5 w5 = App.press(wa, R.id.bt321);
		assertEquals(5, w5.getListAdapter().getCount());
		App.tap(w5, w5.getListView(), 4);
		assertEquals(5, w5.getListAdapter().getCount());
		assertEquals("abandonment", App.row(w5, 1, "title"));
		App.tap(w5, w5.getListView(), 1);
		assertEquals(R.drawable.sw_flag_bj, App.row(w5, 1, "img"));
	}

	@Test
	public void flashcardsHideTheDefinitionOfUnmarkedWords() throws Exception {
		UserManualWa wa = App.start();
		UserManualW5 w5 = App.press(wa, R.id.bt323);
		assertEquals("abandon", App.row(w5, 1, "title"));
		assertNull(App.row(w5, 1, "infolst"));
		App.tap(w5, w5.getListView(), 1);
		assertEquals("v. forsake, leave behind", App.row(w5, 1, "infolst"));
	}

	/**
	 * A question has 8 choices. The title is the asked word, and the right row holds its detail. A
	 * wrong tap toasts the tapped word; a right one toasts the score, 50 / 100 after one right
	 * answer out of two. The right tap bypasses App.tap so the toast is read before waitFor lets
	 * the next question load, whose first word is abroad.
	 */
	@Test
	public void quizAnswersRightWithTheScoreAndWrongWithTheWord() throws Exception {
		UserManualWa wa = App.start();
		mark(wa, 12);
		UserManualW5 w5 = App.press(wa, R.id.bt324);
		assertEquals(8, w5.getListAdapter().getCount());
		int right = java.util.Arrays.asList(w5.wordName).indexOf(w5.getTitle().toString());
		assertEquals(w5.wordDetail[right], w5.getListAdapter().getItem(right));
		int wrong = (right + 1) % 8;
		App.tap(w5, w5.getListView(), wrong);
		assertEquals("Wrong\n" + w5.wordName[wrong], ShadowToast.getTextOfLatestToast());
		w5.getListView().performItemClick(null, right, right);
		assertEquals("Right\n50 / 100", ShadowToast.getTextOfLatestToast());
		App.waitFor(w5);
		assertEquals("abroad", w5.wordName[0]);
	}

	/**
	 * With no marks, the quiz list is empty. With 3 marks, only those 3 are offered, and the asked
	 * word is among them.
	 */
	@Test
	public void quizWithFewerThanEightMarkedWordsAsksOnlyThose() throws Exception {
		UserManualWa wa = App.start();
		UserManualW5 w5 = App.press(wa, R.id.bt324);
		assertEquals(0, w5.getListAdapter().getCount());
		App.leave(w5);
		mark(wa, 3);
		w5 = App.press(wa, R.id.bt324);
		assertEquals(3, w5.getListAdapter().getCount());
		int right = java.util.Arrays.asList(w5.wordName).indexOf(w5.getTitle().toString());
		assertTrue(right >= 0 && right < 3);
	}

	@Test
	public void lookUpOpensAtTheClosestWordAndABlankFieldDoesNothing() throws Exception {
		UserManualWa wa = App.start();
		EditText field = wa.findViewById(R.id.et301);
		field.setText("   ");
		wa.findViewById(R.id.bt322).performClick();
		assertNull(shadowOf(wa).getNextStartedActivity());

		field.setText(" machinex ");
		UserManualW5 w5 = App.press(wa, R.id.bt322);
		assertEquals("machinex", wa.mPreference.getString("searchWord", ""));
		assertEquals("machine", App.row(w5, 1, "title"));
		field.setText("madl");
		w5 = App.press(wa, R.id.bt322);
		assertEquals("madly", App.row(w5, 1, "title"));
		assertTrue(App.row(w5, 2, "title").toString().startsWith("mag"));
	}
}
