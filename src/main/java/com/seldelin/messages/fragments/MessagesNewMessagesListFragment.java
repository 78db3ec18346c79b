/*
 * Reuses the archive list fragment and narrows it to unread messages of the inbox. It does this by
 * adding to the query built by the parent and by giving the screen its own view model and title.
 * The parent class drives loading; this class only overrides the hooks it calls.
 */
package com.seldelin.messages.fragments;

import android.database.DatabaseUtils;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.shared.BaseApplication;

import app.mail.StringIds;
import app.messages.actions.DelayedContentObserver;
import app.messages.actions.NewMessagesViewModel;
import observers.BaseDelayedContentObserver;

/**
 * The unread messages of the inbox: the messages list limited to unread INBOX rows, without the
 * folder filter button.
 */
public class MessagesNewMessagesListFragment extends MessagesSelectArchivesFragment<NewMessagesViewModel> {

    @Override
    public Class getViewModelClass() {
        return NewMessagesViewModel.class;
    }

    @Override
    public String getNavbarTitle() {
        return BaseApplication.instance.getString(StringIds.messages_new_messages_fragment_navbar_title);
    }

    @Override
    public String buildFilterQuery() {
        // sqlEscapeString wraps the folder name in single quotes and doubles any quote inside it.
        // For example, a parent filter F becomes: F AND FOLDER_X_LIST_NAME='<name>' AND READ=0.
        return super.buildFilterQuery() + " AND FOLDER_X_LIST_NAME=" + DatabaseUtils.sqlEscapeString(GMailFolder.INBOX.getXListName()) + " AND READ=0";
    }

    @Override
    public BaseDelayedContentObserver getContentObserver() {
        // Same life as the archives observer: made once, reset in doOnDestroyView.
        if (this.contentObserver == null) {
            // Created lazily on first request, so repeated calls return the same observer until
            // the field is cleared.
            this.contentObserver = new DelayedContentObserver(this, new FragmentObserver(this, 0), 0);
        }
        return this.contentObserver;
    }
}
