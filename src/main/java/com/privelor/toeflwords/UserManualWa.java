/*
 * Runs the app's main screen as views stacked in one window, each inflated on demand and switched
 * by visibility: a search view shown first and an alphabetical view listing letter ranges.
 * onCreate adds the search view, starts a background thread that loads the shared preferences and
 * installs the database once, then attaches a banner ad and shows the EULA. Click handlers wired
 * by the action methods either toast a string resource, switch views through the check methods, or
 * start another activity with a numeric code carried as the intent's data URI. mPreference and
 * mPreferenceEditor are filled by that thread, and the search handlers later use them to save the
 * typed word.
 */
package com.privelor.toeflwords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.everythingandroid.smspopup.Eula;

/**
 * In this class the window content is built with addContentView, so each screen view stays
 * attached once added and only its visibility changes afterwards.
 */
public class UserManualWa  extends Activity 
{
	/**
	 * One holder shared by every LazyAdapter instance; getView reassigns all four of the fields it
	 * uses on each call before setting them, so nothing carries over from one row to the next.
	 */
	static ViewHolder holder;
	
    /**
     * These labels index into the same icon arrays as sLetters2. The three int arrays must be at
     * least as long as each name array, because getView reads all four at the same position.
     */
    static final String[] sLetters1 = new String[]
    		{ "A","B","F-G","H-I","Q-R","S" };
    
    /**
     * Icon resources per row, read at the same index as the name arrays: row n of either list
     * shows iImgList[n], iTypeList[n] and iFavList[n].
     */
    static final int[] iImgList = new int[]
    		{ R.drawable.sw_flag_bj,R.drawable.sw_flag_nj,R.drawable.sw_flag_sh,
    	      R.drawable.sw_flag_gz,R.drawable.sw_flag_sz,R.drawable.sw_flag_xa };
    static final int[] iTypeList = new int[]
    		{ R.drawable.type_andr, R.drawable.type_rom, R.drawable.type_andr,
    		  R.drawable.type_andr, R.drawable.type_rom, R.drawable.type_rom };
    static final int[] iFavList = new int[]
    		{ R.drawable.favorites_yes, R.drawable.favorites_no, R.drawable.favorites_no,
    		  R.drawable.favorites_yes, R.drawable.favorites_yes, R.drawable.favorites_no };
    /**
     * Labels for the second list; both name arrays hold six entries, matching the six entries of
     * each icon array.
     */
    static final String[] sLetters2 = new String[]
    		{ "C","D-E","J-M","N-P","T-V","W-Z" };

	/**
	 * Adapters for list1 and list2, created together with the lists the first time checkAlphaView
	 * runs.
	 */
	LazyAdapter dealAdapter;
	LazyAdapter dealAdapter2;
	ListView list1;
    ListView list2;
    
    // separate views, inflated on first use
	View alphaView = null;
	View searchView = null;
	View spokenView = null;
	View writingView = null;
	
   	/**
   	 * Records which view is showing: checkAlphaView sets 1000 and checkSearchView sets 3000; it is
   	 * 0 only until the first of them finishes.
   	 */
   	private int statmachine = 0;
   	
   	/**
   	 * Assigned on the background thread started in onCreate, so both are null until readConfigFile
   	 * has run.
   	 */
   	SharedPreferences mPreference = null;
   	SharedPreferences.Editor mPreferenceEditor = null;

	/**
	 * Buttons are grouped by hundreds: 1xx come from the alphabetical layout, 3xx and Edit301 from
	 * the search layout, and 2xx and 4xx with Edit201 and Edit401 are what action200 and action400
	 * wire.
	 */
	private ImageButton Btn101;
	private ImageButton Btn104;
	private ImageButton Btn105;
	private ImageButton Btn106;
	private ImageButton Btn107;
    private ImageButton Btn110;
	private ImageButton Btn111;
	private ImageButton Btn112;
	private ImageButton Btn113;
	private ImageButton Btn204;
	private ImageButton Btn205;
	private ImageButton Btn206;
	private ImageButton Btn207;
    private ImageButton Btn210;
	private ImageButton Btn211;
	private ImageButton Btn212;
	private ImageButton Btn213;
	private Button Btn220;
	private Button Btn222;
	private Button Btn223;
	private ImageButton Btn304;
	private ImageButton Btn305;
	private ImageButton Btn306;
	private ImageButton Btn307;
	private ImageButton Btn310;
	private ImageButton Btn311;
	private ImageButton Btn312;
	private ImageButton Btn313;
	private Button Btn320;
	private Button Btn321;
	private Button Btn322;
	private Button Btn323;
	private Button Btn324;
	private ImageButton Btn404;
	private ImageButton Btn405;
	private ImageButton Btn406;
	private ImageButton Btn407;
	private ImageButton Btn410;
	private ImageButton Btn411;
	private ImageButton Btn412;
	private ImageButton Btn413;
	private Button Btn420;
	private Button Btn422;
	private Button Btn423;
	private EditText Edit201;
	private EditText Edit301;
	private EditText Edit401;

	private AdView adView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
     
        // initialize the data and the appearance for the search view
        // first screen on creation of the application
        checkSearchView();

        // read the config info and install the database
        (new Thread(new Runnable() {
            public void run() {
                readConfigFile();
            }
        })).start();

        // The banner goes into mainLayout, and findViewById can only find it inside content
        // already attached to the window, so checkSearchView has to run before this lookup.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout layout = findViewById(R.id.mainLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());

        // Show the EULA
        Eula.show(this);
    }
    
    /**
     * Shows the alphabetical view, inflating and wiring it on the first call only; later calls
     * just hide the other views and show it again.
     */
    private void checkAlphaView()
    {
    	if ( alphaView == null )
    	{
    	    // alpha view bth handler
    		alphaView = getLayoutInflater().inflate(R.layout.usermanualwb, null);    		
    		addContentView(alphaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		alphaView.setVisibility(View.VISIBLE);
    		// On first inflation only searchView is hidden; it is non-null here because onCreate
    		// creates it before any handler can call this method.
    		searchView.setVisibility(View.INVISIBLE);

    		statmachine = 1000;
			// The buttons are found through the activity because the inflated layout is now part
			// of its content, so these lookups must come after addContentView.
			Btn105 = findViewById(R.id.bt105);
			Btn101 = findViewById(R.id.bt101);
			Btn104 = findViewById(R.id.bt104);
			Btn106 = findViewById(R.id.bt106);
			Btn107 = findViewById(R.id.bt107);
			Btn110 = findViewById(R.id.bt110);
			Btn111 = findViewById(R.id.bt111);
			Btn112 = findViewById(R.id.bt112);
			Btn113 = findViewById(R.id.bt113);			
			// action100 dereferences each 1xx field, so it has to follow the lookups above.
			action100();
			
	         // The two lists come from the same inflated layout and get separate adapters over the
	         // same icon arrays.
	         list1 = findViewById(R.id.userdeal1);
	         list2 = findViewById(R.id.userdeal2);
	         
		     dealAdapter = new LazyAdapter(this, sLetters1, iImgList, iTypeList, iFavList);
		     list1.setAdapter(dealAdapter);
		      
		     /* Implement On Item click listener for list view  */
		     list1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				    {
				   		public void onItemClick( AdapterView<?> myAdapter, View myView, 
				   				int myItemInt, long mylng) 
				   		{
				   			Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		    				// Row position plus 10 becomes the data URI: tapping "F-G" at position
		    				// 2 sends "12" to UserManualW5.
		    				Uri uri = Uri.parse(String.format("%d",myItemInt+10));
		    				intent.setData(uri);
		    		        startActivity(intent);
				   		}
				    });   
		     
		     dealAdapter2 = new LazyAdapter(this, sLetters2, iImgList, iTypeList, iFavList);
		     list2.setAdapter(dealAdapter2);
		      
		     /* Implement On Item click listener for list view  */
		     list2.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				    {
				   		public void onItemClick( AdapterView<?> myAdapter, View myView, 
				   				int myItemInt, long mylng) 
				   		{
				   			Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		    				// The second list adds 20 instead, so "N-P" at position 3 sends "23";
		    				// the two code ranges stay apart while each list has at most ten rows.
		    				Uri uri = Uri.parse(String.format("%d",myItemInt+20));
		    				intent.setData(uri);
		    		        startActivity(intent);
				   		}
				    });    
    	}
    	else
    	{
    		// Null checks cover views that have not been inflated yet.
    		if ( searchView != null )
    			searchView.setVisibility(View.INVISIBLE);
    		if ( spokenView != null )
    			spokenView.setVisibility(View.INVISIBLE);
    		if ( writingView != null )
    			writingView.setVisibility(View.INVISIBLE);
    		alphaView.setVisibility(View.VISIBLE);
    	}
    	
    	statmachine = 1000;
    }
    
    /**
     * Only shows the upgraInfo toast; no view is inflated or switched and statmachine is left as
     * it was.
     */
    private void checkSpokenView()
    {
        Toast.makeText( UserManualWa.this, getResources().getString(R.string.upgraInfo),
				Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Shows the search view, inflating it, looking up its controls and wiring them on the first
     * call; later calls hide the other views and make it visible again.
     */
    private void checkSearchView()
    {
    	if ( searchView == null )
    	{
    	    // search view bth handler
    		searchView = getLayoutInflater().inflate(R.layout.usermanualws, null);    		
    		addContentView(searchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		searchView.setVisibility(View.VISIBLE);

			// Lookups must come after addContentView, since findViewById searches only attached
			// content.
			Btn305 = findViewById(R.id.bt305);
			Btn304 = findViewById(R.id.bt304);
			Btn306 = findViewById(R.id.bt306);
			Btn307 = findViewById(R.id.bt307);
			Edit301 = findViewById(R.id.et301);
			Btn320 = findViewById(R.id.bt320);
			Btn321 = findViewById(R.id.bt321);
			Btn322 = findViewById(R.id.bt322);
			Btn323 = findViewById(R.id.bt323);
			Btn324 = findViewById(R.id.bt324);
			
			Btn310 = findViewById(R.id.bt310);
			Btn311 = findViewById(R.id.bt311);
			Btn312 = findViewById(R.id.bt312);
			Btn313 = findViewById(R.id.bt313);

			// Refills the search box with the last saved word; this is skipped while the
			// preferences have not been loaded yet.
			if (mPreference != null)
				Edit301.setText(mPreference.getString("searchWord", ""));
				
			// action300 dereferences every 3xx field and Edit301, so it runs after all the lookups
			// above.
			action300();
    	}
    	else
    	{
    		if ( alphaView != null )
    			alphaView.setVisibility(View.INVISIBLE);
    		if ( spokenView != null )
    			spokenView.setVisibility(View.INVISIBLE);
    		if ( writingView != null )
    			writingView.setVisibility(View.INVISIBLE);
			
    		searchView.setVisibility(View.VISIBLE);
    	}
    	
    	statmachine = 3000;
    }
    
    /**
     * Same as checkSpokenView: only the upgraInfo toast is shown.
     */
    private void checkWritingView()
    {
        Toast.makeText( UserManualWa.this, getResources().getString(R.string.upgraInfo),
				Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Attaches click handlers to the 1xx buttons found in checkAlphaView; Btn105, Btn106 and
     * Btn107 switch views, Btn110 opens another activity, and the rest show toasts.
     */
    private void action100()
    {
		Btn101.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
		    }
		});

		Btn104.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		   		Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.app_name1),
							Toast.LENGTH_SHORT).show();
		    }
		});

		Btn105.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSpokenView();
		    }
		});

		Btn106.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSearchView();
		    }
		});

		Btn107.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkWritingView();
		    }
		});

		// Opens UserManualWnd with data "5666", the same code Btn210, Btn310 and Btn410 send.
		Btn110.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualWnd.class);
		        Uri uri = Uri.parse(String.format("%d",5666));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});

		Btn111.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
				Toast.makeText( UserManualWa.this, r.getString(R.string.friendsinfo),
						Toast.LENGTH_SHORT).show();
		    }
		});

		Btn112.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.aboutInfo),
		       						Toast.LENGTH_SHORT).show();
		   }
		});

		Btn113.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.upgraInfo),
		       						Toast.LENGTH_SHORT).show();
		    }
		});
    }
    
    /**
     * Wires the 2xx buttons and Edit201, so each of those fields must be assigned before this
     * runs, because setOnClickListener is called on them directly.
     */
    private void action200()
    {
       	Btn204.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkAlphaView();
		    }
		});

		Btn205.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.app_name3),
		       						Toast.LENGTH_SHORT).show();
		    }
		});

		Btn206.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSearchView();
		    }
		});

		Btn207.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkWritingView();
		    }
		});
		
    	// Btn220 and the search button below both open UserManualW15, with codes "81" and "82".
    	Btn220.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW15.class);
		        Uri uri = Uri.parse(String.format("%d",81));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn222.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // Trimming means input of only spaces gives length 0, and then the click does
		        // nothing.
		        String schWord = Edit201.getText().toString().trim();
		        if (schWord.length() >= 1)
		        {
        		    // commit writes synchronously, so the word is stored before startActivity is
        		    // called.
        		    mPreferenceEditor.putString("searchWord", schWord);
            		mPreferenceEditor.commit();

            		Intent intent=new Intent(UserManualWa.this, UserManualW15.class);
            		Uri uri = Uri.parse("82");
            		intent.setData(uri);
            		startActivity(intent); 
				}
		    }
		});

    	Btn223.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW14.class);
		        Uri uri = Uri.parse(String.format("%d",8008));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});

    	Btn210.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualWnd.class);
		        Uri uri = Uri.parse(String.format("%d",5666));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn211.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
				Toast.makeText( UserManualWa.this, r.getString(R.string.friendsinfo),
						Toast.LENGTH_SHORT).show();
		    }
		});
			
    	Btn212.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.aboutInfo),
		       						Toast.LENGTH_SHORT).show();
		   }
		});
			
    	Btn213.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.upgraInfo),
		       						Toast.LENGTH_SHORT).show();
		    }
		});
    }
    
    /**
     * Wires the search view's buttons; Btn304, Btn305 and Btn307 switch views, the 32x buttons
     * open UserManualW5 with fixed codes, and the 31x buttons match their 1xx counterparts.
     */
    private void action300()
    {
       	Btn304.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkAlphaView();
		    }
		});

		Btn305.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSpokenView();
		    }
		});

		Btn306.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.app_name1),
		       						Toast.LENGTH_SHORT).show();
		    }
		});

		Btn307.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkWritingView();
		    }
		});
		
    	// Btn320, Btn321, Btn323 and Btn324 send the fixed codes 56, 30, 66 and 68 to
    	// UserManualW5; the search button sends 88.
    	Btn320.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		        Uri uri = Uri.parse(String.format("%d",56));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn321.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		        Uri uri = Uri.parse(String.format("%d",30));
		        intent.setData(uri);
		        startActivity(intent);		    	
		    }
		});

    	Btn322.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {		    
		    	// For input "  apple " the trimmed word "apple" is saved under "searchWord" and
		    	// code "88" is sent; an empty or blank box saves nothing and starts nothing.
		    	String schWord = Edit301.getText().toString().trim();
		    	if (schWord.length() >= 1)
		    	{
        		    // Needs mPreferenceEditor from readConfigFile; the word is committed before
        		    // UserManualW5 starts.
        		    mPreferenceEditor.putString("searchWord", schWord);
            		mPreferenceEditor.commit();

    		    	Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
    		        Uri uri = Uri.parse("88"); 
    		        intent.setData(uri);
    		        startActivity(intent);
				}
		    }
		});
		
    	Btn323.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		        Uri uri = Uri.parse(String.format("%d",66));
		        intent.setData(uri);
		        startActivity(intent);		    	    	
		    }
		});

    	Btn324.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW5.class);
		        Uri uri = Uri.parse(String.format("%d",68));
		        intent.setData(uri);
		        startActivity(intent);		    	    	
		    }
		});
		
    	Btn310.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualWnd.class);
		        Uri uri = Uri.parse(String.format("%d",5666));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn311.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
				Toast.makeText( UserManualWa.this, r.getString(R.string.friendsinfo),
						Toast.LENGTH_SHORT).show();
		    }
		});
			
    	Btn312.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.aboutInfo),
		       						Toast.LENGTH_SHORT).show();
		   }
		});
			
    	Btn313.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.upgraInfo),
		       						Toast.LENGTH_SHORT).show();
		    }
		});
    }
    
    /**
     * Mirrors action200 for the 4xx set: UserManualW17 gets "91" from Btn420 and "92" after a word
     * is saved from Edit401, and UserManualW16 gets "9008".
     */
    private void action400()
    {
       	Btn404.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkAlphaView();
		    }
		});

		Btn405.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSpokenView();
		    }
		});

		Btn406.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        checkSearchView();
		    }
		});

		Btn407.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.app_name2),
		       						Toast.LENGTH_SHORT).show();
		    }
		});
				
    	Btn420.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW17.class);
		        Uri uri = Uri.parse(String.format("%d",91));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn422.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // Same trim and length rule as the other search handlers, reading Edit401 instead.
		        String schWord = Edit401.getText().toString().trim();
		        if (schWord.length() >= 1)
		        {
        		    mPreferenceEditor.putString("searchWord", schWord);
            		mPreferenceEditor.commit();

            		Intent intent=new Intent(UserManualWa.this, UserManualW17.class);
            		Uri uri = Uri.parse("92");
            		intent.setData(uri);
            		startActivity(intent);
				}
		    }
		});

    	Btn423.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualW16.class);
		        Uri uri = Uri.parse(String.format("%d",9008));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});

    	Btn410.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent=new Intent(UserManualWa.this, UserManualWnd.class);
		        Uri uri = Uri.parse(String.format("%d",5666));
		        intent.setData(uri);
		        startActivity(intent);
		    }
		});
		
    	Btn411.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
				Toast.makeText( UserManualWa.this, r.getString(R.string.friendsinfo),
						Toast.LENGTH_SHORT).show();
		    }
		});
			
    	Btn412.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.aboutInfo),
		       						Toast.LENGTH_SHORT).show();
		   }
		});
			
    	Btn413.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Resources r = getResources();
		        Toast.makeText( UserManualWa.this, r.getString(R.string.upgraInfo),
		       						Toast.LENGTH_SHORT).show();
		    }
		});
    }
    
    /**
     * Loads the private preferences, then installs the database unless the stored marker shows it
     * was already done. On success it writes the marker and resets two stored values; on an
     * IOException it returns without writing anything.
     */
    private void readConfigFile() 
    {
        // Runs on the background thread from onCreate, so the two fields only become non-null
        // after this point.
        mPreference = getSharedPreferences("leeego_cfg", Context.MODE_PRIVATE);
        mPreferenceEditor = mPreference.edit();

		// Install gate: a missing key reads as 0, which is below 9 and triggers the install, while
		// a stored 9 skips it.
		int sgfFileInsted = mPreference.getInt("sgfFileInsted", 0);
		if (sgfFileInsted < 9)
		{
			InputStream is = null;
			// never set, so the stream is never closed
			boolean successCopyFlag = false;
			try {
				// deal with directory first
		           String baseFileLocation = "/sdcard/leeego";
		           File baseFileDir = new File(baseFileLocation);
		           // mkdir creates only the last path element; if the directory is absent and
		           // cannot be made, the IOException sends control to the catch block before any
		           // database work.
		           if (!baseFileDir.exists() && !baseFileDir.mkdir())
		        	   throw new java.io.IOException("can't mkdir");
		                       
				// createDataBase runs only after the directory step succeeded; any IOException
				// raised here also lands in the catch block.
				DataBaseHelper dbHelper = new DataBaseHelper(UserManualWa.this);
				dbHelper.createDataBase();

				Log.i("copy init files", "success");
				
			} catch(IOException e) {
				// The early return skips the marker write below, so the install is tried again on
				// the next start.
				Log.i("setring",e.getMessage());				
				// left unmarked, so the next start tries the install again
				return;
			} finally {
				if(successCopyFlag) {
					try {
						is.close();
					} catch (IOException e) {
						Log.i("setring",e.getMessage());	
					}
				}
			}

		    // now update the value
		    mPreferenceEditor.putInt("sgfFileInsted", 9);
			// Alongside the marker, the position is reset to 0 and the id to
			// UserManualW5.START_contend_id; all three are written by the single commit.
			mPreferenceEditor.putInt("subwayidpos", 0);
		    mPreferenceEditor.putInt("subwayid", UserManualW5.START_contend_id);
			mPreferenceEditor.commit();
		}
    }
    
    /**
     * List adapter over four index-aligned arrays, one row per label; it keeps the array
     * references passed in, so both lists here read the same static icon arrays.
     */
    class LazyAdapter extends BaseAdapter {
        
        String [] labels;
        int [] imgList;
        int [] typeList;
        int [] favList;

        String name;        
        LayoutInflater mInflater;
        String TAG="MultiLine";                           
        int i=-1,j=-1,k=-1;

        
        public LazyAdapter (Context context, String [] labels,
        		int [] imgList, int [] typeList, int [] favList)
        {            
            // A failure while getting the inflater is logged under TAG and leaves the fields that
            // come after it unassigned.
            try
            {
               mInflater = LayoutInflater.from(context);                
               this.labels=labels;      
               this.imgList=imgList; 
               this.typeList=typeList;
               this.favList=favList;
            }
            catch(Exception e)
            {
                Log.v(TAG, "dom" + e); 

            }
        }
        
        /**
         * Row count follows the label array alone; the icon arrays are indexed with the same
         * positions, as the javadoc on getView says.
         */
        public int getCount() {
            return labels.length;            
        }

        /**
         * Returns the position itself (boxed as an Integer), not the label; the click listeners
         * use the position directly as well.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        
        /**
         * getCount comes from the name array, so position runs from 0 to labels.length - 1. The icon
         * arrays are indexed with the same value.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated from R.layout.list and tagged with the holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list, null);

                holder = new ViewHolder();
                holder.text1 = convertView.findViewById(R.id.title);
                holder.icon_img = convertView.findViewById(R.id.img);
                holder.icon_typ = convertView.findViewById(R.id.type);
                holder.icon_fav = convertView.findViewById(R.id.favorites);

                convertView.setTag(holder);
            } else {
                // Recycled rows redo the lookups into the shared holder instead of reading the tag
                // back, so holder points at this row's children before the setters below.
                holder.text1 = convertView.findViewById(R.id.title);
                holder.icon_img = convertView.findViewById(R.id.img);
                holder.icon_typ = convertView.findViewById(R.id.type);
                holder.icon_fav = convertView.findViewById(R.id.favorites);
            }
            
            // Each row's icons are set as background resources; position 1 in the first list, for
            // example, shows "B" with the second entry of each icon array.
            holder.text1.setText(labels[position]);
       	    holder.icon_img.setBackgroundResource(imgList[position]);
       	    holder.icon_typ.setBackgroundResource(typeList[position]);    	     
      	    holder.icon_fav.setBackgroundResource(favList[position]);
            
            return convertView;
        }
    }


    /**
     * Child views of one list row; getView fills text1 and the three icons.
     */
    static class ViewHolder {
        TextView text1;
        TextView text2;
        ImageView icon_img;
        ImageView icon_typ;
        ImageView icon_fav;
    }


    /**
     * The ad view is destroyed before super.onDestroy; the null check covers the case where
     * onCreate did not get far enough to create it.
     */
    @Override
    public void onDestroy() {
    	if (adView != null) {
    		adView.destroy();
    	}
        super.onDestroy();
    }
}
