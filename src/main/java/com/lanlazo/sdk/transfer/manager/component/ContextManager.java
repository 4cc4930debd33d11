/*
 * Base for components that need a Context: attach stores it and then calls onAttached, so
 * subclasses can use getContext there; getContext throws if attach was never called.
 */
package com.lanlazo.sdk.transfer.manager.component;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public class ContextManager {
    protected final Context getContext() {
        Context context = this.context;
        if(context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }

        return context;
    }

    public void onAttached() {
    }

    public Context context;

    public final void attach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
        onAttached();
    }
}
