/*
 * Names of analytics event categories; fields declared in an interface are implicitly public
 * static final.
 */
package com.elmeno.app.gmfilemanager.core;

public interface AnalyticsConstants {
    public final String ADAPTER_EVENT = "Adapter Event";
    public final String API_EVENT = "API Event";
    public final String SCREEN_EVENT = "Screen Event";

}
