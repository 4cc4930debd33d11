// Stand-in for com.onedrive.sdk.options.QueryOption (OneDrive Android SDK, not served): an option
// sent in the query string.
package com.onedrive.sdk.options;

public class QueryOption extends Option {

    public QueryOption(String name, String value) {
        super(name, value);
    }
}
