// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served here; the crash reporting
// service it feeds can't be reached): a component that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called by Fabric.with when the kit is started. */
    protected void onStart(Context context) {
    }
}
