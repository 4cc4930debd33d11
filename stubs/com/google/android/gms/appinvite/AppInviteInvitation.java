// Stand-in for Google Play services' AppInviteInvitation (play-services-appinvite is served only
// for AndroidX): its IntentBuilder, with the members ShareActivity calls, builds a plain share
// intent (ACTION_SEND, text/plain) carrying the invitation's title, message, call to action and
// deep link, which the system's share targets can send.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {

    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {

        private final CharSequence title;
        private CharSequence message;
        private Uri deepLink;
        private CharSequence callToActionText;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        public Intent build() {
            StringBuilder text = new StringBuilder();
            if (message != null) {
                text.append(message).append('\n');
            }
            if (callToActionText != null) {
                text.append(callToActionText).append(": ");
            }
            if (deepLink != null) {
                text.append(deepLink);
            }
            return new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        }
    }
}
