/*
 * Displays a transfer key with a ten-minute countdown, an optional status line that opens
 * `linkUri`, and buttons for sharing and opening the store. The host sets the public fields and
 * calls `showKey` and `updateFeatureName`. Both return early until `onViewCreated` has bound the
 * views, and `onViewCreated` calls them itself, so values set earlier still appear. `showKey`
 * posts two main-looper callbacks: `tickTask` refreshes the remaining time every 500 ms, and
 * `expireTask` replaces the text after 600000 ms. `cancelTimers` removes both, and it runs on each
 * `showKey`, on expiry and in `onDestroy`.
 */
package com.lanlazo.sdk.transfer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;

public final class TransferKeyFragment extends Fragment {

    public static interface ShareListener {
        void onShareClicked();
    }

    public String key;
    public Uri linkUri;
    public String statusText;
    public ShareListener shareListener;

    private TextView keyView;
    private TextView featureNameView;
    private TextView keyTimeView;
    private View container;
    private ProgressBar waitProgress;

    /**
     * Wall-clock milliseconds when the current key was shown; the countdown is measured from it.
     */
    private long startTime;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Remaining seconds are 600 minus whole elapsed seconds. For example, 125400 ms
            // elapsed gives 600 - 125 = 475. Reposting stops once the result reaches zero or less.
            long diff = 600 - (System.currentTimeMillis() - startTime) / 1000;
            showRemaining(diff);
            if (diff > 0) {
                handler.postDelayed(this, 500);
            }
        }
    };
    protected Runnable expireTask = new Runnable() {
        @Override
        public void run() {
            keyTimeView.setText(String.format(getResources().getString(R.string.message_key_expired), key));
            cancelTimers();
        }
    };

    /**
     * Negative values are clamped to zero and shown as minutes:seconds in a colored font inside
     * `message_key_time`. For example, 475 gives "07:55".
     */
    private void showRemaining(long diff) {
        long remaining = Math.max(diff, 0);
        keyTimeView.setText(Html.fromHtml(String.format(
                getString(R.string.message_key_time),
                String.format(
                        "<font color=#FF2D55>%02d:%02d</font>",
                        remaining / 60,
                        remaining % 60
                ))));
    }

    private void cancelTimers() {
        handler.removeCallbacks(expireTask);
        handler.removeCallbacks(tickTask);
    }

    public void showKey() {
        if (key == null || keyView == null) {
            return;
        }

        // A six-character key is split into two groups of three, so "123456" shows as "123 456";
        // keys of any other length are shown unchanged.
        if(key.length() == 6) {
            String k1 = key.substring(0,3);
            String k2 = key.substring(3, 6);
            keyView.setText(String.format("%s %s", k1, k2));
        }
        else {
            keyView.setText(key);
        }
        // Removing both callbacks first makes a repeated `showKey` restart the countdown instead
        // of running two at once.
        cancelTimers();
        startTime = System.currentTimeMillis();
        handler.postDelayed(tickTask, 500);
        handler.postDelayed(expireTask, 600000);
        // Shows 10:00 at once, since the first tick runs only after 500 ms.
        showRemaining(600);

        waitProgress.setVisibility(View.INVISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    public void updateFeatureName() {
        if (featureNameView == null) {
            return;
        }
        // A null or empty `statusText` hides the line with GONE, so it takes no space.
        if (statusText != null && !statusText.isEmpty()) {
            featureNameView.setText(statusText);
            featureNameView.setVisibility(View.VISIBLE);
        } else {
            featureNameView.setText("");
            featureNameView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ts_fragment_transfer_key, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyView = (TextView)view.findViewById(R.id.keyView);

        waitProgress = (ProgressBar) view.findViewById(R.id.waitProgress);
        keyTimeView = (TextView) view.findViewById(R.id.textKeyTime);
        container = view.findViewById(R.id.container);

        // The progress bar stays visible until `showKey` runs with a non-null key.
        waitProgress.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);

        featureNameView = (TextView) view.findViewById(R.id.textFeatureName);
        featureNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens `linkUri` with ACTION_VIEW only when an activity is attached, a link is
                // set and `statusText` is not empty.
                if (getActivity() != null && linkUri != null && !statusText.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                    getActivity().startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.shareLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareClicked();
                }
            }
        });

        view.findViewById(R.id.sendAnywhere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    TransferManagerContext.openPlayStore(getContext());
                }
            }
        });

        showKey();
        updateFeatureName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending tick and expiry callbacks so they do not run after the fragment is
        // destroyed.
        cancelTimers();
    }
}
