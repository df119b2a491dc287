package com.beltatro.adas.component;

/**
 * Download lifecycle callbacks: start, progress, completion, and failure with code.
 */
public interface OnDownloadListener {

	/*** 开启下载*/
	void onStartLoad();

	/**  下载进度 */
	void onProgress(int progress);

	/** 下载完成 */
	void onCompletion();
	
	/**  下载失败 */
	void onError(int errorCode, String msg);

}
