/*
 * Binds archive message rows from a cursor into list item views for the archive selection
 * fragment. newView inflates the item view and attaches the fragment and the message read from the
 * current cursor row. CursorAdapter's getView runs bindView after newView and on every reused
 * view. bindView repeats that binding and also sets delete mode from the fragment's view model.
 * getView then gives each row a supplier that is true for even positions.
 */
package app.messages.actions;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import app.mail.LayoutIds;
import app.util.AppUtils;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.widget.GMailMessageListItemView;

import java.lang.ref.WeakReference;

public final class ArchivesCursorAdapter extends CursorAdapter {
    /**
     * Held weakly so the adapter does not keep the fragment alive. Once the fragment is gone,
     * bindView skips binding and newView returns null.
     */
    public final WeakReference<MessagesSelectArchivesFragment> fragmentRef;

    public ArchivesCursorAdapter(MessagesSelectArchivesFragment fragment) {
        // Starts with no cursor and with auto-requery off, so rows appear only after a cursor is
        // supplied.
        super(fragment.getActivity(), null, false);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (view == null) return;

        MessagesSelectArchivesFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        GMailMessageListItemView itemView = (GMailMessageListItemView) view;
        itemView.setMessagesSelectArchivesFragment(fragment);
        itemView.setGMailMessage(GMailMessage.fromCursor(cursor));
        // Delete mode follows the view model's deleteMode value.
        itemView.setDeleteMode(
            (Boolean) ((MessagesSelectArchivesFragmentVM) fragment.viewModel).deleteMode.getValue()
        );
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        // Position 4 gets a supplier that returns true, and position 3 gets one that returns
        // false.
        AppUtils.setHighlightBackground(itemView, new EvenIndexSupplier(position, 0));
        return itemView;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        MessagesSelectArchivesFragment fragment = fragmentRef.get();
        if (fragment == null) return null;

        LayoutInflater inflater = LayoutInflater.from(context);
        GMailMessageListItemView itemView = (GMailMessageListItemView) inflater.inflate(
            LayoutIds.messages_select_archives_fragment_list_item, null
        );

        itemView.setMessagesSelectArchivesFragment(fragment);
        itemView.setGMailMessage(GMailMessage.fromCursor(cursor));

        return itemView;
    }
}
