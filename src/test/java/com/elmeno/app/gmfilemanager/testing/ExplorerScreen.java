package com.elmeno.app.gmfilemanager.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The explorer as a user drives it: rows, their selection, the toolbar menu, the row menu, name dialogs. */
public final class ExplorerScreen {

    public final ExplorerActivity activity;

    private ExplorerScreen(ExplorerActivity activity) {
        this.activity = activity;
    }

    /** Opens the explorer on a folder of the device, as the dashboard does. */
    public static ExplorerScreen open(File folder) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class);
        intent.putExtra("path", folder.getPath());
        intent.putExtra("type", 1);
        return open(intent);
    }

    private static final List<ActivityController<ExplorerActivity>> OPENED = new ArrayList<>();

    /**
     * Opens the explorer with the intent the app started it with (a dashboard row, a sign-in);
     * closeAll closes it.
     */
    public static ExplorerScreen open(Intent intent) throws Exception {
        ActivityController<ExplorerActivity> controller = Robolectric.buildActivity(ExplorerActivity.class, intent).setup();
        // An earlier test's explorers went with its application: opened keeps this test's.
        OPENED.removeIf(opened -> opened.get().getApplication() != RuntimeEnvironment.getApplication());
        OPENED.add(controller);
        ExplorerScreen screen = new ExplorerScreen(controller.get());
        screen.settle();
        return screen;
    }

    /**
     * Closes the explorers of opened: their listeners (the copy service's broadcasts) must not
     * outlive the test, whose cloud folders go with it.
     */
    public static void closeAll() {
        for (ActivityController<ExplorerActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Lets the listing's background work post back, and lays the list out. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        recycler().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler().layout(0, 0, 1080, 4000);
    }

    private RecyclerView recycler() {
        return (RecyclerView) activity.findViewById(R.id.explorerRecycler);
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView recycler = recycler();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.itemFileName)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        RecyclerView recycler = recycler();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.itemFileName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names());
    }

    /** Long-presses the first name (selection mode) and taps the others. */
    public void select(String... names) throws InterruptedException {
        row(names[0]).findViewById(R.id.second).performLongClick();
        settle();
        for (int i = 1; i < names.length; i++) {
            row(names[i]).findViewById(R.id.second).performClick();
            settle();
        }
    }

    public void tap(String name) throws InterruptedException {
        row(name).findViewById(R.id.second).performClick();
        settle();
    }

    /** The toolbar menu as the activity builds it now. */
    private Menu optionsMenu() {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks a toolbar entry by its title, as the menu shows it now. */
    public void menu(String title) throws InterruptedException {
        Menu menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                if (!((MenuItemImpl) item).invoke()) {
                    activity.onOptionsItemSelected(item);
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no toolbar entry " + title + " in " + menuTitles());
    }

    /** Titles of the toolbar entries, as the menu shows them now. */
    public List<String> menuTitles() {
        Menu menu = optionsMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** Opens a row's own menu and picks an entry by its title. */
    public void rowMenu(String name, String title) throws InterruptedException {
        ListView list = openRowMenu(name);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row entry " + title + " for " + name + " in " + popupTitles());
    }

    public List<String> rowMenuTitles(String name) {
        openRowMenu(name);
        return popupTitles();
    }

    private ListView openRowMenu(String name) {
        row(name).findViewById(R.id.properties).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup();
    }

    /** The list of the menu that opened last. */
    private static ListView popup() {
        return Device.viewIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
    }

    /** Titles of the entries of the menu that opened last (a row's own menu, or an app row's on a tap). */
    public static List<String> popupTitles() {
        ListView list = popup();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** Types a name into the open name dialog and confirms it. */
    public void answer(String text) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.explorerNameInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Searches the source for the query from the toolbar, and waits for the results. */
    public void search(String query) throws InterruptedException {
        menu("Search");
        answer(query);
        Device.settle();
        settle();
    }

    /** Opens the explorer on a category, as the dashboard does. */
    public static ExplorerScreen openCategory(String category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("type", 1);
        return open(intent);
    }

    public void crumb(String text) throws InterruptedException {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.explorerBreadCrumb)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().endsWith(text)) {
                strip.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no crumb " + text);
    }

    public void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Runs the services the app started, as the system would deliver them; gives the last one. */
    public Service runServices() throws Exception {
        Service last = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                last = startService(intent);
                Device.settle();
            }
        }
        settle();
        return last;
    }

    /** Delivers one service intent without waiting for its work. */
    @SuppressWarnings("unchecked")
    public static Service startService(Intent intent) throws Exception {
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }
}
