package com.lanlazo.sdk.transfer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the notification's tap for a transfer run from a dialog: there is no screen to
 * reopen, so it closes at once.
 */
public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
