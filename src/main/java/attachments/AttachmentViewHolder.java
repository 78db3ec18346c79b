package attachments;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.mail.ViewIds;

// Views of one messages_attachments_grid_item cell, kept as the tag of its root view
public final class AttachmentViewHolder {
	public final View progress;
    public final SimpleDraweeView icon;
    public final TextView text;

	/**
	 * Finds the three child views once, so recycled cells reuse them through the root's tag.
	 */
	public AttachmentViewHolder(View root) {
		this.icon = root.findViewById(ViewIds.messages_attachments_grid_item_icon);
		this.text = root.findViewById(ViewIds.messages_attachments_grid_item_text);
		this.progress = root.findViewById(ViewIds.messages_attachments_grid_item_progress);
	}
}
