/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's positioning, which can't be
 * had here). Once started, it delivers one BDLocation to every registered listener on the main
 * thread. It does not repeat on the option's scan span: a test that wants a new fix changes the
 * settings and starts a new client.
 *
 * The position comes from system properties, read when the fix is made:
 *   baidu.lat      latitude   (default 31.230416, People's Square, Shanghai)
 *   baidu.lon      longitude  (default 121.473701)
 *   baidu.address  the address (default 上海市黄浦区人民大道200号); given only when the
 *                  option asks for it (setIsNeedAddress(true)), as the SDK does.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String DEFAULT_LAT = "31.230416";
    public static final String DEFAULT_LON = "121.473701";
    public static final String DEFAULT_ADDRESS = "上海市黄浦区人民大道200号";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("baidu.lat", DEFAULT_LAT)),
                        Double.parseDouble(System.getProperty("baidu.lon", DEFAULT_LON)),
                        option.isNeedAddress ? System.getProperty("baidu.address", DEFAULT_ADDRESS) : null);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
