/*
 * Copies the bundled toeflwords.db asset byte for byte to the app's database path, creating the
 * parent folder first and overwriting any file already there. When a folder sits at that path,
 * opening the output fails with an IOException, which the caller must handle.
 */
package com.privelor.toeflwords;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the word database that ships in the assets as toeflwords.db over the file that
 * DbWordsChild opens.
 */
public class DataBaseHelper
{
	private static final String DATABASE_NAME = "toeflwords.db";

	private Context mContext;

	public DataBaseHelper(Context context)
	{
		mContext = context;
	}

	public void createDataBase() throws IOException
	{
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		dbFile.getParentFile().mkdirs();

		InputStream in = mContext.getAssets().open(DATABASE_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);
		} finally {
			in.close();
			out.close();
		}
	}
}
