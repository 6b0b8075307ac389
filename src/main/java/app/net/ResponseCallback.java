/*
 * Gets each dispatched NetResponse: onSuccess for codes 0 and -1, otherwise onFailure.
 */
package app.net;

import androidx.annotation.NonNull;

public interface ResponseCallback {
    void onSuccess(@NonNull NetResponse response);

    void onFailure(@NonNull NetResponse response);
}
