// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served here; the crash reporting
// service it feeds can't be reached): with(...) starts the given kits locally and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context);
            }
        }
        return singleton;
    }
}
