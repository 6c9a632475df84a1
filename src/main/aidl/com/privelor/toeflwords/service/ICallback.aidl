package com.privelor.toeflwords.service;

/**
 * Results that MainService hands back to its registered listeners.
 */
interface ICallback {
	void showResult(in byte[] result);
	void showResultName(String result);
	void showResultDetailed(String result);
}
