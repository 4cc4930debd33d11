package com.lanlazo.sdk.transfer.activity;

/**
 * Base of the SDK's information screens (send, receive, transfers): BaseActivity2 with the
 * theme step the screens extend.
 */
public abstract class InformationActivity extends BaseActivity2 {
    @Override
    protected void applyTheme() {
    }
}
