/*
 * Wires FTPTabbedView's annotated view fields and its click handler to views found in the given
 * source, and undoes that on unbind. The constructor assigns the toolbar, the tab layout, the
 * buttons layout, the pager and the connect button, and routes clicks on that button to
 * target.onClick. unbind clears the same fields and removes the listener. The binding keeps its
 * target until unbind, and a second unbind throws.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.ui.WrapContentPager;

public class FTPTabbedView_ViewBinding<T extends FTPTabbedView> implements Unbinder {
    protected T target;
    /**
     * Kept separately, so unbind can still remove the listener after target.connectButton has been
     * nulled.
     */
    private   View connectButtonView;

    public FTPTabbedView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, if the id is missing or the view has the wrong
        // type.
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.buttonsLayout = finder.findRequiredViewAsType(source, R.id.buttonsLayout, "field 'buttonsLayout'", RelativeLayout.class);
        target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", WrapContentPager.class);
        // The button is found once as a plain View and then cast, so the same View object carries
        // both the field and the listener.
        view = finder.findRequiredView(source, R.id.connectButton, "field 'connectButton' and method 'onClick'");
        target.connectButton = finder.castView(view, R.id.connectButton, "field 'connectButton'", Button.class);
        this.connectButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // Setting this.target to null last is what makes the null check reject a second unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.toolbar = null;
            target.tablayout = null;
            target.buttonsLayout = null;
            target.viewPager = null;
            target.connectButton = null;
            this.connectButtonView.setOnClickListener(null);
            this.connectButtonView = null;
            this.target = null;
        }
    }
}
