// Stand-in for com.box.androidsdk.content.models.BoxUser (Box Android SDK, not served): the
// signed-in user with the storage figures taken when the session signed in.
package com.box.androidsdk.content.models;

public class BoxUser {

    private final String id;
    private final String login;
    private final Long spaceAmount;
    private final Long spaceUsed;

    BoxUser(String id, String login, long spaceAmount, long spaceUsed) {
        this.id = id;
        this.login = login;
        this.spaceAmount = spaceAmount;
        this.spaceUsed = spaceUsed;
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    /**
     * The account's quota in bytes.
     */
    public Long getSpaceAmount() {
        return spaceAmount;
    }

    /**
     * Bytes the account's files take.
     */
    public Long getSpaceUsed() {
        return spaceUsed;
    }
}
