// Stand-in for com.thefinestartist.finestwebview.FinestWebView (FinestWebView library, not served
// here). The library shows the page in its own WebView activity; this stand-in only hands the url
// to whatever activity handles ACTION_VIEW (the browser).
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FinestWebView {

    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show(String url) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("FinestWebView", "No activity can show " + url, e);
            }
        }
    }
}
