package com.lanlazo.paprika.transfer;

/**
 * The options a task loop hands to its tasks (TaskLoop.options): the URL and push registration
 * of AuthTask.PushRegistration, plus what the app names itself and shows while a transfer runs.
 */
public final class TaskOptions {
    private TaskOptions() {
    }

    public interface Values extends BaseTask.UrlProvider {
        String getClientName();
        String getSecret();
        String getAppName();
        String getDeviceName();
        boolean isShowNotification();
        boolean isUseWakeLock();
        int getSmallIconResId();
        int getColorResId();
        String getChannelId();
        String getTitle();
        String getSubtitle();
        boolean isLogEnabled();
    }
}
