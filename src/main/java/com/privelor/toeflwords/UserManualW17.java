/*
 * Lists topics from the ids 43470001 to 43470185 in one of two modes chosen by the intent's data
 * string. With "91" it browses 30 topics per page, with "Last Page" and "Next Page" rows at the
 * ends. With "92" it searches each topic's detail for the word saved under "searchWord" and shows
 * up to 10 matches per page. Both lists are built only after onServiceConnected opens the
 * database. Tapping a topic converts its id through the service and opens UserManualW16 on that
 * entry, then closes this list.
 */
package com.privelor.toeflwords;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.privelor.toeflwords.service.ICallback;
import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManualW17 extends ListActivity {
	public static final String Tag = "UserManualW17";
	/**
	 * Browse states are 3000 (waiting), 3100 (building) and 3200 (shown); search states are 2000
	 * (waiting), 2100 (scanning), 2200 (results) and 2400 (no results).
	 */
	int statemachine = 100;
	int contend_id = 43470001;
	int START_contend_id = 43470001;
	/**
	 * 185 inclusive ids; the wrap steps add or subtract this span.
	 */
	int END_contend_id = 43470185;
	/**
	 * Holds the matched topic ids in row order, so a result row's position is its index here.
	 */
	int[] idTopics;
	/**
	 * Browse page size; search mode overwrites it with the match count.
	 */
	int MaxListItem = 30;
	String targetWord;

	SharedPreferences mPreference = null;

	private IService mService = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		targetWord = intent.getDataString();
		// The data must parse as an int. Values other than 91 or 92 leave the state at 100, so
		// connecting builds no list.
		switch (Integer.parseInt(targetWord))
		{
		case 91:
			statemachine = 3000;
			break;
		case 92:
		{
			mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
			// An empty default here matches every topic, since String.contains("") is true for any
			// string.
			targetWord = mPreference.getString("searchWord", "");
			statemachine = 2000;
		}
		break;
		}
		OpenService();
	}

	@Override  
	protected void onListItemClick(ListView l, View v, int position, long id) {

		if(statemachine == 3200)
		{
			if(position == 0)
			{
				// contend_id sits one past the shown page, so 60 back is the previous page's
				// start. From 43470031 this gives 43469971, which wraps to 43470156, and ids 156
				// to 185 are listed.
				contend_id -= 60;

				if(contend_id < START_contend_id)
				{
					contend_id = contend_id + END_contend_id - START_contend_id + 1;
				}
				if(contend_id > END_contend_id)
				{
					contend_id = contend_id - END_contend_id + START_contend_id - 1;
				}

				statemachine = 3100;
				ConstructList();
			}
			else if(position == MaxListItem + 1)
			{
				// Row 31 is "Next Page"; contend_id already points at the next page's first topic.
				statemachine = 3100;
				ConstructList();
			}
			else
			{
				Intent intent = new Intent(UserManualW17.this, UserManualW16.class);
				// Maps row position to topic id: row 5 of a page built from 43470001 gives
				// 43470031 - 30 + 4 = 43470005.
				contend_id = contend_id - MaxListItem + position - 1;
				if(contend_id < START_contend_id)
				{
					contend_id = contend_id + END_contend_id - START_contend_id + 1;
				}
				if(contend_id > END_contend_id)
				{
					contend_id = contend_id - END_contend_id + START_contend_id - 1;
				}

				try {
					// The service converts the topic id into the content id that UserManualW16
					// expects as its data.
					Uri data = Uri.parse(String.format("%d", mService.quertyContendIdByBookIdSvr(6, contend_id)));
					intent.setData(data);
				} catch (RemoteException e) {
					Log.e(Tag, "", e);
				}
				startActivity(intent);
				activit.finish();
			}
		}
		else if(statemachine == 2200)
		{
			// Result rows take positions 0 to MaxListItem-1, so this position is the trailing
			// "Next Page" row.
			if(position == MaxListItem)
			{
				statemachine = 2100;
				LookupWordInTopics();
			}
			else
			{
				Intent intent = new Intent(UserManualW17.this, UserManualW16.class);
				try {
					Uri data = Uri.parse(String.format("%d", mService.quertyContendIdByBookIdSvr(6, idTopics[position])));
					intent.setData(data);
				} catch (RemoteException e) {
					Log.e(Tag, "", e);
				}
				startActivity(intent);
				activit.finish();
			}
		}
		else if(statemachine == 2400)
		{
			// The only row is the no-result message; tapping it closes the list.
			activit.finish();
		}
	}

	/**
	 * Reference to this activity used inside the anonymous and inner classes.
	 */
	UserManualW17 activit = this;

	public void OpenService() {
		Intent i = new Intent(this, MainService.class);
		bindService(i, mConnection, BIND_AUTO_CREATE);
	}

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

				// Runs on the first connection only while waiting. Search always starts scanning
				// from the first topic id.
				if (statemachine == 3000) {
					mService.OpenDbWords(1);
					statemachine = 3100;
					ConstructList();
				}
				else if(statemachine == 2000) {
					mService.OpenDbWords(1);
					statemachine = 2100;
					contend_id = START_contend_id;
					LookupWordInTopics();
				}
			} catch (RemoteException e) {
				Log.e(Tag, "", e);
			}
		}
	};

	private void ConstructList() {

        if(statemachine == 3100)
        {
            List<Map<String, Object>> list_words = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            map = new HashMap<String, Object>();
            map.put("title", "Last Page");
            map.put("img", R.drawable.sw_flag_bj);
            list_words.add(map);

            // Adds MaxListItem topics starting at contend_id, wrapping as needed, so a page from
            // 43470171 lists 171 to 185, then 1 to 15.
            for(int ii=0;ii<MaxListItem;ii++)
            {
                map = new HashMap<String, Object>();
                try {
                    mService.quertyAWordsNameSvr(5, contend_id);
                    String strTitle = mService.quertyAWordsDetailSvr(5, contend_id);
                    // Each detail needs at least 39 characters, since substring(0, 39) throws on
                    // anything shorter.
                    map.put("title", String.format("Topic: %d\n", contend_id % 1000)
                            + strTitle.substring(0, 39)
                            + "...");
                    map.put("img", R.drawable.sw_flag_sh);
                } catch (RemoteException e) {
                    Log.e(Tag, "", e);
                }

                // The row is added even when the query failed, so row positions stay aligned with
                // the offset arithmetic in onListItemClick.
                list_words.add(map);
                ++contend_id;

                if(contend_id < START_contend_id)
                {
                    contend_id = contend_id + END_contend_id - START_contend_id + 1;
                }
                if(contend_id > END_contend_id)
                {
                    contend_id = contend_id - END_contend_id + START_contend_id - 1;
                }
            }

            map = new HashMap<String, Object>();
            map.put("title", "Next Page");
            map.put("img", R.drawable.sw_flag_bj);
            list_words.add(map);

            SimpleAdapter adapterLstWord = new SimpleAdapter(activit,
                    list_words,
                    R.layout.usermanualw15,
                    new String[] {"title", "img"},
                    new int[] {R.id.title, R.id.img} );

            setListAdapter(adapterLstWord);
            // contend_id is now one past the last listed topic, which both "Next Page" and "Last
            // Page" rely on.
            statemachine = 3200;
        }
	}
	
	private void LookupWordInTopics() {

        if(statemachine == 2100)
        {
            List<Map<String, Object>> list_words = new ArrayList<Map<String, Object>>();

            // MaxListItem is reused as the match count, so row positions index idTopics.
            MaxListItem = 0;
            if(idTopics == null)
            {
                idTopics = new int[10];
            }

            try {
                // Scans forward from contend_id to END_contend_id without wrapping, so search
                // pages continue where the previous one stopped.
                for(; contend_id<=END_contend_id; ++contend_id)
                {
                    mService.quertyAWordsNameSvr(5, contend_id);
                    String strTitle = mService.quertyAWordsDetailSvr(5, contend_id);

                    // The match is a case-sensitive substring test on the detail text.
                    if(strTitle.contains(targetWord))
                    {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("title", String.format("Topic: %d\n", contend_id % 1000)
                                + strTitle.substring(0, 39)
                                + "...");
                        map.put("img", R.drawable.sw_flag_sz);

                        idTopics[MaxListItem] = contend_id;
                        list_words.add(map);
                        ++MaxListItem;

                        // The cap of 10 matches the size of idTopics.
                        if(MaxListItem >= 10)
                        {
                            // Moves past the tenth match so the next page resumes after it.
                            ++contend_id;
                            break;
                        }
                    }
                }
            } catch (RemoteException e) {
                Log.e(Tag, "", e);
            }

            statemachine = 2200;

            // With no matches, only the message row is shown, and state 2400 makes a tap close the
            // list.
            if(MaxListItem < 1)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", "No result is searched.");
                map.put("img", R.drawable.sw_flag_gz);
                list_words.add(map);
                MaxListItem = 1;
                statemachine = 2400;
            }
            else
            {
                // "Next Page" appears even if the scan reached the end. The next lookup then
                // starts past END_contend_id, skips the loop and shows the no-result row.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", "Next Page");
                map.put("img", R.drawable.sw_flag_bj);
                list_words.add(map);
            }

            SimpleAdapter adapterLstWord = new SimpleAdapter(activit,
                    list_words,
                    R.layout.usermanualw15,
                    new String[] {"title", "img"},
                    new int[] {R.id.title, R.id.img} );

            setListAdapter(adapterLstWord);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the service binding and callback registered in onServiceConnected.
		MainService.unbind(this, mService, mCallback, mConnection);
	}
}
