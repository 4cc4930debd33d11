/*
 * Handles storage removal, unmount, bad-removal and eject broadcasts by overwriting the "URI"
 * preference with an empty string.
 */
package com.elmeno.app.gmfilemanager.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SDCardMountReceiver extends BroadcastReceiver {
  SharedPreferences preferences;
  @Override public void onReceive(Context context, Intent intent) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String action = intent.getAction();
    if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
      // apply() writes asynchronously, and the key is kept with an empty value rather than
      // removed.
      preferences.edit().putString("URI", "").apply();
    }
  }
}
