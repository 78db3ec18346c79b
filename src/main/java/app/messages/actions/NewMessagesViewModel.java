package app.messages.actions;

import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM;

/**
 * A view model for new messages
 */
public final class NewMessagesViewModel extends MessagesSelectArchivesFragmentVM {

    /**
     * Only delegates. The separate class lets the new-messages screen request a model apart from
     * the archives one.
     */
    @Override
    public final void reset() {
        super.reset();
    }
}
