/*
 * Defines the integer codes 42 to 47 for the stages of a download, from waiting through loading
 * and pausing to completion or failure.
 */
package com.torbedor.network.download;

public class DownloadStatus {
	/**
	 * 下载等待
	 */
	public static final int WAIT = 42;
	
	/**
	 * 下载准备中
	 */
	public static final int PREPARE = 43;
	
	/**
	 * 下载中
	 */
	public static final int LOADING = 44;

	/**
	 * 下载暂停
	 */
	public static final int PAUSE = 45;
	
	/**
	 * 下载结束
	 */
	public static final int COMPLETE = 46;

	/**
	 * 下载失败
	 */
	public static final int FAIL = 47;

}
