/*
 * Shows a paged list or a quiz over a contiguous range of word ids held by a bound MainService,
 * chosen by the number in the launching intent's data. The intent sets the mode (statem_show) and
 * start id; onServiceConnected opens the database and starts SearchDbThread, whose worker thread
 * fills the shared word arrays and then posts MSG_MAKE_LIST. The handler then builds either the
 * list or the quiz on the UI thread. The field statemachine orders these steps, and each step runs
 * only in its expected state: 3000 waits for the service, 3100/3200/3300 query, 3500 data ready,
 * 3600 building, 3700 list shown, 3900 quiz shown.
 */
package com.privelor.toeflwords;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.privelor.toeflwords.service.ICallback;
import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManualW5 extends ListActivity {
Handler listDbHandler;
public final static String Tag = "UserManualW5";
/**
 * Holds the current step; the handler and click code check it so they only act on finished data.
 */
int statemachine = 100;
/**
 * First id of the page to load, always kept within START_contend_id..END_contend_id by wrapping
 * around.
 */
int contend_id = START_contend_id;
static final int START_contend_id = 39450001;
static final int END_contend_id = 39455666;
/**
 * Number of word rows per page; the query methods reset it and the arrays are sized from it when
 * first allocated.
 */
int MaxListItem = 30;
static final int MSG_MAKE_LIST = 100;
SharedPreferences mPreference = null;
SharedPreferences.Editor mPreferenceEditor = null;
/**
 * Scroll position to restore; a positive value is passed to setSelection, -1 skips restoring, and
 * in quiz mode it holds the index of the correct answer.
 */
private int ListVwPos = 0;
private int statem_show = 0;
/**
 * The lookup indexes this table by the first letter minus 'a' and searches ids from one entry up
 * to just before the next.
 */
final int[] idWordInDb = {39450001, 39450446, 39450671, 39451272, 39451704, 39452043, 39452346,
		39452525, 39452679, 39453043, 39453080, 39453097, 39453246, 39453495, 39453577, 39453711, 39454120,
		39454152, 39454486, 39455111, 39455367, 39455458, 39455566, 39455644,
		39455645, 39455652, 39455667};
 
String[] wordName=null;
String[] wordDetail;
int[] wordID;
int[] wordImg;
int[] wordChanged;
String targetWord;
/**
 * Keeps a reference to this activity so the anonymous handler and callbacks can use it.
 */
UserManualW5 activit = this;
private Thread runThread = null;
int correctSel = 0;
int wrongSel = 0;

public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   
   Intent i = getIntent();
   targetWord = i.getDataString();
   // The data string must be a number; parseInt throws for null or non-numeric data, and unmatched
   // numbers leave mode 0, a plain list from START_contend_id.
   switch (Integer.parseInt(targetWord)){
	   // Falls through into case 56, so mode 66 also restores the saved id and position but hides
	   // details of unmarked words.
	   case 66:
		   statem_show = 66;
	   case 56:
			// Only modes 56 and 66 create the editor, so only they save the position again in
			// onDestroy.
			mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
			mPreferenceEditor = mPreference.edit();
			contend_id = mPreference.getInt("subwayid", START_contend_id);
		    // Wraps an id that is out of range back into it: the range holds END-START+1 = 5666
		    // ids, so START-1 becomes START-1+5666 = END.
		    if (contend_id < START_contend_id) contend_id = contend_id+END_contend_id-START_contend_id+1;
		    if (contend_id > END_contend_id) contend_id = contend_id-END_contend_id+START_contend_id-1;
		   ListVwPos = mPreference.getInt("subwayidpos", 0);
		   // A stored position outside the list plus its two page rows is discarded.
		   if (ListVwPos < 0 || ListVwPos > MaxListItem + 1) ListVwPos = 0;
	       break;
	   case 30: //this does not provide the item position
		   mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
		   contend_id = mPreference.getInt("subwayid", START_contend_id);
		   if (contend_id < START_contend_id) contend_id = contend_id+END_contend_id-START_contend_id+1;
		   if (contend_id > END_contend_id) contend_id = contend_id-END_contend_id+START_contend_id-1;
		   // Mode 44 pages forward through marked words (state 4) only.
		   statem_show = 44;
	       break;
	   case 68: //this does not provide the item position
		   mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
		   contend_id = mPreference.getInt("subwayid", START_contend_id);
		   if (contend_id < START_contend_id) contend_id = contend_id+END_contend_id-START_contend_id+1;
		   if (contend_id > END_contend_id) contend_id = contend_id-END_contend_id+START_contend_id-1;
		   statem_show = 68;
	       break;
	  case 88: //this does not provide the item position
		   mPreference = getSharedPreferences("leeego_cfg", MODE_PRIVATE);
		   // Mode 88 takes its search word from preferences, lowercased to match the letter table.
		   targetWord = mPreference.getString("searchWord", "").toLowerCase();
		   statem_show = 88;
	       break;
	   // Fixed entries open a plain list that starts at a chosen index of idWordInDb.
	   case 10:
		   contend_id = idWordInDb[0];
	       break;		  	       	   
	   case 11:		 
		   contend_id = idWordInDb[1];
		   break;
	   case 12:
		   contend_id = idWordInDb[5];
	       break;	       	   
	   case 13:		 
		   contend_id = idWordInDb[7];
		   break;
	   case 14:
		   contend_id = idWordInDb[16];
	       break; 
	   case 15:
		   contend_id = idWordInDb[18];
	       break;	      
	   case 20:
		   contend_id = idWordInDb[2];
	       break;	       	   
	   case 21:		 
			contend_id = idWordInDb[3];
			break;
	   case 22:
			contend_id = idWordInDb[9];
			break;
	   case 23:
		   contend_id = idWordInDb[13];
	       break;	       	   
	   case 24:		 
		   contend_id = idWordInDb[19];
			break;
	   case 25:
		   contend_id = idWordInDb[22];
	       break;						
   }
   
   listDbHandler = new Handler()
		   {
   	            @Override
   	            public void handleMessage(Message msg) {
   	                 // Messages are only acted on once a query has finished (3500); moving to 3600
   	                 // first stops a second message from building twice.
   	                 if( statemachine==3500){
   	                	 switch(msg.what)
   	                     {
   	                     case MSG_MAKE_LIST:               		    	 
   	                    	statemachine=3600;
   	                    	if (statem_show == 68 ) //a quiz
   	                    		ConstructQuiz();
   	                    	else
   	                    		ConstructList();
 	                        break;
   	                     default:
   	                    	 break;
   	                     }   	                
   	                 super.handleMessage(msg);
   	                 }
   	               }
   	           };   
    // Marks that the service is awaited, so only the first connection starts a search.
    statemachine = 3000;
    OpenService();
    
} 

@Override
protected void onListItemClick (ListView l, View v, int position, long id){
	// In quiz mode a tap is correct only if it hits the hidden answer index; the score is the
	// share of correct taps, for example 3 right and 1 wrong gives 300/4 = 75.
	if (statemachine == 3900){ //quiz
		if (ListVwPos == position) {
			correctSel++;
			Resources r = getResources();
			Toast.makeText(activit,r.getString(R.string.right)+"\n"+String.format("%d / 100", (correctSel*100)/(correctSel+wrongSel)),Toast.LENGTH_SHORT).show();						
			// After a correct answer the next quiz continues forward from the last word shown.
			contend_id = wordID[MaxListItem-1];
			SearchDbThread();
		}
		else {
			wrongSel++;
			Resources r = getResources();
			Toast.makeText(activit,r.getString(R.string.wrong)+"\n"+wordName[position],Toast.LENGTH_SHORT).show();
		}
		return;
	}
	
	// Row 0 is the "LAST PAGE" row and row MaxListItem+1 the "NEXT PAGE" row; word rows are
	// shifted by one against the arrays.
	if (statemachine != 3700) return;
	if(MaxListItem< 1) return;
	if (position ==0||position == MaxListItem +1) {
		// Pending marks are written before the arrays are reloaded.
		SaveChangedItem();
		if((statem_show == 43)||(statem_show == 44)){
			// In marked-only modes the direction is switched: 43 scans backward from the first
			// shown id, 44 forward from the last one.
			if(position==0) statem_show = 43;
			else { statem_show = 44; contend_id = wordID[MaxListItem - 1]; }
		}
		else{
			// A plain list steps back by a full page, for example START with 30 rows gives
			// START-30, which wraps to END-29.
			if(position==0) contend_id = wordID[0] - MaxListItem;
			else contend_id = wordID[MaxListItem - 1] +1;
			if (contend_id < START_contend_id) contend_id = contend_id+END_contend_id-START_contend_id+1;
			if (contend_id > END_contend_id) contend_id = contend_id-END_contend_id+START_contend_id-1;			
		}		
		// Loading a new page must not restore the old scroll position.
		ListVwPos = -1;
		SearchDbThread();
		return;
	}
	// Tapping a word toggles its mark between state 0 and state 4; toggling twice also clears
	// wordChanged, so nothing is saved.
	if (wordImg[position-1] == 0) wordImg[position-1]=4;
	else wordImg[position-1]=0;
	if (wordChanged[position-1] == 0) wordChanged[position-1]=1;
	else wordChanged[position-1]=0;
	statemachine=3600;	
	// The list is rebuilt in place, so the current scroll position is kept.
	ListVwPos = activit.getListView().getFirstVisiblePosition();
	ConstructList();
}

public void OpenService(){	
	Intent i = new Intent(this, MainService.class);
	// The connection callback mConnection carries on once the service is bound.
	bindService(i, mConnection, BIND_AUTO_CREATE);
}

/**
 * Fills one page of consecutive ids starting at contend_id, wrapping past END back to START; a
 * failed remote call leaves that row unchanged.
 */
private void QueryForList(){
	if(statemachine==3300){ 
		int con_id_cur = contend_id;	
		if(wordName == null){	
			wordName = new String[MaxListItem];
			wordDetail = new String[MaxListItem];
			wordID = new int[MaxListItem];
			wordImg = new int[MaxListItem];
			wordChanged = new int[MaxListItem];
		}
	    for( int i =0;i<MaxListItem;i++){
	 	   try{
	 		  wordName[i] = mService.quertyAWordsNameSvr(1, con_id_cur);
	 		  wordDetail[i]= mService.quertyAWordsDetailSvr(1, con_id_cur);
	 		  wordImg[i] = mService.quertyAWordsRecStateSvr(1, con_id_cur);
	 		  wordID[i] = con_id_cur;
	 		  wordChanged[i] = 0;
	 	   }
	 	   catch(RemoteException e)
	 	   {Log.e(Tag, "", e);        	
	 	   }  
	 	  if (++con_id_cur<START_contend_id) con_id_cur=con_id_cur+END_contend_id-START_contend_id+1;
	 	  if (con_id_cur>END_contend_id) con_id_cur=con_id_cur-END_contend_id+START_contend_id-1;
	    }
	   statemachine=3500; 
	} 
}
/**
 * Collects up to MaxListItem words in state 4, scanning at most the whole range once, backward in
 * mode 43, otherwise forward, starting one id past the start.
 */
private void QueryForUnkownList(){
	if(statemachine==3100){ 
		int con_id_cur = contend_id;
		if(wordName == null){
			wordName = new String[MaxListItem];
			wordDetail = new String[MaxListItem];
			wordID = new int[MaxListItem];
			wordImg = new int[MaxListItem];
			wordChanged = new int[MaxListItem];
		}
		else{
			if (MaxListItem > 0) {
				// On a backward page the scan starts from the first id currently shown.
				if(statem_show == 43) con_id_cur = wordID[0];
				else con_id_cur = contend_id;
			}
		}
		int aRecState;
		String aTitle;
		int addedItem = 0;
		for( int i = 0; i <= END_contend_id - START_contend_id; i++)  					 
	    {
	 	   try{
	 		   if(statem_show == 43) con_id_cur--;
	 		   else con_id_cur++;
	 		   if (con_id_cur<START_contend_id) con_id_cur=con_id_cur+END_contend_id-START_contend_id+1; 
	 		   if (con_id_cur>END_contend_id) con_id_cur=con_id_cur-END_contend_id+START_contend_id-1;	 		   
	 		   aTitle = mService.quertyAWordsNameSvr(1, con_id_cur);
	 		   aRecState = mService.quertyAWordsRecStateSvr(1, con_id_cur);
	 		   if(aRecState == 4){
	 			   wordName[addedItem]=aTitle;
	 			   wordDetail[addedItem]=mService.quertyAWordsDetailSvr(1, con_id_cur);
	 			   wordImg[addedItem] = aRecState;
	 			   wordChanged[addedItem] = 0;
	 			   wordID[addedItem] = con_id_cur;
	 			   // The loop stops when the page is full; a remote error stops the scan with what
	 			   // was found so far.
	 			   if(++addedItem >= MaxListItem) break;
	 		   }
	 	   }
	 	   catch(RemoteException e)
	 	   {Log.e(Tag, "", e);
	 	    break;
	 	   }  	 	   
	    }
		statemachine=3500; 
		// The page shrinks to the number of marked words found, possibly zero.
		MaxListItem = addedItem;
	} 
}
/**
 * Finds the list start for targetWord inside its first letter's block, then loads a plain page
 * from there.
 */
public void QueryForLookupList(){
	if(statemachine==3200){
    	int wLen = targetWord.length();
    	if(wLen < 1) return;
    	int firstIdx = targetWord.charAt(0)-'a';
    	// Words starting with anything outside the letters covered by the table return without
    	// loading.
    	if(firstIdx < 0 || firstIdx + 1 >= idWordInDb.length) return;
    	int idStartWord = idWordInDb[firstIdx];
    	int idEndWord = idWordInDb[firstIdx+1]-1;
    	int LastSimRatio = 1;
    	contend_id = idStartWord;
    	// A single letter starts at the first id of its block.
    	if(wLen < 2) {
   		 statemachine=3300;
   		 QueryForList();
   		 return;}
   		 String sWord;
   		 
    	// Counts matching characters from position 1, the first letter being already known to
    	// match; for target "cat" and "car" the count is 2.
    	for(int ii=idStartWord ; ii< idEndWord; ii++){    		
    		   try{
    			   sWord = mService.quertyAWordsNameSvr(1, ii);
    			   int SimRatio = 1;
    			   int CmpPos = 1;
    			   int CmpLen = Math.min(wLen, sWord.length());
    			   while(CmpPos<CmpLen && (targetWord.charAt(CmpPos)==sWord.charAt(CmpPos))){
    				   SimRatio++;
    				   CmpPos++;
    			   }
    			   if(SimRatio < wLen) {
    			      // The best partial match so far is kept; a later word matching fewer
    			      // characters ends the search.
    			      if(SimRatio>LastSimRatio){
    			    	  LastSimRatio = SimRatio;
    			    	  contend_id = ii;
    			      }   
    			      else if(SimRatio<LastSimRatio) break;
    			   }
    			   else {
    				   // Every character of the target matched, so this id is taken at once.
    				   contend_id = ii;
    				   break;
    			   }
    		   }
    	 	   catch(RemoteException e)
    	 	   {Log.e(Tag, "", e);
    	 	    break;
    	 	   }  
    	}
    	statemachine=3300;
    	QueryForList();
    	return;
	}
}
/**
 * Builds the rows: a page-back row, one row per word, and a page-forward row; then it moves to
 * 3700 so taps are accepted.
 */
private void ConstructList(){
	 if(statemachine==3600){		 
	     		 	      	 
   	 List<Map<String,Object>> list_words=new ArrayList<Map<String,Object>>();      	        	       	         
     Map<String,Object> map=new HashMap<String,Object>();
     map.put("title","LAST PAGE");
     // Shows the last four decimal digits of the first id against the range size of 5666.
     map.put("infolst",String.format("%d/%d", wordID[0]%10000, END_contend_id-START_contend_id+1));
     map.put("img",R.drawable.sw_flag_sh);            
     list_words.add(map);	
      if (MaxListItem > 0) {        
			for( int i =0;i<MaxListItem;i++)
			{        	
		        map=new HashMap<String,Object>();
		        map.put("title",wordName[i]);
		        if (wordImg[i] == 4) {
		        	map.put("img",R.drawable.stat_notkn);
		        	map.put("infolst",wordDetail[i]);
		        }
		        else{
		        	map.put("img",R.drawable.sw_flag_bj);
		        	// Mode 66 hides the details of unmarked words.
		        	if(statem_show != 66) map.put("infolst",wordDetail[i]);
		        }
		        list_words.add(map);
			}
      }
    map=new HashMap<String,Object>();
     map.put("title","NEXT PAGE");
     map.put("infolst","www.sample-maker.example");
     map.put("img",R.drawable.sw_flag_sh);	        
    list_words.add(map);        
    SimpleAdapter adapterLstWord = new SimpleAdapter(activit, list_words, R.layout.usermanualw2,
                new String[] {"title","infolst","img"},
                new int[] {R.id.title,R.id.infolst,R.id.img}
                );        
      setListAdapter(adapterLstWord);
      if (ListVwPos != 0){
    	  if (ListVwPos > 0) {
			setSelection(ListVwPos);
    	  }
    	  ListVwPos = 0;
      }
      statemachine=3700;
     }
}

private void ConstructQuiz(){
	 if(statemachine==3600){
		 ArrayAdapter<String> adapterWords = new ArrayAdapter<String>
		 (activit, android.R.layout.simple_list_item_single_choice, Arrays.copyOf(wordDetail, MaxListItem));
		  setListAdapter(adapterWords);
		   ListView listView = activit.getListView();
		   listView.setItemsCanFocus(false);
		   listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE );
		   // Picks the correct index from the clock; the sign is removed afterwards because the
		   // int cast can be negative.
		   ListVwPos = ((int)(System.currentTimeMillis()))%Math.max(MaxListItem, 1);
		   if(ListVwPos < 0) ListVwPos = -ListVwPos;
		   // The title shows the word whose detail must be chosen.
		   setTitle(wordName[ListVwPos]);
		   statemachine=3900;
		   Toast.makeText(activit,getResources().getString(R.string.selectkey),Toast.LENGTH_SHORT).show();	  		     
     }
}

@Override
public void onConfigurationChanged(Configuration newConfig){
	   super.onConfigurationChanged(newConfig);
		  // Records the scroll position so that it can be saved later.
		  ListVwPos = activit.getListView().getFirstVisiblePosition();	    	
}
/**
 * Writes the state of toggled words only; a remote error stops the rest.
 */
private void SaveChangedItem(){
	try{
		for( int i =0;i<MaxListItem;i++)
		if (wordChanged[i] == 1)mService.updateRecStateSvr(1, wordID[i], wordImg[i]);	 		  
  }
  catch(RemoteException e)
  {Log.e(Tag, "", e);        	
  } 
}

/**
 * Runs the query for the current mode off the UI thread, then hands over to the handler by
 * message.
 */
private void SearchDbThread() {
	runThread = new Thread(new Runnable() {
        public void run() {
        	switch(statem_show){
        	case 44:
        	case 43:
        		// Marked-word pages use 10 rows, quiz pages 8 answers.
        		MaxListItem=10;
        		statemachine=3100; 
        		QueryForUnkownList();
        		break;
        	case 68:
        		MaxListItem=8;
        		statemachine=3100; 
        		QueryForUnkownList();
        		break;
        	case 88:
    			statemachine=3200;
    			QueryForLookupList();
    			break;
        	default:
        		statemachine=3300; 
        		QueryForList();
        		break;
        	}        	
        	Message message = new Message();
            message.what = MSG_MAKE_LIST;
            listDbHandler.sendMessage(message);
        }
     });
 runThread.start();


}

private IService mService = null;

/**
 * The callbacks only log their calls.
 */
private ICallback.Stub mCallback = new ICallback.Stub(){

	public void showResult(byte[] result) throws RemoteException{
		Log.d(Tag, " result : after call quertyAPictureSvr");
	
	}	
	public void showResultName(String result) throws RemoteException {
		Log.d(Tag, " result : after call showResultName");
		
	}	
	public void showResultDetailed(String result) throws RemoteException {
		Log.d(Tag, " result : after call showResultDetailed");
		}
};

private ServiceConnection mConnection = new ServiceConnection() {

	public void onServiceDisconnected(ComponentName className) {
       // This is called when the connection with the service has been
       // unexpectedly disconnected.
		Log.d(Tag, "onServiceDisconnected");
		mService = null;
   }

   public void onServiceConnected(ComponentName className,
           IBinder service) {
       // This is called when the connection with the service has been
       // established, giving us the service object we can use to
       // interact with the service.  We are communicating with our
       // service through an IDL interface, so get a client-side
       // representation of that from the raw service object.
		Log.d(Tag, "onServiceConnected");
				// The word database must be opened before any query runs.
				mService = IService.Stub.asInterface(service);
				try{
           			mService.registerCallback(mCallback);
           			mService.OpenDbWords(1);
				}
            	catch(RemoteException e){Log.e(Tag, "", e);	
            	}
		 // a reconnect keeps the list that is shown
		 if (statemachine == 3000 )
            	SearchDbThread();
   }
};

@Override
public void onDestroy()
{	super.onDestroy();	
	// The worker is only interrupted; a query already under way is not awaited.
	if(runThread != null)	runThread.interrupt();
	// Position and marks are saved only while a list is shown, not during a load or a quiz.
	if(statemachine==3700){
		ListVwPos = activit.getListView().getFirstVisiblePosition();	    	
		if(mPreferenceEditor != null){
			mPreferenceEditor.putInt("subwayid", contend_id);
			mPreferenceEditor.putInt("subwayidpos", ListVwPos);
			mPreferenceEditor.commit();
		}
		SaveChangedItem();
	}
	MainService.unbind(this, mService, mCallback, mConnection);
}
}
