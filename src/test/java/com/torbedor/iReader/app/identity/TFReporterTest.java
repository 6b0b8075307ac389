/*
 * Checks TFReporter.isIntercept: it intercepts when no account is set, and lets a report through
 * only when there is an account and IdentityInitHelper.isMainProcess is true.
 */
package com.torbedor.iReader.app.identity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TFReporterTest {

    @Before
    public void setUp() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        // Clearing SPHelperTemp's singleton and setting the main-process flag give each test the
        // same starting point, whatever earlier tests stored.
        SPHelperTemp.mSPTHelper = null;
        IdentityInitHelper.isMainProcess = true;
    }

    @Test
    public void interceptsWithoutAccount() {
        assertTrue(TFReporter.isIntercept("x"));
    }

    @Test
    public void passesWithAccountInMainProcessOnly() {
        Account.getInstance().updateAccount(null, "i80001", "3", "nick", "", "", "");
        assertFalse(TFReporter.isIntercept("x"));

        IdentityInitHelper.isMainProcess = false;
        assertTrue(TFReporter.isIntercept("x"));
    }
}
