/*
 * Order matters: MainActivity starts first, so VoiceHelperActivity lands above it. finish then
 * drops this pass-through page from the back stack.
 */
package com.dorvaza.helperpersonal.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 登录后进入：打开首页，并在其上打开语音助手。
 */
public class MainTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, VoiceHelperActivity.class));
        finish();
    }
}
