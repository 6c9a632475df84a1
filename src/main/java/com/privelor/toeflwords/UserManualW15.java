/*
 * Lists entries fetched from the bound MainService and opens the chosen one in UserManualW14. The
 * intent data picks the mode before binding: 81 lists the 17 catalog titles, and 82 searches the
 * titles of ids 43460001 to 43460493 for the saved search word, listing up to ten matches.
 * onServiceConnected opens the word database and calls ConstructList or LookupWordInSpoken
 * depending on statemachine. Each of those advances statemachine, which tells onListItemClick how
 * to map a tapped row to an id.
 */
package com.privelor.toeflwords;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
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

public class UserManualW15 extends ListActivity{
	
	public static final String Tag = "UserManualW15";
	
	/**
	 * Catalog path: 3000 waiting for the service, 3100 loading, 3200 list shown. Search path:
	 * 2000, 2100, then 2200 with matches or 2400 with none. Any other value leaves rows without an
	 * action.
	 */
	int statemachine = 100;
	
	int contend_id = 43461001;
	int START_contend_id = 43461001;
	int END_contend_id   = 43461017;
	
	/**
	 * Number of rows; fixed at 17 for the catalog, and reset and counted by LookupWordInSpoken for
	 * the search.
	 */
	int MaxListItem = 17;
	/**
	 * Ids of the search matches, indexed by row position; allocated with ten slots, the same cap
	 * the search loop enforces.
	 */
	int [] idSpoken;
	
	SharedPreferences mPreference = null;
	
	String targetWord;
			
	private IService mService = null;
	
	/*
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	Log.d(Tag, "onServiceConnected");  	
	        mService = IService.Stub.asInterface(service);

	        try {
	            mService.registerCallback(mCallback);
	            
	        	// statemachine was set in onCreate; a mode other than 81 or 82 loads nothing, and
	        	// a reconnect after loading skips both branches.
	        	if (statemachine == 3000){	        		
	        		mService.OpenDbWords(1);
	        		statemachine = 3100;
	        		
	        		ConstructList();
	        		
	    		}
	        	else if (statemachine == 2000){
	            	
	            	mService.OpenDbWords(1);
	            	statemachine = 2100;
	            	
	        		LookupWordInSpoken();
	        	}
	        	
	        } catch (RemoteException e) {
	            Log.e(Tag, "", e);
	        }
	    }

	    public void onServiceDisconnected(ComponentName className)
	    {
	    	Log.d(Tag, "onServiceDisconnected");
	        mService = null;
	    }
	};

	private ICallback.Stub mCallback = new ICallback.Stub() {

		@Override
		public void showResult(byte[] result) throws RemoteException {

			Log.d(Tag, " result : after call quertyAPictureSvr");
			
		}

		@Override
		public void showResultName(String result) throws RemoteException {

			Log.d(Tag, " result : after call showResultName");
			
		}

		@Override
		public void showResultDetailed(String result) throws RemoteException {

			Log.d(Tag, " result : after call showResultDetailed");
			
		}
	};
	
	UserManualW15 activit = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// entered with 81 for the catalog list, or 82 to search titles for the saved word
		Intent intent = getIntent();
		targetWord = intent.getDataString();
			
		// The data string must parse as a decimal integer, or Integer.parseInt throws
		// NumberFormatException.
		switch (Integer.parseInt(targetWord)) {
		
        // 17 english conversations.
		case 81:
			statemachine = 3000;
			break; 
			
        // search the titles for the saved search word.
		case 82:
			mPreference = getSharedPreferences("leeego_cfg", Context.MODE_PRIVATE);
			targetWord = mPreference.getString("searchWord", "");
			statemachine = 2000;
			break;
						
		default:
			break;
		}
		
		// Bind to the service
		OpenService();
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Catalog rows map to ids through a table that needs one entry per row, 17 here to match
		// MaxListItem.
		if(statemachine == 3200){
			
            // first contend id of each catalog entry, in list order
            int [] idCatalog = {43460401,
            		             43460120,
            		             43460426,
            		             43460446,
            		             43460453,
            		             43460465,
            		             43460001,
            		             43460107,
            		             43460159,
            		             43460353,
            		             43460369,
            		             43460387,
            		             43460133,
            		             43460186,
            		             43460248,
            		             43460323,
            		             43460340,
			                     };
					
            Intent i = new Intent(this, UserManualW14.class);
		    // The id is sent as the data string, which UserManualW14 parses and accepts only
		    // within its own range.
		    i.setData(Uri.parse(String.format("%d", idCatalog[position])));
			startActivity(i);

		    // to hide this window and call a clean release for system
		    activit.finish();
		}
		else if(statemachine == 2200){
			
			// Search rows map to ids through idSpoken, filled in the same order as the rows were
			// added.
			Intent i = new Intent(this, UserManualW14.class);
		    i.setData(Uri.parse(String.format("%d", idSpoken[position])));
			startActivity(i);

		    // to hide this window and call a clean release for system
		    activit.finish();
		    
		}
		else if(statemachine == 2400){
			
		    // to hide this window and call a clean release for system
		    activit.finish();
		}
		
	}
	
    // ===========================================================
    public void OpenService()
    {
        Intent i = new Intent(this, MainService.class);    
	    bindService(i, mConnection, Context.BIND_AUTO_CREATE); 
    }
    
	private void ConstructList()
	{
		// Runs only in state 3100, reading titles for ids 43461001 through 43461017 in order;
		// after the last pass contend_id reaches 43461018 and wraps back to 43461001.
		if (statemachine == 3100){	
		
		    List<Map<String, Object>> list_words = new ArrayList<Map<String, Object>>();
	    
		    final String KEY_NAME = "title";
		    final String KEY_PICTURE = "img";
	    
		    for (int i = 0; i < MaxListItem; i++)
		    {
		    	Map<String, Object> map = new HashMap<String, Object>();
		    
		    	try {
		    		// The first six characters of the title are dropped for display, and every
		    		// catalog row uses the same image resource.
		    		map.put(KEY_NAME, mService.quertyAWordsNameSvr(3, contend_id).substring(6));
		    		map.put(KEY_PICTURE, R.drawable.sw_flag_sh);
		    				    				    		
		    	} catch (RemoteException e) {
		    		Log.e(Tag, "", e);
		    	}
		      
		    	// The row is added even after a remote error so row positions stay aligned with
		    	// idCatalog.
		    	list_words.add(map);
		    
		    	contend_id++;

				if (contend_id < START_contend_id)
				{
					contend_id = contend_id + (END_contend_id - START_contend_id + 1);
				}
				
				if (contend_id > END_contend_id)
				{
					contend_id = contend_id - (END_contend_id - START_contend_id + 1);
				}
		    }
	    	    
		    SimpleAdapter adapterLstWord = new SimpleAdapter(this, list_words, R.layout.usermanualw15, 
		    		                                         new String[] { KEY_NAME, KEY_PICTURE }, 
		    		                                         new int[] { R.id.title, R.id.img }); 
		    setListAdapter(adapterLstWord);
		    
		    // Marks the catalog as ready, which onListItemClick requires before it maps a row
		    // through idCatalog.
		    statemachine = 3200;
		}
	}
	
	private void LookupWordInSpoken()
	{
		if (statemachine == 2100){
			
			int START_title_id = 43460001;
		    int END_title_id   = 43460493;
			
		    List<Map<String, Object>> list_words = new ArrayList<Map<String, Object>>();
	    
		    final String KEY_NAME = "title";
		    final String KEY_PICTURE = "img";
	    
		    // Reset so it counts matches and also serves as the next free slot in idSpoken.
		    MaxListItem = 0;
		    
		    // initialize the array of spoken english
		    if(idSpoken == null)
		    {
		    	idSpoken = new int[10];
		    }
		    
		    // Scans every id from 43460001 to 43460493, stopping at the tenth match or the first
		    // remote error; a match is a title containing targetWord.
		    for (int i = START_title_id; i <= END_title_id; i++){
		    	
		    	try {
		    		
                    String strTitle = mService.quertyAWordsNameSvr(4, i);
                            
                    if (strTitle.contains(targetWord)){
                    	
                        Map<String, Object> map = new HashMap<String, Object>();
                    	
					    map.put(KEY_NAME, strTitle.substring(5));
			    		map.put(KEY_PICTURE, R.drawable.sw_flag_sz);
			    				    				    		
			    		// The row's id comes from the first eight characters of its title, which
			    		// must be digits for parseInt to succeed.
			    		idSpoken[MaxListItem] = Integer.parseInt(strTitle.substring(0, 8));
			    		list_words.add(map);
			    		
			    		MaxListItem++;
			    		// Stopping at ten keeps MaxListItem a valid index into the ten-slot
			    		// idSpoken array.
			    		if (MaxListItem >= 10){
			    			break;
			    		}
					}
		    		
				} catch (RemoteException e) {
					Log.e(Tag, "", e);
					// A remote failure ends the scan, keeping whatever matches were found so far.
					break;
				}
			}
	    	    
		    statemachine = 2200;
		    
		    // With no match a single placeholder row is shown and the state becomes 2400, where a
		    // tap just closes the list instead of opening an entry.
		    if (MaxListItem < 1){
		    	
            	Map<String, Object> map = new HashMap<String, Object>();
		    	
			    map.put(KEY_NAME, "No result is searched.");
			    map.put(KEY_PICTURE, R.drawable.sw_flag_gz);
			    list_words.add(map);
				
				MaxListItem++;
	    			    
			    statemachine = 2400;
			}
		    
		    SimpleAdapter adapterLstWord = new SimpleAdapter(this, list_words, R.layout.usermanualw15, 
		    		                                         new String[] { KEY_NAME, KEY_PICTURE }, 
		    		                                         new int[] { R.id.title, R.id.img }); 
		    setListAdapter(adapterLstWord);
		    
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Hands the service, callback and connection to MainService.unbind, matching the binding
		// made in OpenService.
		MainService.unbind(this, mService, mCallback, mConnection);
	}
}
