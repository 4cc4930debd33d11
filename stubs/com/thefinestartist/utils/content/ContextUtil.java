// Stand-in for com.thefinestartist.utils.content.ContextUtil of FinestWebView's "utils" library
// (not served here): static shortcuts to the context given to Base.initialize(Context).
package com.thefinestartist.utils.content;

import android.content.ContentResolver;
import android.content.Context;

import com.thefinestartist.Base;

import java.io.File;

public class ContextUtil {

    public static Context getContext() {
        return Base.getContext();
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static File getExternalFilesDir(String type) {
        return getContext().getExternalFilesDir(type);
    }

    public static <T> T getSystemService(Class<T> serviceClass) {
        return getContext().getSystemService(serviceClass);
    }
}
