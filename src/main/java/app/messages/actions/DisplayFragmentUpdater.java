/*
 * Updates the attachment views of a display-message fragment. The step passed to the constructor
 * picks the update. Step 0 shows or hides the grid and the progress view together, depending on
 * whether the loaded message has attachments. Step 1 asks the fragment to reload attachments. Any
 * other step hides the progress view and shows the grid only when the adapter holds items. Every
 * step does nothing once the canceller reports cancellation.
 */
package app.messages.actions;

import app.util.AttachmentCallback;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;

public final class DisplayFragmentUpdater
				implements Runnable {
	/**
	 * Selects the branch in run: 0, 1, or any other value for the default.
	 */
	public final int action;
	public final AttachmentCallback canceller;
	public final MessagesDisplayMessageFragment fragment;

	public DisplayFragmentUpdater(MessagesDisplayMessageFragment fragment, AttachmentCallback canResumeNow,
																int step) {
		this.action = step;
		this.fragment = fragment;
		this.canceller = canResumeNow;
	}

	@Override
	public void run() {
		final MessagesDisplayMessageFragment fragment;
		final int action;
		switch (this.action) {
			default: {
				action = 0;
				fragment = this.fragment;
				final AttachmentCallback callback = this.canceller;
				final int viewState = MessagesDisplayMessageFragment.NO_FLAGS;
				fragment.getClass();
				// Only this branch accepts a null canceller, which it treats as not cancelled;
				// steps 0 and 1 call isCancelled on it directly.
				if (callback != null && callback.isCancelled()) {
					return;
				}
				var progressBar = fragment.attachmentsProgressView;
				if (progressBar.getVisibility() == 0) {
					progressBar.setVisibility(8);
				}
				// Here action is 0, which is View.VISIBLE, and 8 is View.GONE. For example, an
				// adapter with 3 items shows the grid and one with 0 hides it.
				fragment.attachmentsGridView.setVisibility(fragment.attachmentsAdapter.itemCount() > 0 ? action : 8);
				return;
			}
			case 1: {
				final int viewState = MessagesDisplayMessageFragment.NO_FLAGS;
				fragment = this.fragment;
				final AttachmentCallback callback = this.canceller;
				fragment.getClass();
				if (!callback.isCancelled()) {
					fragment.updateAttachments(callback);
				}
				return;
			}
			case 0:
				final int displayFlags = MessagesDisplayMessageFragment.NO_FLAGS;
				fragment = this.fragment;
				final AttachmentCallback callback = this.canceller;
				fragment.getClass();
				if (callback.isCancelled()) {
					return;
				}
				final GMailMessage mailMessage = fragment.viewModel.message;
				// With no message loaded, both views keep whatever visibility they had.
				if (mailMessage != null) {
					if (mailMessage.hasAttachments()) {
						fragment.attachmentsGridView.setVisibility(0);
						fragment.attachmentsProgressView.setVisibility(0);
					} else {
						fragment.attachmentsGridView.setVisibility(8);
						fragment.attachmentsProgressView.setVisibility(8);
					}
				}
		}

	}


}
