package com.galvalio.smart405.view.activity;

import android.content.Intent;

import java.util.Objects;

import de.blinkt.openvpn.core.StandInVpnService;
import de.blinkt.openvpn.core.n_2;

/**
 * Starts and stops the VPN for the dashboard. Called on worker threads.
 */
public class VpnManager {

    private final NewDashboardActivity activity;
    private String user;
    private String password;

    public VpnManager(NewDashboardActivity activity) {
        this.activity = activity;
    }

    public void connect(String user, String password) {
        this.user = user;
        this.password = password;
        activity.startService(new Intent(activity, StandInVpnService.class)
                .putExtra(StandInVpnService.EXTRA_USER, user)
                .putExtra(StandInVpnService.EXTRA_PASSWORD, password));
        waitUntilVpn(true);
        activity.runOnUiThread(new VpnStatusIconUpdater(activity));
    }

    public void reconnect(String user, String password) {
        if (n_2.k()) {
            activity.stopVpn();
            waitUntilVpn(false);
        }
        connect(user, password);
    }

    /**
     * The service switches the VPN on the main thread: waits up to 5 s for it (callers run on
     * worker threads).
     */
    private static void waitUntilVpn(boolean on) {
        try {
            for (int i = 0; i < 50 && n_2.k() != on; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reconnects when the VPN is on with other credentials than these; else updates the icon.
     */
    public void refresh(String user, String password) {
        if (n_2.k() && !(Objects.equals(user, this.user) && Objects.equals(password, this.password))) {
            reconnect(user, password);
        } else {
            activity.runOnUiThread(new VpnStatusIconUpdater(activity));
        }
    }
}
