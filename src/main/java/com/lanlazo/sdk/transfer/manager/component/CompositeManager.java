/*
 * Fans one attach out to a list of child managers: after the base hook runs, each child added so
 * far is attached with the same context, in insertion order; children added later are not attached
 * here.
 */
package com.lanlazo.sdk.transfer.manager.component;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class CompositeManager extends ContextManager {
    private final LinkedList<ContextManager> managers;

    @Override
    public final void onAttached() {
        super.onAttached();

        for(ContextManager manager : managers) {
            manager.attach(getContext());
        }

        for(Object manager : managers) {

        }
    }

    public final void addManager(ContextManager manager) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");

        managers.add(manager);
    }

    public CompositeManager() {
        managers = new LinkedList<ContextManager>();
    }
}
