/*
 * Holds one device's profile data read from a JSON object, with the profile image optionally
 * downloaded from the profile URL at construction time. The JSON constructor sends every parsed
 * value through one private setter. Equality compares every field by value. Missing JSON keys
 * leave string fields null and the push-id flag false.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

import com.lanlazo.paprika.transfer.storage.HttpUtils;

public class DeviceProfile {
    private String profileName;
    private byte[] profileImage;
    private String profileUrl;
    private String deviceName;
    private String deviceId;
    private String osType;
    private boolean hasPushId;

    public DeviceProfile() {
    }

    /**
     * The image is fetched only when loadImage is true and profile_url is present. An IOException
     * during the download leaves the image null and does not fail construction. A malformed URL
     * string also ends up there, because MalformedURLException is an IOException.
     */
    public DeviceProfile(JSONObject obj, boolean loadImage) {
        String url = obj.optString("profile_url", null);
        byte[] image = null;

        if (loadImage && url != null)
            try {
                image = HttpUtils.download(new URL(url));
            } catch (IOException e) {
                // The image stays null when the download fails.
            }

        assignFields(
            obj.optString("profile_name", null),
            image,
            url,
            obj.optString("device_name", null),
            obj.optString("device_id", null),
            obj.optString("os_type", null),
            obj.optBoolean("has_pushid", false));
    }

    /**
     * Sets all seven fields in one call, so the JSON constructor cannot leave one field stale
     * while filling the others.
     */
    private void assignFields(String profileName, byte[] profileImage, String profileUrl, String deviceName, String deviceId, String osType, boolean hasPushId) {
        this.profileName = profileName;
        this.profileImage = profileImage;
        this.profileUrl = profileUrl;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.osType = osType;
        this.hasPushId = hasPushId;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOsType() {
        return osType;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument also returns false here, since instanceof is false for null.
        if (!(obj instanceof DeviceProfile))
            return false;

        DeviceProfile another = (DeviceProfile) obj;

        // Each string field is compared by value, with a null string matching only another null
        // string; the image bytes are compared by content,
        // and a null image matches only another null image.
        return sameString(profileName, another.profileName)
            && Arrays.equals(profileImage, another.profileImage)
            && sameString(profileUrl, another.profileUrl)
            && sameString(deviceName, another.deviceName)
            && sameString(deviceId, another.deviceId)
            && sameString(osType, another.osType)
            && hasPushId == another.hasPushId;
    }

    /**
     * Two nulls count as equal; a null and a non-null string never do.
     */
    private static boolean sameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean hasPushId() {
        return hasPushId;
    }
}
