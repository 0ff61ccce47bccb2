/*
 * Dismiss listener that does nothing when the dialog closes, so a dismissal triggers no further
 * action.
 */
package com.galvalio.smart405.view.activity;

import android.content.DialogInterface;

public class NoOpDismissListener implements DialogInterface.OnDismissListener {

    private final NewDashboardActivity activity;

    public NoOpDismissListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(@SuppressWarnings("unused") DialogInterface dialog) {
        // Ignore
    }
}
