/*
 * Stores vocabulary content rows and picture rows in one SQLite database, keeping each text column
 * as GB2312-encoded bytes in a BLOB and decoding it back on read. Most queries take a table number
 * and build the table name from it, so 1 selects sexbook100 and apicture100, the only tables
 * onCreate makes. Every query stores its result in the shared cursorWord field.
 * quertyContendDetailed, quertyPictureID, quertyRecState and quertyBookId read that cursor's first
 * row instead of querying, so a caller must first run a content query for the wanted id, such as
 * quertyContendName.
 */
package com.privelor.toeflwords.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class DbWordsChild extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "toeflwords.db";
	private static final int DATABASE_VERSION = 1;	
	private static final String TABLE_NAME = "sexbook100";
	private static final String TABLE_NAM2 = "apicture100";
	public final String DB_CONTEND_ID = "contentid";
	public final String DB_BOOK_ID = "bookid";
	public final String DB_CONTEND_NAME = "contendname";
	public final String DB_PICTURE_ID = "pictureid";
	public final String DB_DETAILED = "detailed";
	public final String DB_N_LEVEL = "starlevel";
	public final String DB_STARTTIME = "starttime";
	public final String DB_N_DURATION = "duration";
	public final String DB_N_STATE = "actstate";
		
	public final String DB_PIC_NAME = "picturename";
	public final String DB_APICTURE = "fzip";

	public DbWordsChild(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private Cursor cursorWord = null;
	/**
	 * The queries here only reset this to 0; it is public so callers can read it.
	 */
	public int curpos = 0;

	/**
	 * Both table names end in 100, matching table number 1 in the String.format patterns below; a
	 * number such as 12 gives sexbook1200, which this method does not create.
	 */
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table "+TABLE_NAME+"("
		+ DB_CONTEND_ID+" integer primary key,"
		+ DB_BOOK_ID+" integer,"
		+ DB_CONTEND_NAME+" BLOB,"
		+ DB_PICTURE_ID+" integer,"
		+ DB_DETAILED+" BLOB,"
		+ DB_N_LEVEL+" integer,"
		+ DB_STARTTIME+" BLOB,"
		+ DB_N_DURATION+" integer,"
		+ DB_N_STATE+" integer"
		+");";
		
		db.execSQL(sql);
		
		sql = "Create table "+TABLE_NAM2+"("
		+ DB_PICTURE_ID+" integer primary key,"
		+ DB_PIC_NAME+" BLOB,"
		+ DB_APICTURE+" BLOB"
		+");";
		
		db.execSQL(sql);
	}

	/**
	 * Drops both tables and rebuilds them, so an upgrade keeps no rows.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS "+ TABLE_NAME;
		db.execSQL(sql);
		sql = " DROP TABLE IF EXISTS "+ TABLE_NAM2;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Always queries TABLE_NAME, whatever table number the other methods use. Because contentid is
	 * the primary key, the cursor holds at most one row, and it stays in cursorWord for the
	 * cursor-only getters.
	 */
	public Cursor selectIndex(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		cursorWord = db.query(TABLE_NAME, 
				new String[] { DB_CONTEND_ID,DB_BOOK_ID,DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE},
				DB_CONTEND_ID + "=" + id, null, null, null,
				DB_CONTEND_ID + " desc", null);
		curpos = 0;
		return cursorWord;
	}

	/**
	 * Returns only the row count. The rows, highest content id first, stay in cursorWord, and the
	 * cursor-only getters then read its first row.
	 */
	public int selectTableAll(int table) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strTab = String.format("sexbook%d00", table);
		cursorWord = db.query(strTab, 
				new String[] { DB_CONTEND_ID,DB_BOOK_ID,DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE },
				null, null, null, null,
				DB_CONTEND_ID + " desc", null);
		curpos = 0;
		return cursorWord.getCount();
	}

	/**
	 * Looks up the content row with this id, decodes its name from GB2312 and trims surrounding
	 * whitespace, returning null when no row matches. The matched row stays in cursorWord, which
	 * makes this the usual first call before quertyContendDetailed and the other cursor-only
	 * getters for the same id.
	 */
	public String quertyContendName(int table,int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strTab = String.format("sexbook%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_CONTEND_ID,DB_BOOK_ID,
				DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE },
				DB_CONTEND_ID+ String.format("=%d", id), null, null, null, null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			curpos = 0;
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_CONTEND_NAME);
			byte[] val = cursorWord.getBlob(columnIndex);
			String ss = null;
			try {
				ss = new String(val, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ss.trim();
		}

		return null;
	}

	// Reads from the cursor left by the previous query.
	public String quertyContendDetailed(int table,int id) {
		
		String ss = null;
		if (cursorWord != null && cursorWord.moveToFirst()) {
			curpos = 0;
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_DETAILED);
			byte[] val = cursorWord.getBlob(columnIndex);
			
			try {
				ss = new String(val, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ss.trim();
		}

		return null;
	}
	
	/**
	 * Ignores table and id and reads the first row of whatever the last query left in the cursor.
	 * 34340001 is returned when no cursor is held or it has no row.
	 */
	public int quertyPictureID(int table,int id) {
		
		int m_n_pictureid = 34340001;

		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_PICTURE_ID);

			m_n_pictureid = cursorWord.getInt(columnIndex);

		}

		return m_n_pictureid;
	}
	
	/**
	 * Reads actstate from the first row of cursorWord, ignoring table and id, with the same
	 * 34340001 default as quertyPictureID.
	 */
	public int quertyRecState(int table,int id) {
		
		int m_n_state = 34340001;

		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_N_STATE);

			m_n_state = cursorWord.getInt(columnIndex);

		}

		return m_n_state;
	}
	
	/**
	 * Reads bookid in the same way, from whatever row cursorWord holds first.
	 */
	public int quertyBookId(int table,int id) {
		
		int m_n_bookid = 34340001;

		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_BOOK_ID);

			m_n_bookid = cursorWord.getInt(columnIndex);

		}

		return m_n_bookid;
	}
	
	/**
	 * Replaces cursorWord with a picture-table cursor. Until a content query runs again, content
	 * getters such as quertyRecState find no actstate column there, and getColumnIndexOrThrow
	 * throws IllegalArgumentException.
	 */
	public byte[] quertyAPicture(int table,int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strTab = String.format("apicture%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_PICTURE_ID,DB_PIC_NAME,
				DB_APICTURE },
				DB_PICTURE_ID + String.format("=%d", id), null, null, null, 
				null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			curpos = 0;
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_APICTURE);
			return cursorWord.getBlob(columnIndex);
		}

		return null;
	}
       
	/**
	 * Does the same lookup as quertyAPicture but decodes picturename from GB2312 and trims it; it
	 * too leaves a picture-table cursor in cursorWord.
	 */
	public String quertyAPictureName(int table,int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strTab = String.format("apicture%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_PICTURE_ID,DB_PIC_NAME,
				DB_APICTURE },
				DB_PICTURE_ID + String.format("=%d", id), null, null, null, 
				null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			curpos = 0;
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_PIC_NAME);
			byte[] val = cursorWord.getBlob(columnIndex);
			String ss = null;
			try {
				ss = new String(val, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ss.trim();
		}

		return null;
	}


	

	/**
	 * Despite its name, this returns the duration column of the content row with this id. The
	 * value is 1 only when no row has this id.
	 */
	public int quertyWordNum(int table,int id) {

		SQLiteDatabase db = this.getReadableDatabase();
		int m_n_words = 1;

		String strTab = String.format("sexbook%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_CONTEND_ID,DB_BOOK_ID,
				DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE },
				DB_CONTEND_ID+ String.format("=%d", id), null, null, null, null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_N_DURATION);

			m_n_words = cursorWord.getInt(columnIndex);

		}

		return m_n_words;
	}

	/**
	 * Reads starlevel for this id and returns 0 when no row matches, which is also the value
	 * insert gives new rows.
	 */
	public int quertyWordRecogN(int table,int id) {

		SQLiteDatabase db = this.getReadableDatabase();
		int m_n_recog = 0;

		String strTab = String.format("sexbook%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_CONTEND_ID,DB_BOOK_ID,
				DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE },
				DB_CONTEND_ID+ String.format("=%d", id), null, null, null, null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_N_LEVEL);

			m_n_recog = cursorWord.getInt(columnIndex);

		}

		return m_n_recog;
	}

	/**
	 * Writes starlevel for this id through a bound argument. When the id is absent, no row
	 * changes, and the affected count is discarded.
	 */
	public void updateWordRecogN(int table,int id, int m_n_recog) {

		SQLiteDatabase db = this.getWritableDatabase();

		String where = DB_CONTEND_ID + "=?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(DB_N_LEVEL, m_n_recog);

		String strTab = String.format("sexbook%d00", table);
		db.update(strTab, cv, where, whereValue);
	}
	
	/**
	 * Finds a content id by book id, returning 1 when none match. When several rows share the book
	 * id, the query has no ORDER BY, so which row's id comes back is not fixed.
	 */
	public int quertyContendIdByBookId(int table,int id) {

		SQLiteDatabase db = this.getReadableDatabase();
		int contendid = 1;

		String strTab = String.format("sexbook%d00", table);
		cursorWord = db.query(strTab, new String[] { DB_CONTEND_ID,DB_BOOK_ID,
				DB_CONTEND_NAME,DB_PICTURE_ID,DB_DETAILED,
				DB_N_LEVEL,DB_STARTTIME,DB_N_DURATION,DB_N_STATE },
				DB_BOOK_ID+ String.format("=%d", id), null, null, null, null, null);
		if (cursorWord != null && cursorWord.moveToFirst()) {
			int columnIndex = cursorWord.getColumnIndexOrThrow(DB_CONTEND_ID);

			contendid = cursorWord.getInt(columnIndex);

		}

		return contendid;
	}
	
	/**
	 * Always writes to sexbook100: the name and detailed columns both get the same GB2312 bytes of
	 * word, starlevel starts at 0 and starttime holds a single space. SQLiteDatabase.insert
	 * returns the new row id, or -1 when the insert fails, for example when the id is already
	 * taken as primary key.
	 */
	public long insert(int id, String word) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DB_CONTEND_ID, id);
		cv.put(DB_CONTEND_NAME, word.getBytes(Charset.forName("GB2312")));
		cv.put(DB_DETAILED, word.getBytes(Charset.forName("GB2312")));
		cv.put(DB_N_LEVEL, 0);
		cv.put(DB_STARTTIME, " ");

		return db.insert(TABLE_NAME, null, cv);

	}

	/**
	 * Deletes from sexbook100 only, whatever table numbers the other methods use.
	 */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DB_CONTEND_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * Replaces only the name column in sexbook100; detailed keeps the text that insert gave it.
	 */
	public void update(int id, String Title) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = DB_CONTEND_ID + "=?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(DB_CONTEND_NAME, Title.getBytes(Charset.forName("GB2312")));

		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * Sets actstate on the row with this id and returns 0 whether or not a row changed.
	 */
	public int updateRecState(int table, int id,int new_state) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strTab = String.format("sexbook%d00", table);
		String where = DB_CONTEND_ID + "=?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(DB_N_STATE, new_state);

		db.update(strTab, cv, where, whereValue);
		
		return 0;
	}
}
