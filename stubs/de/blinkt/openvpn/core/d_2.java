/*
 * STAND-IN for the VPN engine's service interface (a device-level VPN host that can't be had here).
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface d_2 extends IInterface {

    /**
     * Stops the VPN.
     */
    void a(boolean replaceConnection) throws RemoteException;

    abstract class a_2 extends Binder implements d_2 {

        /**
         * The service behind a binder of this process, null for null.
         */
        public static d_2 F(IBinder binder) {
            return binder instanceof d_2 ? (d_2) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
