/*
 * Plain record of one book's open settings, stored and read through CartoonDBAdapter.
 */
package com.torbedor.utils.dao.catooon;

public class CartoonOpenType {
	public String  mBookId;
	public int     mInitialOpenType;   //打开方式 
	public int     mCustomOpenType;    //自定义打开方式
	public int     mReadType;//阅读类型
	public int     mScreenMode; //是否全屏
}
