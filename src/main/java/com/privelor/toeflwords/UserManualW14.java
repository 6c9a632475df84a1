/*
 * Shows one entry at a time from a numbered range of content ids, reading its title and detail
 * text from the bound MainService. onCreate picks the starting id from the intent data, builds the
 * views and button handlers, then binds the service, and onServiceConnected opens the word
 * database and loads the first entry. The statemachine field orders these steps: buttons do
 * nothing until that first load, Detail toggles the stored detail text, Previous and Next step the
 * id with wrap-around, and Catalog opens UserManualW15. The current id is saved to preferences in
 * onDestroy so a later launch can resume there.
 */
package com.privelor.toeflwords;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.privelor.toeflwords.service.ICallback;
import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

public class UserManualW14 extends Activity{
	
	public static final String Tag = "UserManualW14";
	
	/**
	 * 100 before binding, 3000 while waiting for the service, 3100 once an entry is loaded with
	 * its detail hidden, 3200 while the detail is shown.
	 */
	int statemachine = 100;
	
	/**
	 * Current id, kept within START_contend_id..END_contend_id inclusive, a range of 493 ids.
	 */
	int contend_id = 43460001;
	int START_contend_id = 43460001;
	int END_contend_id   = 43460493;
	
	SharedPreferences mPreference = null;
	SharedPreferences.Editor mPreferenceEditor = null;
	
	String targetWord;
	
	private TextView tvTitle   = null;
	private TextView tvDetail  = null;
	
	private Button   butDetail = null;
	private Button   butLastPage = null;
	private Button   butCatlog = null;
	private Button   butNextPage = null;
	
	/**
	 * Detail text of the current entry, fetched together with the title but put on screen only
	 * when Detail is pressed.
	 */
	private String contDetail = null;
		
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

	        	// Only the first connection after onCreate loads an entry; a later reconnect finds
	        	// statemachine past 3000 and just re-registers the callback.
	        	if (statemachine == 3000){	        		
	        		mService.OpenDbWords(1);
	        		statemachine = 3100;
	        		
	    			try {
	    				String strTitle = mService.quertyAWordsNameSvr(4, contend_id);
	    				tvTitle.setText(strTitle.substring(5));
	    				tvDetail.setText("");
	    				
	    				contDetail = mService.quertyAWordsDetailSvr(4, contend_id);
	    				
	    			} catch (RemoteException e) {
	    				Log.e(Tag, "", e);
	    			}
	    			
	    		}	        	
	            
	        } catch (RemoteException e) {
	            Log.e(Tag, "", e);
	        }
	    }

	    public void onServiceDisconnected(ComponentName className) {
	    	Log.d(Tag, "onServiceDisconnected");
	        mService = null;
	    }
	};

	/**
	 * Every method only logs; the titles and details shown here come from the return values of the
	 * synchronous query calls.
	 */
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usermanualw14);

		mPreference = getSharedPreferences("leeego_cfg", Context.MODE_PRIVATE);
		mPreferenceEditor = mPreference.edit();
		
		Intent intent = getIntent();
		
		// The intent data must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException otherwise.
		switch (Integer.parseInt(intent.getDataString())) {
		
		// resume at the last saved contend id
		case 8008:
			contend_id = mPreference.getInt("spokenid", START_contend_id);
			// A saved id one step outside the range wraps to the other end, for example 43460000
			// becomes 43460000 + 493 = 43460493.
			if (contend_id < START_contend_id)
			{
				contend_id = contend_id + (END_contend_id - START_contend_id + 1);
			}
			if (contend_id > END_contend_id)
			{
				contend_id = contend_id - (END_contend_id - START_contend_id + 1);
			}
			
			break;
			
		// a contend id passed in directly
		default:
			int idseq = Integer.parseInt(intent.getDataString());
			// An id outside the range is ignored and the field keeps its initial 43460001.
			if ((idseq >= START_contend_id) && (idseq <= END_contend_id))
			{
				contend_id = idseq;
			}
			break;
		}
		
		/**
		 * Establish the view
		 */

		tvTitle   = findViewById(R.id.titled);
	
	    tvDetail  = findViewById(R.id.detailed);
	    
		butDetail   = findViewById(R.id.bt_detail);
		butLastPage = findViewById(R.id.bt_1401);
		
		butCatlog   = findViewById(R.id.bt_1402);
		
		butNextPage = findViewById(R.id.bt_1403);
		
		tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Handlers are attached before binding, but each one checks statemachine, so taps before
		// the first entry loads have no effect.
		action1400();
		
		// Bind to the service
		statemachine = 3000;
		OpenService();
	}
	
	public void action1400()
	{
		// to show details of the answer
		butDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Toggles between 3100 and 3200; in any other state, such as before the service
				// connects, the tap is ignored.
				if (statemachine == 3100){
	
					tvDetail.setText(contDetail);
									
					statemachine = 3200;					
				}
				else if (statemachine == 3200){
									
					tvDetail.setText("");

					statemachine = 3100;					
				}
				
			}
		});	
		
		
		// -----------------------------------------------------------------------------------------------
		// to show the previous question
		butLastPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (statemachine >= 3100){
 									    				    				    
					// Stepping back from 43460001 gives 43460000, which the check below wraps to
					// 43460493.
					contend_id--;		

					if (contend_id < START_contend_id)
					{
						contend_id = contend_id + (END_contend_id - START_contend_id + 1);
					}	
					
					if (contend_id > END_contend_id)
					{
						contend_id = contend_id - (END_contend_id - START_contend_id + 1);
					}	
					
					try {
						String strTitle = mService.quertyAWordsNameSvr(4, contend_id);
	    				tvTitle.setText(strTitle.substring(5));
	    				tvDetail.setText("");
	    				
	    				contDetail = mService.quertyAWordsDetailSvr(4, contend_id);
	    				
	    				// Loading a new entry clears the detail view, so the state returns to 3100
	    				// even if the detail was being shown.
	    				statemachine = 3100;
						
					} catch (RemoteException e) {
	    				Log.e(Tag, "", e);
	    			}
	    		
				}
				
			}
		});	
		
		// -----------------------------------------------------------------------------------------------
		// to show the next question
		butNextPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (statemachine >= 3100){
 									    				    				    
					// Stepping forward from 43460493 gives 43460494, which wraps to 43460001 by
					// subtracting 493.
					contend_id++;		

					if (contend_id < START_contend_id)
					{
						contend_id = contend_id + (END_contend_id - START_contend_id + 1);
					}	
					
					if (contend_id > END_contend_id)
					{
						contend_id = contend_id - (END_contend_id - START_contend_id + 1);
					}	
					
					try {
						String strTitle = mService.quertyAWordsNameSvr(4, contend_id);
	    				tvTitle.setText(strTitle.substring(5));
	    				tvDetail.setText("");
	    				
	    				contDetail = mService.quertyAWordsDetailSvr(4, contend_id);
	    				
	    				statemachine = 3100;
						
					} catch (RemoteException e) {
	    				Log.e(Tag, "", e);
	    			}
	    		
				}
				
			}
		});	
		
        // ===============================================================================================
		// go to Catalog of spoken english
		butCatlog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (statemachine >= 3100){
 											
	    			Intent i = new Intent(UserManualW14.this, UserManualW15.class); 
					i.setData(Uri.parse(String.format("%d", 81))); // 81 opens the catalog list
					startActivity(i);
					// Finishing here runs onDestroy, which saves the current id before the catalog
					// takes over.
					finish();
	    		}
				
			}
		});	
		
        // ===============================================================================================
		
	}
	
    // ===========================================================
    public void OpenService()
    {
        Intent i = new Intent(this, MainService.class);    
	    // BIND_AUTO_CREATE starts MainService if it is not running; the connection arrives later
	    // in mConnection.onServiceConnected.
	    bindService(i, mConnection, Context.BIND_AUTO_CREATE); 
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
   
    }

//  ====================================================================
	@Override
	public void onDestroy()
	{		
		super.onDestroy();
		
		if (mPreferenceEditor != null)
    	{
	        // Persists the id under spokenid, the key read by the 8008 case in onCreate; commit
	        // writes it synchronously.
	        mPreferenceEditor.putInt("spokenid", contend_id);
	        mPreferenceEditor.commit();
    	}
		MainService.unbind(this, mService, mCallback, mConnection);
	}
}
