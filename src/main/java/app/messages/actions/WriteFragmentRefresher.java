/*
 * Runnable that asks a write-message fragment to refresh its attachments.
 */
package app.messages.actions;

import com.seldelin.messages.fragments.MessagesWriteMessageFragment;

public final class WriteFragmentRefresher
		implements Runnable {
	public final int navigationType;
	public final MessagesWriteMessageFragment dispatcher;

	public WriteFragmentRefresher(MessagesWriteMessageFragment formNavigator, int navigationType) {
		this.navigationType = navigationType;
		this.dispatcher = formNavigator;
	}

	@Override
	public void run() {
		final MessagesWriteMessageFragment fragment;
		// Both branches call refreshAttachments, so every navigationType gives the same result.
		switch (this.navigationType) {
			default:
				fragment = this.dispatcher;
				fragment.refreshAttachments();
				break;
			case 1:
				fragment = this.dispatcher;
				fragment.refreshAttachments();
				break;
		}

	}

}
