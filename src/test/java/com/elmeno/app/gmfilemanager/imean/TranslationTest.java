package com.elmeno.app.gmfilemanager.imean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.gmfilemanager.imean.ui.main.iMeanMainActivity;
import com.elmeno.app.gmfilemanager.imean.ui.onetranslate.OneTranslateActivity;
import com.elmeno.app.gmfilemanager.imean.ui.translate.TranslateActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.TranslationServer;

/**
 * Crowd translation: sign in with Google, pick a language of the project, read its keys, add a
 * translation and vote on it. The translation API is the stand-in server from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TranslationTest {

    @Before
    public void startServer() throws Exception {
        TranslationServer.start();
        TranslationServer.addProject(2, "File Manager", null, "English");
        TranslationServer.addLanguage(2, 1, "Türkçe", "tr", null);
        TranslationServer.addLanguage(2, 2, "Deutsch", "de", null);
        for (String key : new String[]{"Open", "Delete", "Rename", "Copy", "Move", "Share", "Cut", "Paste", "Zip", "Unzip", "Hide"}) {
            TranslationServer.addKey(2, key);
        }
    }

    @After
    public void stopServer() {
        TranslationServer.stop();
    }

    @Test
    public void signsInTranslatesAKeyAndVotesOnIt() throws Exception {
        Device.storage();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        iMeanLoginActivity login = Drawer.start(dashboard, "Help translate", iMeanLoginActivity.class).setup().get();
        // Google's button is a frame around the button a user taps.
        ((ViewGroup) login.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        // The sign-in service answers request 369 with the signed-in account.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(369, signIn.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"ayse@example.com\","
                + "\"displayName\":\"Ayşe\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[\"profile\",\"email\"]}");
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Device.settle();

        iMeanMainActivity main = Robolectric.buildActivity(iMeanMainActivity.class, Device.nextStarted(iMeanMainActivity.class)).setup().get();
        Device.settle();
        List<String> texts = Device.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ayşe", "File Manager", "English", "Türkçe", "Deutsch")));

        Device.tap(main, "Deutsch");
        ActivityController<TranslateActivity> translating = Robolectric.buildActivity(TranslateActivity.class, Device.nextStarted(TranslateActivity.class)).setup();
        TranslateActivity translate = translating.get();
        Device.settle();
        assertEquals("Open", text(translate, R.id.translateKeyEditText));
        assertEquals("1/11", text(translate, R.id.orderText));
        // A key with no translation yet: the button saves what is typed.
        assertEquals("Save", text(translate, R.id.confirmText));
        ((EditText) translate.findViewById(R.id.translateWord)).setText("Öffnen");
        translate.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("0", voteCount(translate, "Öffnen"));
        // Confirm votes for the translation in the field: the second one just added, then the
        // shown one after a down-vote on another row.
        ((EditText) translate.findViewById(R.id.translateWord)).setText("Aufmachen");
        translate.findViewById(R.id.confirm).performClick();
        settle();
        translate.findViewById(R.id.confirm).performClick();
        settle();
        translate.findViewById(R.id.back).performClick();
        settle();
        assertEquals("1", voteCount(translate, "Aufmachen"));
        row(translate, "Öffnen").findViewById(R.id.removeConfirm).performClick();
        settle();
        assertEquals("Aufmachen", text(translate, R.id.translateWord));
        translate.findViewById(R.id.confirm).performClick();
        settle();
        translate.findViewById(R.id.back).performClick();
        settle();
        assertEquals("-1", voteCount(translate, "Öffnen"));
        // Pages hold 10 keys: the tenth asks for the next page.
        for (int i = 0; i < 10; i++) {
            translate.findViewById(R.id.next).performClick();
            Device.settle();
        }
        assertEquals("Hide", text(translate, R.id.translateKeyEditText));
        assertEquals("11/11", text(translate, R.id.orderText));

        // The word field opens the key's editor; its result is the new translation.
        translate.findViewById(R.id.translateWord).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(translate).getNextStartedActivityForResult();
        translating.pause().stop();
        OneTranslateActivity editor = Robolectric.buildActivity(OneTranslateActivity.class, edit.intent).setup().get();
        assertEquals("Hide", text(editor, R.id.translateKey));
        ((EditText) editor.findViewById(R.id.translate)).setText("Ausblenden");
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.isFinishing());
        translating.restart();
        shadowOf(translate).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        translating.resume();
        settle();
        assertEquals("0", voteCount(translate, "Ausblenden"));

        row(translate, "Ausblenden").findViewById(R.id.addConfirm).performClick();
        settle();
        assertEquals("1", voteCount(translate, "Ausblenden"));
        // Confirm on the last key votes and starts the list again; a throw on the main thread
        // would stop the app.
        Thread looper = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = looper.getUncaughtExceptionHandler();
        looper.setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        translate.findViewById(R.id.confirm).performClick();
        settle();
        looper.setUncaughtExceptionHandler(handler);
        assertEquals("Open", text(translate, R.id.translateKeyEditText));
        assertEquals("1/11", text(translate, R.id.orderText));
    }

    @Test
    public void continuingWithoutSigningInAsksToSignInAgain() throws Exception {
        iMeanLoginActivity login = Robolectric.buildActivity(iMeanLoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        iMeanMainActivity main = Robolectric.buildActivity(iMeanMainActivity.class, Device.nextStarted(iMeanMainActivity.class)).setup().get();
        assertTrue(main.isFinishing());
        assertNotNull(Device.nextStarted(iMeanLoginActivity.class));
    }

    /** Lets the answer arrive and the screen lay out its new rows. */
    private static void settle() throws InterruptedException {
        Device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(Activity screen, String translation) {
        View row = Device.find(screen.findViewById(R.id.translateList), translation);
        while (row.findViewById(R.id.confirmCount) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static String voteCount(Activity screen, String translation) {
        return ((TextView) row(screen, translation).findViewById(R.id.confirmCount)).getText().toString();
    }
}
