/*
 * Service connection used for a single call. Once bound, it converts the binder through d_2.a_2.F
 * and calls a(false) on the result when that is non-null. Any RemoteException is passed to n_2.r,
 * and then the connection unbinds itself.
 */
package com.galvalio.smart405.view.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import de.blinkt.openvpn.core.d_2;
import de.blinkt.openvpn.core.n_2;

public class VpnServiceConnection implements ServiceConnection {

    private final NewDashboardActivity activity;

    public VpnServiceConnection(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        d_2 vpnService = d_2.a_2.F(service);
        if (vpnService != null) {
            try
            {
                vpnService.a(false);
            }
            catch (RemoteException e)
            {
                n_2.r(e);
            }
        }

        // Unbinding happens on every path, including a null result or a caught exception, so the
        // binding ends as soon as this one call is done.
        activity.unbindService(this);
    }
}
