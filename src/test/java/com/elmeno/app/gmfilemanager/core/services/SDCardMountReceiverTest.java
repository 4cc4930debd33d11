package com.elmeno.app.gmfilemanager.core.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's SD card receiver forgets the stored SD card tree URI when the card goes away. */
@RunWith(RobolectricTestRunner.class)
public class SDCardMountReceiverTest {

  @Test public void removingTheCardClearsTheStoredUri() {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    preferences.edit().putString("URI", "content://sdcard/tree/1234").apply();

    // Robolectric registers manifest receivers by their actions alone, so the intent carries no data.
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("", preferences.getString("URI", null));
  }
}
