/*
 * Contract for cancelling the account with a check code, reporting either success or a coded
 * error.
 */
package login.model;

public interface AccountCancelApi {

    void cancelAccount(String checkCode, AccountCancelCallback callback);

    interface AccountCancelCallback {

        void onSuccess();

        void onError(int code, String message);
    }
}
