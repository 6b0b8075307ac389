/*
 * Declares the callbacks that report a page request's loading, view attachment and readiness.
 */
package app.dictionary.shared;

import android.view.View;

import app.dictionary.PageRequest;

public interface InstallCallback {
    void onLoaded(PageRequest request);

    void onAttach(View view);

    void onReady();
}
