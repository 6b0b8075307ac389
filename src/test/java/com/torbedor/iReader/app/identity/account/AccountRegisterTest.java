/*
 * Checks AccountRegister.tryFixAccount against LoginTestServer: with no account it registers one
 * and stores the server's user name, and with an account that has no zyeid it fetches only the
 * zyeid. setUp resets both static register times and the account, and installs a callback that
 * allows privacy and network, so each test starts with nothing registered.
 */
package com.torbedor.iReader.app.identity.account;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.login.LoginTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestServer.start();
        // Both static mLastRegisterTime fields are reset to 0 so that no earlier test's value
        // carries over.
        AccountRegister.mLastRegisterTime = 0;
        AccountFixer.mLastRegisterTime = 0;
        Account.getInstance().updateAccount("", "", "", "", "", "", "");
        IdentityInitHelper.sIdentityCallback = new IdentityInitHelper.IdentityCallback() {
            @Override
            public boolean isAgreePrivacy() {
                return true;
            }

            @Override
            public boolean isAllowNetConnect() {
                return true;
            }

            @Override
            public void captureException(Throwable throwable) {
            }

            @Override
            public void captureMessage(String reportMsg) {
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tryFixAccount_withoutAccount_registersOnce() {
        AccountRegister.tryFixAccount();
        // the zyeid is the last value the update stores
        LoginTestServer.await(() -> Account.getInstance().hasZyEid());

        // The stored user name equals the first account the server created.
        assertEquals(server.accounts().get(0).name, Account.getInstance().getUserName());

        // With the account fields emptied again right after a register, a second tryFixAccount
        // sends no new register request, and the server log still holds one.
        Account.getInstance().updateAccount(null, "", "", "", "", "", "");
        AccountRegister.tryFixAccount();
        assertEquals(1, server.requests("/account/register").size());
    }

    @Test
    public void tryFixAccount_withoutZyeid_fetchesIt() {
        // The account has an id and a user name but empty further fields; tryFixAccount is
        // expected to call only the zyeid endpoint.
        Account.getInstance().updateAccount("id", "user-1", "1", "", "", "", "");
        AccountRegister.tryFixAccount();
        LoginTestServer.await(() -> Account.getInstance().hasZyEid());

        assertEquals(1, server.requests("/account/zyeid").size());
        // The fetched zyeid is stored in SPHelperTemp under Account.SP_KEY_ACCOUNT_ZYEID.
        assertEquals(server.accounts().get(0).zyeid,
                SPHelperTemp.getInstance().getString(Account.SP_KEY_ACCOUNT_ZYEID, ""));
    }
}
