package com.elmeno.app.gmfilemanager.preference;

import com.elmeno.app.gmfilemanager.utils.BaseActivity;

/**
 * The settings screen. It has no members of its own: both components inject only the
 * BaseActivity fields into it, and nothing in the app starts it yet.
 */
public class SettingsActivity extends BaseActivity {
}
