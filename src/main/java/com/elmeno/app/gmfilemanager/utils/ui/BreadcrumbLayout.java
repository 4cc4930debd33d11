package com.elmeno.app.gmfilemanager.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of crumbs, one per directory opened, the selected one last. Adding a crumb
 * selects it; tapping or selecting an earlier crumb drops the crumbs after it.
 */
public class BreadcrumbLayout extends HorizontalScrollView {

    public interface BreadcrumbListener {
        void onCrumbChanged(BreadcrumbItem breadcrumbItem);

        void onCrumbSelected(BreadcrumbItem breadcrumbItem);

        void onCrumbReselected(BreadcrumbItem breadcrumbItem);
    }

    public class BreadcrumbItem {
        private final TextView view;
        private String text;
        private Object tag;
        private String path;
        private FileItem fileItem;

        private BreadcrumbItem() {
            view = new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCrumb(BreadcrumbItem.this);
                }
            });
        }

        public BreadcrumbItem setText(String text) {
            this.text = text;
            return this;
        }

        public BreadcrumbItem setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public BreadcrumbItem setPath(String path) {
            this.path = path;
            return this;
        }

        public String getPath() {
            return path;
        }

        public BreadcrumbItem setFileItem(FileItem fileItem) {
            this.fileItem = fileItem;
            return this;
        }

        public FileItem getFileItem() {
            return fileItem;
        }
    }

    private final LinearLayout crumbStrip;
    private final List<BreadcrumbItem> crumbs = new ArrayList<>();
    private int selectedPosition = -1;
    private BreadcrumbListener listener;

    public BreadcrumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        crumbStrip = new LinearLayout(context);
        crumbStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(crumbStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnBreadcrumbSelectedListener(BreadcrumbListener listener) {
        this.listener = listener;
    }

    public int getCrumbCount() {
        return crumbs.size();
    }

    public int getSelectedCrumbPosition() {
        return selectedPosition;
    }

    public BreadcrumbItem getCrumbAt(int position) {
        return crumbs.get(position);
    }

    public BreadcrumbItem newCrumb() {
        return new BreadcrumbItem();
    }

    /**
     * Appends the crumb after the selected one, in place of any crumbs that followed it, and
     * selects it without reporting a selection.
     */
    public void addCrumb(BreadcrumbItem item) {
        dropCrumbsAfter(selectedPosition);
        crumbs.add(item);
        crumbStrip.addView(item.view);
        selectedPosition = crumbs.size() - 1;
        refreshCrumbs();
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
        if (listener != null) {
            listener.onCrumbChanged(item);
        }
    }

    public void selectCrumb(BreadcrumbItem item) {
        int position = crumbs.indexOf(item);
        if (position < 0) {
            return;
        }
        if (position == selectedPosition) {
            if (listener != null) {
                listener.onCrumbReselected(item);
            }
            return;
        }
        dropCrumbsAfter(position);
        selectedPosition = position;
        refreshCrumbs();
        if (listener != null) {
            listener.onCrumbSelected(item);
        }
    }

    public void dropCrumbsAfter(int position) {
        while (crumbs.size() > position + 1) {
            BreadcrumbItem removed = crumbs.remove(crumbs.size() - 1);
            crumbStrip.removeView(removed.view);
        }
        selectedPosition = position;
    }

    /**
     * Crumbs after the first are shown behind a separator; the selected crumb is shown at full
     * strength, the others dimmed.
     */
    private void refreshCrumbs() {
        for (int i = 0; i < crumbs.size(); i++) {
            BreadcrumbItem crumb = crumbs.get(i);
            String text = crumb.text == null ? "" : crumb.text;
            crumb.view.setText(i == 0 ? text : "\u203a  " + text);
            crumb.view.setAlpha(i == selectedPosition ? 1f : 0.6f);
        }
    }
}
