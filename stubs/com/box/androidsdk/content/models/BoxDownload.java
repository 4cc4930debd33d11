// Stand-in for com.box.androidsdk.content.models.BoxDownload (Box Android SDK, not served): the
// result of a finished download. The app reads nothing from it.
package com.box.androidsdk.content.models;

public class BoxDownload {

    BoxDownload() {
    }
}
