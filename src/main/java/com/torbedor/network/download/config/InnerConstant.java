/*
 * Constant groups: int request states, the extra key name, and the database name, table name and
 * column names used for download records.
 */
package com.torbedor.network.download.config;

public class InnerConstant {
	/**
	 * The states are compared as plain ints, so any new state needs a number not already in use.
	 */
	public static class Request{
		/**
		 * 正在下载
		 */
		public static final int loading = 10;
		
		/**
		 * 暂停
		 */
		public static final int pause = 11;
		
	}
	
	public static class Inner{
		public static final String SERVICE_INTENT_EXTRA = "service_intent_extra";
	}
	
	
	public static class Db{
		public static final String NAME_DB = "download.Db";
		public static final String NAME_TABLE = "download_info";
		
		public static final String id = "id";
		public static final String downloadUrl = "downloadUrl";
		public static final String size = "size";
		public static final String downloadStatus = "downloadStatus";
		public static final String filePath = "filePath";
		public static final String downloadLocation = "downloadLocation";
	
	}
	
	
}
