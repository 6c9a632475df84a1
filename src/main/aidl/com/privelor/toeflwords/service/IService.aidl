package com.privelor.toeflwords.service;

import com.privelor.toeflwords.service.ICallback;

/**
 * Word and picture lookups of MainService; table numbers pick sexbookN00 and apictureN00.
 */
interface IService {
	void registerCallback(ICallback cb);
	void unregisterCallback(ICallback cb);
	int OpenDbWords(int db_id);
	int OpenDbPic(int db_id);
	int quertyAPictureSvr(int bill_id, int contend_id);
	String quertyAWordsNameSvr(int bill_id, int contend_id);
	String quertyAWordsDetailSvr(int bill_id, int contend_id);
	int quertyAWordsRecStateSvr(int table, int id);
	int quertyBookIdSvr(int table, int id);
	int updateRecStateSvr(int table, int id, int new_state);
	int quertyContendIdByBookIdSvr(int table, int id);
}
