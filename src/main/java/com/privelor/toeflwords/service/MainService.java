/*
 * Exposes the word database to bound clients through an IService binder, and each call delegates
 * to one shared DbWordsChild. Clients must call OpenDbWords or OpenDbPic before any query; until
 * then, every query returns a fixed default instead of touching the database. Picture bytes go
 * back through registered ICallback listeners rather than as a return value.
 */
package com.privelor.toeflwords.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

public class MainService extends Service {

	private static final String TAG = "MainService";

	/**
	 * This is null until an open call runs. It is shared by all bound clients, and each open call
	 * replaces it with a new helper.
	 */
	DbWordsChild dbWord; 
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return mBinder;
	}

	
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	
	@Override
	public void onDestroy() {
		// kill unregisters every listener, so no broadcast reaches a client after the service
		// ends.
		mCallbacks.kill();
		super.onDestroy();
	}


	private RemoteCallbackList<ICallback> mCallbacks
			= new RemoteCallbackList<ICallback>();
	
	private IService.Stub mBinder = new IService.Stub() {

		public void registerCallback(ICallback cb){
			if(cb!=null) mCallbacks.register(cb);
		}

		public void unregisterCallback(ICallback cb){
			if(cb!=null) mCallbacks.unregister(cb);
		}
		
		@Override
		public int OpenDbWords(int db_id) {
			 
			 
			 // db_id is ignored; this method and OpenDbPic both create the same helper on the same
			 // database file.
			 dbWord = new DbWordsChild(MainService.this);
			 
			 return 0;
		} 
		
		public int OpenDbPic(int db_id){
			dbWord = new DbWordsChild(MainService.this);
			
			return 0;
		}
		
		// The picture bytes are delivered through the registered callbacks.
		public int quertyAPictureSvr(int bill_id,int contend_id){
			
			// A return of 1 means no open call has run yet. Otherwise the result is 0 even when no
			// picture matched, and listeners then receive null.
			if(dbWord==null) return 1;
			byte[] abc = dbWord.quertyAPicture(bill_id,contend_id);
			callBack(abc);
			return 0;
		}
		
		public String quertyAWordsNameSvr(int bill_id,int contend_id)
		{ 
			if(dbWord==null) return null;
			return dbWord.quertyContendName(bill_id,contend_id);
		}
		
		public String quertyAWordsDetailSvr(int bill_id,int contend_id){
			if(dbWord==null) return null;
			// The text comes from cursorWord, so this depends on a name query for the same id
			// having run just before.
			return dbWord.quertyContendDetailed(bill_id,contend_id);
		}
		
public int quertyAWordsRecStateSvr(int table, int id){
	
	if(dbWord==null) return 0;
	
	return dbWord.quertyRecState(table, id);
}

public int quertyBookIdSvr(int table, int id){
	
	if(dbWord==null) return 0;
	
	return dbWord.quertyBookId(table, id);
}

public int updateRecStateSvr(int table, int id,int new_state){
	
	if(dbWord==null) return 0;
	
	return dbWord.updateRecState(table, id, new_state);
}


public int quertyContendIdByBookIdSvr(int table,int id){
	if(dbWord==null) return 0;
	
	return dbWord.quertyContendIdByBookId(table, id);
}

		
}; 

/**
 * Unregisters a screen's callback and unbinds its connection, as each screen does when it is
 * destroyed.
 */
public static void unbind(Context context, IService service, ICallback callback,
		ServiceConnection connection) {
	try {
		if (service != null) service.unregisterCallback(callback);
	} catch (RemoteException e) {
		Log.e(TAG, "", e);
	}
	context.unbindService(connection);
}

private synchronized void callBack(byte[] result) {
	// beginBroadcast must be matched by finishBroadcast, even after an error. A listener that
	// throws RemoteException is skipped, and delivery goes on to the remaining listeners.
	final int N = mCallbacks.beginBroadcast();
	for (int i=0; i<N; i++) {
		try {
			mCallbacks.getBroadcastItem(i).showResult(result);
		} catch (RemoteException e) {
			Log.e(TAG, "", e);
			continue;
		}
	}
	mCallbacks.finishBroadcast();
}

}
