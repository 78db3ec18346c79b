/*
 * Helpers for the Robolectric tests of the message screens. They advance the paused main looper,
 * poll a condition for a bounded time, start MessagesActivity and wait for the mail service, read
 * delivered mail from GmailServer, and find views and dialogs. connected comes first in a test
 * because it starts the activity the other steps work on. connected and received do their waiting
 * through Phone.await.
 */
package com.seldelin.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** Steps the tests take on the screens: let the looper run, click, find a dialog by its text. */
final class WriteSteps {
    private WriteSteps() {
    }

    /** Runs the main looper a little past the 200 ms click debounce, which goes by the wall clock. */
    static void idle() {
        // idleFor moves only Robolectric's clock, so the sleep is what lets real time pass; both
        // steps exceed 200 ms so that the next click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        try {
            Thread.sleep(210);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that idle() needs no throws clause in its callers.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and its clock until the condition holds, letting background work finish (ten seconds at most). */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep make the ten seconds, and each round also runs 50 ms of looper
        // time. The loop returns quietly when time runs out, so callers assert the condition
        // again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The controller of the activity that connected last started, to take it through its lifecycle. */
    static org.robolectric.android.controller.ActivityController<MessagesActivity> controller;

    /** Starts the activity and lets the mail service connect to the Gmail stand-in. */
    static MessagesActivity connected(android.content.Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume so its views exist before
        // the steps look for them.
        controller = org.robolectric.Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        MessagesActivity activity = controller.get();
        com.seldelin.host.Phone.await(activity.getApplication(), com.seldelin.messages.service.GMailService::isConnected);
        idle();
        return activity;
    }

    /** The message that the stand-in's SMTP side delivered to the address, once it has (thirty seconds at most: a send may wait for the service to reconnect). */
    static jakarta.mail.internet.MimeMessage received(android.app.Application app, String to) throws Exception {
        jakarta.mail.internet.MimeMessage[] found = new jakarta.mail.internet.MimeMessage[1];
        for (int i = 0; i < 3 && found[0] == null; i++) com.seldelin.host.Phone.await(app, () -> {
            for (com.icegreen.greenmail.store.StoredMessage stored : com.seldelin.host.GmailServer.get().host().getAllMessages()) {
                try {
                    if (java.util.Arrays.toString(stored.getMimeMessage().getAllRecipients()).contains(to)) found[0] = stored.getMimeMessage();
                } catch (jakarta.mail.MessagingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the message's parts, however deep. */
    static String body(jakarta.mail.Part part) throws Exception {
        Object content = part.getContent();
        if (content instanceof jakarta.mail.Multipart) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((jakarta.mail.Multipart) content).getCount(); i++) text.append(body(((jakarta.mail.Multipart) content).getBodyPart(i)));
            return text.toString();
        }
        // Content that is neither text nor multipart, such as an attachment's stream, adds
        // nothing.
        return content instanceof String ? (String) content : "";
    }

    static void click(MessagesActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The button whose tag names the method, as the layouts name the click handlers. */
    static View tagged(View root, String tag) {
        // Gives the first view in the tree whose tag equals the string, or null.
        return root.findViewWithTag(tag);
    }

    /** The showing dialog whose message is the text (the trial dialog may be showing too). */
    static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs that were shown and later dismissed, which getShownDialogs
            // may still list.
            if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), message)) return dialog;
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // contentEquals needs the whole text to match, not a part of it; the search goes depth
        // first through the decor view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
