/*
 * Runs the whole dashboard once and prints what it shows; it asserts nothing. The VPN service is
 * registered first so that the activity's bind succeeds. The main looper is then advanced in steps
 * while real time passes, so replies from other threads can land. Last, it prints the visible view
 * tree, the latest toast and whether the sidebar dialog is showing.
 */
package com.galvalio.smart405;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvalio.smart405.view.activity.NewDashboardActivity;
import com.galvalio.smart405.view.activity.SidebarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.blinkt.openvpn.core.StandInVpnService;

/**
 * Starts the app in its host, Robolectric (see the README): registers the VPN service for binding,
 * runs the dashboard for three seconds and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardLauncher {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Gives Robolectric's bindService a binder to hand back for StandInVpnService. That
        // binder's a() clears the connected flag and stops the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StandInVpnService.class),
                Robolectric.buildService(StandInVpnService.class).create().get().onBind(new Intent()));
        NewDashboardActivity activity = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        // Thirty rounds of a 100 ms real sleep plus 100 ms of looper time give both other threads
        // and posted main-looper work about three seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("sidebar open: " + (dialog instanceof SidebarDialog && dialog.isShowing()));
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above this value are looked up by name. A view with no id (-1) or a lower id
        // prints only if it is a TextView, with an empty name and its quoted text.
        String name = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        if (!name.isEmpty()) {
            System.out.println(indent + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
