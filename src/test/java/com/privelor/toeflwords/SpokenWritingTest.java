/*
 * Drives the spoken screens W14 and W15 and the writing screens W16 and W17 against the installed
 * database. Each screen takes its start from intent data: a short code such as 8008, 81, 9008 or
 * 91, or a full entry id such as 43460493. The tests check titles, the detail toggle, the step
 * buttons, the place saved on leaving, search from the searchWord preference, and which screen a
 * button or row starts next.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpokenWritingTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String click(Activity activity, int button, int shown) {
		activity.findViewById(button).performClick();
		return text(activity, shown);
	}

	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The result reads like ".UserManualW15 81". The short class name keeps a leading dot
		// because the class is in the app's package.
		return intent.getComponent().getShortClassName() + " " + intent.getDataString();
	}

	private static void search(UserManualWa wa, String word) {
		// commit writes the preference synchronously, so the screen opened next already reads the
		// new search word.
		wa.mPreferenceEditor.putString("searchWord", word).commit();
	}

	/**
	 * Details start empty; bt_detail shows them and a second press hides them. bt_1401 steps back
	 * from entry 001 and wraps to the last one, 493, hiding shown details. bt_1403 steps forward
	 * from 493 and wraps to 001, then goes on to 002.
	 */
	@Test
	public void spokenEntryShowsTogglesStepsAndResumes() throws Exception {
		App.start();
		UserManualW14 w14 = App.open(UserManualW14.class, "8008");
		assertEquals("001 The two buildings touch", text(w14, R.id.titled));
		assertEquals("", text(w14, R.id.detailed));
		assertEquals("touch, adjoin, meet, contact: be in direct physical contact with; make contact",
				click(w14, R.id.bt_detail, R.id.detailed));
		assertEquals("", click(w14, R.id.bt_detail, R.id.detailed));
		click(w14, R.id.bt_detail, R.id.detailed);
		assertTrue(click(w14, R.id.bt_1401, R.id.titled).startsWith("493 He overextended"));
		assertEquals("", text(w14, R.id.detailed));
		assertEquals("001 The two buildings touch", click(w14, R.id.bt_1403, R.id.titled));
		assertEquals("002 Touch the stone for good luck", click(w14, R.id.bt_1403, R.id.titled));
		App.leave(w14);

		// Reopening with 8008 resumes at the entry shown when the screen was left, 002.
		w14 = App.open(UserManualW14.class, "8008");
		assertEquals("002 Touch the stone for good luck", text(w14, R.id.titled));
		// bt_1402 starts the catalog with data 81 and finishes this entry screen.
		w14.findViewById(R.id.bt_1402).performClick();
		assertEquals(".UserManualW15 81", started(w14));
		assertTrue(w14.isFinishing());
		assertTrue(text(App.open(UserManualW14.class, "43460493"), R.id.titled).startsWith("493 "));
	}

	/**
	 * Catalog 81 lists 17 sections, and tapping row 6 starts W14 at 43460001. Code 82 lists
	 * entries that match the search word: 4 for "touch", where row 1 is 43460003 rather than the
	 * next id, and 10 for "the " with its trailing space. No match gives one message row, and
	 * tapping it finishes the screen.
	 */
	@Test
	public void spokenCatalogOpensItsSectionsAndSearchListsTitles() throws Exception {
		UserManualWa wa = App.start();
		UserManualW15 w15 = App.open(UserManualW15.class, "81");
		assertEquals(17, w15.getListAdapter().getCount());
		assertEquals("Verbs: body", App.row(w15, 0, "title"));
		assertEquals("Nouns: feeling", App.row(w15, 16, "title"));
		App.tap(w15, w15.getListView(), 6);
		assertEquals(".UserManualW14 43460001", started(w15));
		assertTrue(w15.isFinishing());

		search(wa, "touch");
		w15 = App.open(UserManualW15.class, "82");
		assertEquals(4, w15.getListAdapter().getCount());
		assertEquals("001 The two buildings touch", App.row(w15, 0, "title"));
		App.tap(w15, w15.getListView(), 1);
		assertEquals(".UserManualW14 43460003", started(w15));

		search(wa, "the ");
		assertEquals(10, App.open(UserManualW15.class, "82").getListAdapter().getCount());

		search(wa, "no such words");
		w15 = App.open(UserManualW15.class, "82");
		assertEquals(1, w15.getListAdapter().getCount());
		assertEquals("No result is searched.", App.row(w15, 0, "title"));
		App.tap(w15, w15.getListView(), 0);
		assertTrue(w15.isFinishing());
	}

	/**
	 * Code 91 shows 32 rows, with rows 1 to 30 holding topics cut short with "...". Row 0 from the
	 * first page wraps to the page starting at topic 156, and row 31 there wraps back to the first
	 * page, whose row 30 is topic 30. Topic 2 opens 43480006, the same id the service maps from
	 * 43470002.
	 */
	@Test
	public void writingTopicsPageWrapOpenEntriesAndSearch() throws Exception {
		UserManualWa wa = App.start();
		UserManualW17 w17 = App.open(UserManualW17.class, "91");
		assertEquals(32, w17.getListAdapter().getCount());
		assertEquals("Topic: 1\nthat which is responsible for one's tho...", App.row(w17, 1, "title"));
		App.tap(w17, w17.getListView(), 0);
		assertTrue(App.row(w17, 1, "title").toString().startsWith("Topic: 156\n"));
		App.tap(w17, w17.getListView(), 31);
		assertTrue(App.row(w17, 30, "title").toString().startsWith("Topic: 30\n"));
		App.tap(w17, w17.getListView(), 2);
		assertEquals(".UserManualW16 43480006", started(w17));
		assertTrue(w17.isFinishing());

		// Searching "knowledge" gives 10 topics plus a next row at 10. That row leads to a page of
		// 2 rows starting at topic 177, whose first row opens 43480424.
		search(wa, "knowledge");
		w17 = App.open(UserManualW17.class, "92");
		assertEquals(11, w17.getListAdapter().getCount());
		assertTrue(App.row(w17, 0, "title").toString().startsWith("Topic: 5\n"));
		assertTrue(App.row(w17, 9, "title").toString().startsWith("Topic: 172\n"));
		App.tap(w17, w17.getListView(), 10);
		assertEquals(2, w17.getListAdapter().getCount());
		assertTrue(App.row(w17, 0, "title").toString().startsWith("Topic: 177\n"));
		App.tap(w17, w17.getListView(), 0);
		assertEquals(".UserManualW16 43480424", started(w17));

		search(wa, "no such words");
		w17 = App.open(UserManualW17.class, "92");
		assertEquals("No result is searched.", App.row(w17, 0, "title"));
		App.tap(w17, w17.getListView(), 0);
		assertTrue(w17.isFinishing());
	}

	/**
	 * Entry 9008 starts at topic 1, whose title and detail end in newlines. bt_1401 wraps back to
	 * 443, and bt_1403 returns to 1.
	 */
	@Test
	public void writingEntryShowsItsTopicTogglesStepsAndResumes() throws Exception {
		App.start();
		UserManualW16 w16 = App.open(UserManualW16.class, "9008");
		assertEquals("1 noddle that which is responsible for one's thoughts and feelings;"
				+ " the seat of the faculty of reason\n", text(w16, R.id.titled));
		assertEquals("an informal British expression for head or mind\n\n",
				click(w16, R.id.bt_detail, R.id.detailed));
		assertEquals("", click(w16, R.id.bt_detail, R.id.detailed));
		assertTrue(click(w16, R.id.bt_1401, R.id.titled).startsWith("443 interface "));
		assertTrue(click(w16, R.id.bt_1403, R.id.titled).startsWith("1 noddle "));
		// Opening 43480071 and leaving it saves that as the place, so reopening with 9008 shows
		// that entry's detail.
		App.leave(App.open(UserManualW16.class, "43480071"));

		w16 = App.open(UserManualW16.class, "9008");
		assertTrue(click(w16, R.id.bt_detail, R.id.detailed).startsWith("an artist's distinctive"));
		w16.findViewById(R.id.bt_1402).performClick();
		assertEquals(".UserManualW17 91", started(w16));
		assertTrue(w16.isFinishing());
	}
}
