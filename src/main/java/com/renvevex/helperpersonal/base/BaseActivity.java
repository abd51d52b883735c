/*
 * Sets the shared act_base layout as the content view in onCreate, right after the framework's own
 * creation step, for each activity that extends it and calls super.
 */
package com.renvevex.helperpersonal.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvaza.helperpersonal.R;

/*
 *  基类activity
 */

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //统一添加
        setContentView(R.layout.act_base);
    }
}
