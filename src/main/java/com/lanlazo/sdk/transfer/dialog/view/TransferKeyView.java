/*
 * Shows a transfer key with a ten-minute countdown beneath it. create inflates the layout, fills
 * in the key, records the start time and posts two runnables on a shared Handler: tickTask
 * refreshes the remaining time every half second, and expireTask swaps in the expired message
 * after 600000 ms and cancels both. Detaching the view from its window cancels both as well.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;

public class TransferKeyView extends LinearLayout {
    private TextView timeView;

    public TransferKeyView(Context context) {
        super(context);
    }

    public TransferKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bound to the main looper, so both runnables run on the UI thread and may touch views
     * directly.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable expireTask = new Runnable() {
        @Override
        public void run() {
            timeView.setText(String.format(getResources().getString(R.string.message_key_expired), key));
            stopTimers();
        }
    };
    protected Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Remaining seconds come from wall-clock elapsed time rather than a tick count, so
            // late ticks don't drift. For example, 125400 ms elapsed gives 125 s and diff 475.
            // Reposting stops once diff reaches zero.
            long diff = 600 - (System.currentTimeMillis() - startTime) / 1000;
            showRemainingTime(diff);
            if (diff > 0) {
                handler.postDelayed(this, 500);
            }
        }
    };
    public static TransferKeyView create(LayoutInflater inflater, final String key, View.OnClickListener cancelClickListener) {
        if (inflater == null || key == null || key.isEmpty()) {
            return null;
        }

        TransferKeyView result = (TransferKeyView) inflater.inflate(R.layout.ts_dialog_send, null);

        TextView textKey = (TextView)result.findViewById(R.id.keyView);
        if (textKey != null) {
            textKey.setText(key);
        }
        result.findViewById(R.id.cancel).setOnClickListener(cancelClickListener);

        // key and timeView must be set before the first showRemainingTime call and before either
        // runnable can run, since both read them.
        result.key = key;
        result.timeView = (TextView)result.findViewById(R.id.textKeyTime);
        result.startTime = System.currentTimeMillis();
        result.handler.postDelayed(result.tickTask, 500);
        result.handler.postDelayed(result.expireTask, 600000);
        result.showRemainingTime(600);

        return result;
    }
    private String key;
    private long startTime;

    private void stopTimers() {
        handler.removeCallbacks(expireTask);
        handler.removeCallbacks(tickTask);
    }

    private void showRemainingTime(long t) {
        // Clamps negatives so a late tick shows 00:00. With t = 475, 475 / 60 = 7 and 475 % 60 =
        // 55, which renders as 07:55.
        t = Math.max(t, 0);
        String str = String.format("<font color=#FF2D55>%02d:%02d</font>", t / 60, t % 60);
        timeView.setText(Html.fromHtml(String.format(getContext().getString(R.string.message_key_time), str)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending callbacks so neither runnable fires on a view that has left the window.
        stopTimers();
    }


}
