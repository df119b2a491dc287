/*
 * Wraps a native stream recorder: the constructor loads the codec libraries through FrameCodec and
 * initialises native state, create opens a client for a non-empty path, writeData passes typed
 * byte chunks with their length, and close ends the client.
 */
package com.jieli.media.codec;

import android.text.TextUtils;

class StreamRecord{
	public StreamRecord() {
		FrameCodec.loadLibrariesOnce(FrameCodec.sLocalLibLoader);
		nativeInit();
	}
	public  boolean create(String path){
		if(TextUtils.isEmpty(path))
			throw new NullPointerException("path is null");
		return nativeCreateClient(path);
	}
	
	public  boolean writeData(int type,byte[] fileData){
		return nativeWrite(type,fileData, fileData.length);
	}
	
	public  boolean close(){
		return  nativeCloseClient();
	}
	

	private native boolean nativeInit();

	private native boolean nativeCloseClient();

	private native boolean nativeWrite(int type,byte[] data,int size);

	private native boolean nativeCreateClient(String path);
}
