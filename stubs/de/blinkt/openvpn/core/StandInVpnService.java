/*
 * STAND-IN for the VPN engine's service (a device-level VPN host that can't be had here). Started
 * with a non-empty user and password, it turns the VPN on; bound, it hands out the d_2 that turns
 * it off again. No tunnel is made.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class StandInVpnService extends Service {

    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_USER))
                && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_PASSWORD))) {
            n_2.connected = true;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new d_2.a_2() {
            @Override
            public void a(boolean replaceConnection) {
                n_2.connected = false;
                stopSelf();
            }
        };
    }
}
