package com.dorvaza.helperpersonal;

import android.app.Application;

import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

/**
 * Gives the context-free helpers (Tips, PreferenceHelper) the application context.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Tips.init(this);
        PreferenceHelper.init(this);
    }
}
