/*
 * STAND-IN for the VPN engine's status and log (a device-level VPN host that can't be had here).
 * It holds whether the stand-in VPN is on; StandInVpnService switches it.
 */
package de.blinkt.openvpn.core;

import android.util.Log;

public class n_2 {

    static volatile boolean connected;

    /**
     * Whether the VPN is on.
     */
    public static boolean k() {
        return connected;
    }

    /**
     * Logs an error of the VPN.
     */
    public static void r(Exception e) {
        Log.e("VPN", "VPN error", e);
    }
}
