/*
 * Checks DbWordsChild on a Robolectric application database: one test takes a word through insert,
 * reads, edits, raw SQL additions and delete, and the other pins what readers give for an id with
 * no row.
 */
package com.privelor.toeflwords.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbWordsChildTest {

	@Test
	public void insertsEditsReadsAndDeletesWordsOfItsOwnTables() {
		DbWordsChild words = new DbWordsChild(RuntimeEnvironment.getApplication());
		assertEquals(39460001, words.insert(39460001, "first"));
		assertEquals(39460002, words.insert(39460002, "second"));
		assertEquals(1, words.selectIndex(39460001).getCount());
		assertEquals(2, words.selectTableAll(1));
		assertEquals("second", words.quertyContendDetailed(1, 0));

		words.update(39460001, "renamed");
		assertEquals("renamed", words.quertyContendName(1, 39460001));
		// update rewrites only the name; the detail keeps the text given at insert.
		assertEquals("first", words.quertyContendDetailed(1, 39460001));
		assertEquals(0, words.quertyWordRecogN(1, 39460001));
		words.updateWordRecogN(1, 39460001, 3);
		assertEquals(3, words.quertyWordRecogN(1, 39460001));

		// insert leaves pictureid and duration unset, so raw SQL fills them and adds a picture row
		// whose name is stored as bytes.
		SQLiteDatabase db = words.getWritableDatabase();
		db.execSQL("update sexbook100 set pictureid = ?, duration = ? where contentid = ?",
				new Object[] { 7, 12, 39460001 });
		db.execSQL("insert into apicture100 values (?, ?, ?)",
				new Object[] { 7, "abandon".getBytes(), new byte[] { 1, 2 } });
		// quertyWordNum answers with the duration column, 12 here.
		assertEquals(12, words.quertyWordNum(1, 39460001));
		assertEquals(7, words.quertyPictureID(1, 39460001));
		assertEquals("abandon", words.quertyAPictureName(1, 7));

		words.delete(39460001);
		assertEquals(0, words.selectIndex(39460001).getCount());
		assertEquals(1, words.selectTableAll(1));
	}

	@Test
	public void readersOfAnIdWithNoRowAnswerNullOrTheirDefault() {
		// A fresh database is expected here, since no row for 39460001 survives the other test.
		DbWordsChild words = new DbWordsChild(RuntimeEnvironment.getApplication());
		assertNull(words.quertyContendName(1, 39460001));
		assertNull(words.quertyContendDetailed(1, 39460001));
		// Int readers give fixed values, not errors, when no row matches.
		assertEquals(34340001, words.quertyRecState(1, 39460001));
		assertEquals(1, words.quertyContendIdByBookId(1, 43470001));
		assertNull(words.quertyAPicture(1, 7));
	}
}
