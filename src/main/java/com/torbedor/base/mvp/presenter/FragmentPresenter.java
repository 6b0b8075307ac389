package com.torbedor.base.mvp.presenter;

import android.os.Bundle;

public class FragmentPresenter<V> {

    public V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }
}
