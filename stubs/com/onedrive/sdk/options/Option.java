// Stand-in for com.onedrive.sdk.options.Option (OneDrive Android SDK, not served): a name/value
// pair sent with a request.
package com.onedrive.sdk.options;

public class Option {

    private final String name;
    private final Object value;

    protected Option(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
