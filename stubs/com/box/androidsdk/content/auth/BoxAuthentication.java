// Stand-in for com.box.androidsdk.content.auth.BoxAuthentication (Box Android SDK, not served):
// only the two nested types the app uses, the session's auth listener and the auth info handed to it.
package com.box.androidsdk.content.auth;

import com.box.androidsdk.content.models.BoxUser;

public class BoxAuthentication {

    /**
     * Told by a session how its sign-in went: created (signed in), refreshed, or failed.
     */
    public interface AuthListener {

        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);
    }

    /**
     * What a sign-in delivers: the signed-in user.
     */
    public static class BoxAuthenticationInfo {

        private BoxUser user;

        public BoxAuthenticationInfo() {
        }

        public BoxUser getUser() {
            return user;
        }

        public void setUser(BoxUser user) {
            this.user = user;
        }
    }
}
