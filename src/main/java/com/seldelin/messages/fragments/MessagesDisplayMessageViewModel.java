/*
 * Holds the state of the message display screen: the message shown, a forward draft built from it,
 * its attachments, and a mode LiveData that starts at DISPLAY and that isMode and setMode read and
 * write.
 */
package com.seldelin.messages.fragments;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.settings.fragment.SettingsViewModel;

import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import gmail.ConsumableFlag;

import text.TextHelpers;

import java.util.ArrayList;

public final class MessagesDisplayMessageViewModel extends SettingsViewModel {
    public GMailMessage message;
    public OutboxMessage outboxMessage;
    public boolean portrait;
    public final transient ArrayList attachments = new ArrayList<>();
    public ConsumableFlag cancelFlag = new ConsumableFlag(null);
    public boolean opened = false;
    public final MutableLiveData mode = new MutableLiveData(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);


    /**
     * Requires message to be set, since it is dereferenced without a check.
     */
    public final void prepareForward() {
        OutboxMessage outboxMessage = new OutboxMessage(OutboxMessage.Type.FORWARD);
        outboxMessage.mimeMessage = this.message.getMimeMessage(false);
        outboxMessage.setOriginalMessageFolderXListName(this.message.getFolderXlistName());

        String subject = "";
        String s = this.message.getDecodedSubject();
        // A null or empty subject leaves the forward subject as "".
        if (!TextUtils.isEmpty(s)) {
            String lowerSubject = s.toLowerCase();
            // Matching uses the lowercased subject, so "FW: Report" or "Fwd: x" is kept as is,
            // while "Report" is passed to TextHelpers.concat with "Fwd:" and a space.
            if (lowerSubject.startsWith("fwd:") || lowerSubject.startsWith("fw:")) {
                subject = s;
            } else {
                subject = TextHelpers.concat("Fwd:", " ", s);
            }
        }

        outboxMessage.setSubject(subject);
        outboxMessage.setMessageText("");
        outboxMessage.takeSnapshot();
        this.outboxMessage = outboxMessage;
    }

    public final boolean isMode(MessagesDisplayMessageFragmentVM.Mode expected) {
        // Calling equals on expected means a null argument throws, while a null current value just
        // yields false.
        return expected.equals(this.mode.getValue());
    }

    public final void setMode(MessagesDisplayMessageFragmentVM.Mode m) {
        this.mode.setValue(m);
    }
}
