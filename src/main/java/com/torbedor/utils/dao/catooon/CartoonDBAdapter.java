/*
 * Wraps the shared DBAdapter for the "openmode" table of per-cartoon open settings. getInstance
 * builds the single instance and makes sure the table exists before returning it, and every other
 * method passes its arguments straight to DBAdapter.
 */
package com.torbedor.utils.dao.catooon;

import com.torbedor.utils.dao.DBAdapter;

public class CartoonDBAdapter {
	public static CartoonDBAdapter mInstance;

	public static synchronized CartoonDBAdapter getInstance() {
		if (mInstance == null) {
			synchronized (CartoonDBAdapter.class) {
				mInstance = new CartoonDBAdapter();
				// The table check runs once, right after construction, so callers of getInstance
				// can insert or query without creating the table themselves.
				mInstance.initOpenModeDB();
			}
		}
		return mInstance;
	}

	public void clearOpenMode(String cartoonId) {
		DBAdapter.getInstance().deleteOpenType(cartoonId);
	}
	public void clearOpenModeAC() {
		DBAdapter.getInstance().clearOpenModeAC();
	}

	public void initOpenModeDB() {
		if (!DBAdapter.getInstance().isTBExist("openmode")) {
			DBAdapter.getInstance().createOpenModeTB();
		}
	}

	public void insertOpenModeAC(CartoonOpenType cartoonOpenType) {
		DBAdapter.getInstance().insertOpenModeAC(cartoonOpenType);
	}

	public CartoonOpenType queryCartoonOpenType(String cartoonId, boolean ifAC) {
		return DBAdapter.getInstance().queryCartoonOpenType(cartoonId, ifAC);
	}
}
