package com.torbedor.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torbedor.base.FragmentBase;
import com.torbedor.base.mvp.presenter.FragmentPresenter;

/**
 * 带 Presenter 的 Fragment，onCreate 时转给 Presenter
 */
public class BaseFragment<P extends FragmentPresenter> extends FragmentBase {

    public P mPresenter;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }
}
