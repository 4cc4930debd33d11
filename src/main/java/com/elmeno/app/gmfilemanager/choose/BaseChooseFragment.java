package com.elmeno.app.gmfilemanager.choose;

import android.support.v4.app.Fragment;

/**
 * The kind of page ChooseActivity shows in its tabs: a category or a folder to pick files from.
 */
public class BaseChooseFragment extends Fragment {
}
