/*
 * Visibility setters that ignore null views: show makes a view visible, hide keeps its layout
 * space while invisible, and gone removes it from layout.
 */
package com.torbedor.utils;

import android.view.View;

public class ViewUtil {

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
