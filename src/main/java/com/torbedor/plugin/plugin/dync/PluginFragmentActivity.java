/*
 * Activity whose only content is a Fragment named by the fragment_class intent extra. The class is
 * loaded through the application's class loader and instantiated, receives every intent extra as
 * its arguments, and is added to the content view. If any step of loading or creating the fragment
 * fails, the activity logs it and finishes.
 */
package com.torbedor.plugin.plugin.dync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.utils.LOG;

/**
 * 承载 page://、插件与网页 Fragment 的 Activity
 */
public class PluginFragmentActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the previous fragment, so adding another
        // here would show it twice.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        try {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            // A null or unknown class name, or a class that isn't a Fragment, ends up in the catch
            // below.
            Class<?> cls = IreaderApplication.getInstance().getClassLoader().loadClass(className);
            fragment = (Fragment) cls.newInstance();
        } catch (Throwable e) {
            // The activity closes instead of staying open with no content.
            LOG.E("log", e.getMessage());
            finish();
            return;
        }
        // Every intent extra, including fragment_class itself, becomes part of the fragment's
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
