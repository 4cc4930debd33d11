package com.elmeno.library.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.FeedbackServer;

/** The feedback form, opened from the dashboard's drawer, posts to the replacement feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private FeedbackActivity feedback;

    @Before
    public void openTheForm() throws Exception {
        FeedbackServer.start();
        Device.storage();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        feedback = Drawer.start(dashboard, "Feedback", FeedbackActivity.class).setup().get();
    }

    @After
    public void stopTheServer() {
        FeedbackServer.stop();
    }

    @Test
    public void theTypedFeedbackReachesTheServer() throws Exception {
        Device.tap(feedback, "Problem");
        send("me@example.com", "The list does not refresh");

        // The server has answered, when the form closes with its thanks.
        for (int i = 0; i < 20 && !feedback.isFinishing(); i++) {
            Device.settle();
        }
        assertTrue("the form closes", feedback.isFinishing());
        JsonObject sent = FeedbackServer.feedbacks().get(0);
        assertEquals("me@example.com", sent.get("email").getAsString());
        assertTrue(sent.get("feedbackText").getAsString().startsWith("The list does not refresh"));
        assertEquals("File Manager", sent.get("application").getAsString());
        // "Problem", ticked, is the type sent.
        assertEquals(1, sent.get("feedbackTypeId").getAsInt());
    }

    @Test
    public void aBadAddressIsRefusedByTheForm() throws Exception {
        send("me-at-example", "The list does not refresh");

        assertNotNull(((EditText) feedback.findViewById(R.id.emailEditText)).getError());
        assertTrue(FeedbackServer.feedbacks().isEmpty());
    }

    @Test
    public void aFailedSendLetsTheUserSendAgain() throws Exception {
        // The form keeps the server's address; nothing answers there now.
        FeedbackServer.stop();
        send("me@example.com", "The list does not refresh");
        View button = feedback.findViewById(R.id.sendButton);
        for (int i = 0; i < 20 && !button.isEnabled(); i++) {
            Device.settle();
        }
        assertTrue(button.isEnabled());
        assertFalse(feedback.isFinishing());
    }

    private void send(String email, String text) throws InterruptedException {
        ((EditText) feedback.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) feedback.findViewById(R.id.problemEditText)).setText(text);
        feedback.findViewById(R.id.sendButton).performClick();
        Device.settle();
    }
}
