/*
 * Shows one entry, a title line plus a detail text, from the content ids 43480001 to 43480443, all
 * read through the bound IService. The intent's data string picks the first entry: 9008 resumes
 * the id saved under "writingid", and any other in-range number selects that id directly. Nothing
 * loads until onServiceConnected opens the database and fills the views. After that, the buttons
 * step backward or forward with wrap-around, show or hide the detail, or switch to the
 * UserManualW17 list. onDestroy saves the current id for the next 9008 launch.
 */
package com.privelor.toeflwords;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privelor.toeflwords.service.ICallback;
import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

public class UserManualW16 extends Activity {
	public static final String Tag = "UserManualW16";
	String targetWord;
	/**
	 * States: 100 is the start, 3000 means waiting for the service, 3100 means an entry is loaded
	 * with its detail hidden, and 3200 means the detail is shown. The paging and catalog buttons
	 * act only at 3100 or above.
	 */
	int statemachine = 100;
	int contend_id = 43480001;
	int START_contend_id = 43480001;
	/**
	 * Inclusive range of 443 ids; every wrap step below adds or subtracts this span.
	 */
	int END_contend_id = 43480443;

	SharedPreferences mPreference = null;
	SharedPreferences.Editor mPreferenceEditor = null;

	private TextView tvTitle = null;
	private TextView tvDetail = null;

	private Button butDetail = null;
	private Button butLastPage = null;
	private Button butNextPage = null;
	private Button butCatlog;

	private String contDetail = null;

	private IService mService = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermanualw13);

		mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
		mPreferenceEditor = mPreference.edit();


		Intent intent = getIntent();
		// The data string must parse as an int, or parseInt throws before any view is set up.
		switch (Integer.parseInt(intent.getDataString()))
		{
		case 9008:
			// Resumes the id that onDestroy stored. The two checks pull a value lying within one
			// span outside the range back inside it.
			contend_id = mPreference.getInt("writingid", START_contend_id);
			if(contend_id < START_contend_id)
			{
				// Example: 43480000 + 43480443 - 43480001 + 1 = 43480443, so one below the start
				// wraps to the last id.
				contend_id = contend_id + END_contend_id - START_contend_id + 1;
			}
			if(contend_id > END_contend_id)
			{
				contend_id = contend_id - END_contend_id + START_contend_id - 1;
			}
			break;
		default:
		{
			// Out-of-range values are ignored, leaving contend_id at its default 43480001.
			int id = Integer.parseInt(intent.getDataString());
			if(id >= START_contend_id && id <= END_contend_id)
			{
				contend_id = id;
			}
		}
		break;
		}

		tvTitle = findViewById(R.id.titled);
		tvDetail = findViewById(R.id.detailed);

		butDetail = findViewById(R.id.bt_detail);
		butLastPage = findViewById(R.id.bt_1401);
		butCatlog = findViewById(R.id.bt_1402);
		butNextPage = findViewById(R.id.bt_1403);

		tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());

		action1400();

		// Set before binding so that onServiceConnected knows to load the first entry.
		statemachine = 3000;
		OpenService();
	}

	public void action1400() {

		butDetail.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Toggles the detail text; clicks in any other state do nothing.
				if(statemachine == 3100)
				{
					tvDetail.setText(contDetail);
					statemachine = 3200;
				}
				else if(statemachine == 3200)
				{
					tvDetail.setText("");
					statemachine = 3100;
				}
			}
		});

		butLastPage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if(statemachine >= 3100)
				{
					// Step back, then wrap: 43480001 becomes 43480000, which wraps to 43480443.
					--contend_id;
					if(contend_id < START_contend_id)
					{
						contend_id = contend_id + END_contend_id - START_contend_id + 1;
					}
					if(contend_id > END_contend_id)
					{
						contend_id = contend_id - END_contend_id + START_contend_id - 1;
					}

					try {
						String strTitle = mService.quertyAWordsNameSvr(6, contend_id);
						contDetail = mService.quertyAWordsDetailSvr(6, contend_id) + "\n\n";
						// Every hyphen in the detail becomes an apostrophe before display.
						contDetail = contDetail.replaceAll("-", "'");

						// The entry's book id is looked up under code 5, and that detail is
						// appended to the title.
						int bookid = mService.quertyBookIdSvr(6, contend_id);

						mService.quertyAWordsNameSvr(5, bookid);
						String detailb= mService.quertyAWordsDetailSvr(5, bookid);

						// The title starts with the id modulo 1000, so 43480012 shows as "12 ".
						tvTitle.setText(String.format("%d ", (contend_id % 1000)) + strTitle + " " + detailb + "\n");

						// Each newly loaded entry starts with its detail hidden and state 3100.
						tvDetail.setText("");
						statemachine = 3100;

					} catch (RemoteException e) {
						Log.e(Tag, "", e);
					}
				}
			}
		});

		butNextPage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if(statemachine >= 3100)
				{
					// Step forward, then wrap: 43480443 becomes 43480444, which wraps to 43480001.
					++contend_id;
					if(contend_id < START_contend_id)
					{
						contend_id = contend_id + END_contend_id - START_contend_id + 1;
					}
					if(contend_id > END_contend_id)
					{
						contend_id = contend_id - END_contend_id + START_contend_id - 1;
					}

					try {
						String strTitle = mService.quertyAWordsNameSvr(6, contend_id);
						contDetail = mService.quertyAWordsDetailSvr(6, contend_id) + "\n\n";
						contDetail = contDetail.replaceAll("-", "'");

						int bookid = mService.quertyBookIdSvr(6, contend_id);

						mService.quertyAWordsNameSvr(5, bookid);
						String detailb= mService.quertyAWordsDetailSvr(5, bookid);

						tvTitle.setText(String.format("%d ", (contend_id % 1000)) + strTitle + " " + detailb + "\n");

						tvDetail.setText("");
						statemachine = 3100;

					} catch (RemoteException e) {
						Log.e(Tag, "", e);
					}
				}
			}
		});

		butCatlog.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if(statemachine >= 3100)
				{
					Intent intent = new Intent(UserManualW16.this, UserManualW17.class);
					// Data "91" makes UserManualW17 open in its paged browsing mode; finish()
					// closes this screen.
					Uri data = Uri.parse(String.format("%d", 91));
					intent.setData(data);
					startActivity(intent);
					finish();
				}
			}
		});

	}

	public void OpenService() {
		Intent i = new Intent(this, MainService.class);
		bindService(i, mConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Each callback only logs; results are taken from the synchronous return values instead.
	 */
	private ICallback.Stub mCallback = new ICallback.Stub() {

		@Override
		public void showResult(byte[] result) {
			Log.d(Tag, " result : after call quertyAPictureSvr");

		}

		@Override
		public void showResultName(String result) {
			Log.d(Tag, " result : after call showResultName");
		}

		@Override
		public void showResultDetailed(String result) {
			Log.d(Tag, " result : after call showResultDetailed");

		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			Log.d(Tag, "onServiceDisconnected");
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(Tag, "onServiceConnected");
			mService = IService.Stub.asInterface(service);

			try {
				mService.registerCallback(mCallback);

				// Binding completes asynchronously, so the first entry is loaded only here, and
				// only while the state is still 3000.
				if (statemachine == 3000) {
					mService.OpenDbWords(1);
					// The state is set before the queries, so the buttons become active even if
					// loading below throws.
					statemachine = 3100;

					try {
						String strTitle = mService.quertyAWordsNameSvr(6, contend_id);
						contDetail = mService.quertyAWordsDetailSvr(6, contend_id) + "\n\n";
						contDetail = contDetail.replaceAll("-", "'");

						int bookid = mService.quertyBookIdSvr(6, contend_id);

						mService.quertyAWordsNameSvr(5, bookid);
						String detailb= mService.quertyAWordsDetailSvr(5, bookid);

						tvTitle.setText(String.format("%d ", (contend_id % 1000)) + strTitle + " " + detailb + "\n");

						tvDetail.setText("");

					} catch (RemoteException e) {
						Log.e(Tag, "", e);
					}
				}
			} catch (RemoteException e) {
				Log.e(Tag, "", e);
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig);  
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mPreferenceEditor != null) {
			// commit() writes synchronously, so a later 9008 launch resumes at this id.
			mPreferenceEditor.putInt("writingid", contend_id);
			mPreferenceEditor.commit();
		}
		MainService.unbind(this, mService, mCallback, mConnection);
	}
}
