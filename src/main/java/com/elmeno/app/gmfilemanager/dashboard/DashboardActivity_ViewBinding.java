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
    protected T target;

    /**
     * Each lookup uses the view id for the field and the field name in quotes, which serves as the
     * label in the error if a view is missing or of another type.
     */
    public DashboardActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.categoryRecyclerView = finder.b(source, R.id.categoryRecyclerView, "field 'categoryRecyclerView'", RecyclerView.class);
        target.searchView = finder.b(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.addNewCategoryButton = finder.b(source, R.id.addNewCategoryButton, "field 'addNewCategoryButton'", Button.class);
        target.analyseButton = finder.b(source, R.id.analyseButton, "field 'analyseButton'", Button.class);
        target.dataSourceRecyclerView = finder.b(source, R.id.dataSourceRecyclerView, "field 'dataSourceRecyclerView'", RecyclerView.class);
        target.activityDashboardDrawer = finder.b(source, R.id.activity_dashboard_drawer, "field 'activityDashboardDrawer'", DrawerLayout.class);
        target.showMoreTextView = finder.b(source, R.id.showMoreTextView, "field 'showMoreTextView'", TextView.class);
        target.showMoreLayout = finder.b(source, R.id.showMoreLayout, "field 'showMoreLayout'", FrameLayout.class);

        // The field addCloudButton is bound to the id addCloud and typed as a RelativeLayout, not
        // a Button, so the layout element must stay a RelativeLayout.
        target.addCloudButton = finder.b(source, R.id.addCloud, "field 'addCloudButton'", RelativeLayout.class);
        target.arrowImageView = finder.b(source, R.id.arrowImageView, "field 'arrowImageView'", ImageView.class);

        target.categoryLinearLayout = finder.b(source, R.id.categoryLinearLayout, "field 'categoryLinearLayout'", LinearLayout.class);
        target.cloudLayout = finder.b(source, R.id.cloudLayout, "field 'cloudLayout'", RelativeLayout.class);
        target.showMoreInnerLayout = finder.b(source, R.id.showMoreInnerLayout, "field 'showMoreInnerLayout'", LinearLayout.class);
        // The id is spelled nestedScroolView in the layout; renaming the field does not change it,
        // and the id and layout have to change together.
        target.nestedScrollView = finder.b(source, R.id.nestedScroolView, "field 'nestedScrollView'", NestedScrollView.class);
        target.cardView = finder.b(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.adLayout = finder.b(source, R.id.adLayout, "field 'adLayout'", RelativeLayout.class);
        target.txtMemoryStatus = finder.b(source, R.id.txtMemoryStatus, "field 'txtMemoryStatus'", TextView.class);
        // The field keeps its own spelling, txtQuickCatoggories, while the id is
        // txtQuickCategories; the quoted name must match the field.
        target.txtQuickCatoggories = finder.b(source, R.id.txtQuickCategories, "field 'txtQuickCatoggories'", TextView.class);
        target.memoryStatusLayout = finder.b(source, R.id.memoryStatusLayout, "field 'memoryStatusLayout'", RelativeLayout.class);


    }

}
