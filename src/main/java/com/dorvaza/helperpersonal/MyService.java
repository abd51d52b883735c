/*
 * Started-only service: onStartCommand returns START_STICKY so the system recreates it after
 * killing it, and onBind returns null.
 */
package com.dorvaza.helperpersonal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务：登录成功后启动，保持运行以接收推送。
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
