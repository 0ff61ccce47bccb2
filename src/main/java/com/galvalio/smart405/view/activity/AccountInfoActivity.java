package com.galvalio.smart405.view.activity;

import android.app.Activity;

/**
 * A plain screen; its label from the manifest is its title.
 */
public class AccountInfoActivity extends Activity {
}
