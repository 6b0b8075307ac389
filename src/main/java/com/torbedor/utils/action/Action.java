/*
 * Carries a Bundle and an abort flag: abortAction sets the flag, isAbort reports it, and nothing
 * here clears it.
 */
package com.torbedor.utils.action;

import android.os.Bundle;

public class Action {
	public Bundle mBundle;
	public boolean mIsAbort;

	public Action(Bundle bundle) {
		mBundle = bundle;
	}

	public void abortAction() {
		mIsAbort = true;
	}

	public Bundle getData() {
		return mBundle;
	}

	public boolean isAbort() {
		return mIsAbort;
	}

	public void setData(Bundle data) {
		mBundle = data;
	}
}
