/*
 * Connects a DashboardActivity's view fields to the views in its layout and later clears them. The
 * constructor looks up each required view by resource id in the given source, casts it to the
 * field's type and assigns it. unbind sets every one of those fields back to null and drops the
 * target. A binding is used for one constructor call and at most one successful unbind, and it can
 * only be created once the layout holding these ids is in place.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class DashboardActivity_ViewBinding<T extends DashboardActivity> implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, and that is how a second unbind is
     * detected.
     */
    protected T target;

    public DashboardActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class. The quoted text names the field in that error message and is not tied to the
        // field itself.
        target.categoryRecyclerView = finder.findRequiredViewAsType(source, R.id.categoryRecyclerView, "field 'categoryRecyclerView'", RecyclerView.class);
        target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.addNewCategoryButton = finder.findRequiredViewAsType(source, R.id.addNewCategoryButton, "field 'addNewCategoryButton'", Button.class);
        target.analyseButton = finder.findRequiredViewAsType(source, R.id.analyseButton, "field 'analyseButton'", Button.class);
        target.dataSourceRecyclerView = finder.findRequiredViewAsType(source, R.id.dataSourceRecyclerView, "field 'dataSourceRecyclerView'", RecyclerView.class);
        target.activityDashboardDrawer = finder.findRequiredViewAsType(source, R.id.activity_dashboard_drawer, "field 'activityDashboardDrawer'", DrawerLayout.class);
        target.showMoreTextView = finder.findRequiredViewAsType(source, R.id.showMoreTextView, "field 'showMoreTextView'", TextView.class);
        target.showMoreLayout = finder.findRequiredViewAsType(source, R.id.showMoreLayout, "field 'showMoreLayout'", FrameLayout.class);

        // Field and id names differ here: addCloudButton is a RelativeLayout found under
        // R.id.addCloud, so any change to that id or view type in the layout has to be matched
        // here.
        target.addCloudButton = finder.findRequiredViewAsType(source, R.id.addCloud, "field 'addCloudButton'", RelativeLayout.class);
        target.arrowImageView = finder.findRequiredViewAsType(source, R.id.arrowImageView, "field 'arrowImageView'", ImageView.class);

        target.categoryLinearLayout = finder.findRequiredViewAsType(source, R.id.categoryLinearLayout, "field 'categoryLinearLayout'", LinearLayout.class);
        target.cloudLayout = finder.findRequiredViewAsType(source, R.id.cloudLayout, "field 'cloudLayout'", RelativeLayout.class);
        target.showMoreInnerLayout = finder.findRequiredViewAsType(source, R.id.showMoreInnerLayout, "field 'showMoreInnerLayout'", LinearLayout.class);
        // The id is spelled nestedScroolView while the field is nestedScrollView; the id follows
        // the layout's spelling, not the field's.
        target.nestedScrollView = finder.findRequiredViewAsType(source, R.id.nestedScroolView, "field 'nestedScrollView'", NestedScrollView.class);
        target.cardView = finder.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.adLayout = finder.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", RelativeLayout.class);
        target.txtMemoryStatus = finder.findRequiredViewAsType(source, R.id.txtMemoryStatus, "field 'txtMemoryStatus'", TextView.class);
        // In the same way, the id is txtQuickCategories while the field is txtQuickCatoggories,
        // and each keeps its own spelling.
        target.txtQuickCatoggories = finder.findRequiredViewAsType(source, R.id.txtQuickCategories, "field 'txtQuickCatoggories'", TextView.class);
        target.memoryStatusLayout = finder.findRequiredViewAsType(source, R.id.memoryStatusLayout, "field 'memoryStatusLayout'", RelativeLayout.class);


    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing every bound field lets the activity drop its view references, so each field
        // bound in the constructor needs a matching line here.
        target.categoryRecyclerView = null;
        target.searchView = null;
        target.toolbar = null;
        target.addNewCategoryButton = null;
        target.analyseButton = null;
        target.dataSourceRecyclerView = null;
        target.activityDashboardDrawer = null;
        target.showMoreTextView = null;
        target.showMoreLayout = null;
        target.addCloudButton = null;
        target.arrowImageView = null;
        target.categoryLinearLayout = null;
        target.cloudLayout = null;
        target.showMoreInnerLayout = null;
        target.nestedScrollView = null;
        target.cardView = null;
        target.adLayout = null;
        target.txtMemoryStatus = null;
        target.txtQuickCatoggories = null;
        target.memoryStatusLayout = null;

        // Clearing target last marks this binding as used up.
        this.target = null;
    }
}
