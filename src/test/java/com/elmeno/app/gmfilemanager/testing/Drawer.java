package com.elmeno.app.gmfilemanager.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elmeno.app.gmfilemanager.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The navigation drawer of the dashboard and the cloud list, driven as a user does. */
public final class Drawer {

    private Drawer() {
    }

    /** Opens the drawer with the toolbar's navigation button. */
    public static void open(Activity screen) throws InterruptedException {
        View drawer = screen.findViewById(R.id.navDrawer);
        ViewGroup toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount() && !((DrawerLayout) drawer.getParent()).isDrawerOpen(drawer); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The slide runs on frames; the view is not drawn here, so each frame's scroll is computed as a draw would.
        DrawerLayout layout = (DrawerLayout) drawer.getParent();
        for (int frame = 0; frame < 100 && !layout.isDrawerOpen(drawer); frame++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue("the drawer opens", layout.isDrawerOpen(drawer));
    }

    /** Opens the drawer, taps the entry or row it shows with this text and returns the activity intent the tap started. */
    public static Intent tap(Activity screen, String text) throws InterruptedException {
        open(screen);
        Device.tap(screen.findViewById(R.id.navDrawer), text);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the entry " + text + " starts a screen", started);
        return started;
    }

    /** Taps the entry or row with this text, which must start this activity, and builds the activity from the tap's intent. */
    public static <T extends Activity> ActivityController<T> start(Activity screen, String text, Class<T> activity) throws InterruptedException {
        Intent started = tap(screen, text);
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(activity, started);
    }
}
