/*
 * Runs one of three fragment jobs chosen by jobId. Job 0 fills the attachments adapter of a
 * display-message fragment from its message, and may queue a follow-up PairTask on the UI thread.
 * Job 1 asks that fragment to refresh its attachments. Any other job posts the new-message count
 * from Toasts into the initial fragment's counter.
 */
package app.messages.actions;

import tasks.PairTask;

import attachments.AttachmentsAdapter;

import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.shared.BaseApplication;

import toasts.Toasts;

import gmail.ConsumableFlag;

public final class FragmentTaskRunner implements Runnable {

	/**
	 * Also fixes the type that host is cast to: 0 and 1 expect MessagesDisplayMessageFragment, any
	 * other value MessagesInitialFragment, and a mismatch throws ClassCastException.
	 */
	public final int jobId;
	public final BaseSettingsFragment host;

	public FragmentTaskRunner(BaseSettingsFragment cell, int jobId) {
		this.jobId = jobId;
		this.host = cell;
	}

	public final void run() {
		BaseSettingsFragment fragment = this.host;
		int jobId = this.jobId;
		if (jobId == 0) {
			var displayFragment = (MessagesDisplayMessageFragment) fragment;
			var viewModel = displayFragment.viewModel;
			final ConsumableFlag loadAll = viewModel.cancelFlag;
			final AttachmentsAdapter adapter = displayFragment.attachmentsAdapter;
			// Without an adapter, no items are set and no follow-up is queued.
			if (adapter != null) {
				final var attachments = viewModel.message.getAttachments(loadAll);
				adapter.setItems(attachments);
				// The flag is read only after getAttachments has received it. While found is still
				// false, a PairTask with code 5 is queued on the UI thread.
				if (!loadAll.found) {
					final var task = new PairTask(5, displayFragment, loadAll);
					BaseApplication.runOnUiThread(task);
				}
			} else {
				displayFragment.isAdded();
			}
			return;
		}
		if (jobId != 1) {
			var initialFragment = (MessagesInitialFragment) fragment;
			final var countViewModel = initialFragment.viewModel;
			final var counter = countViewModel.counter;
			final var counts = Toasts.getNewMessageCount();
            counter.postValue(counts);
        } else {
			MessagesDisplayMessageFragment displayFragment = (MessagesDisplayMessageFragment) fragment;
			displayFragment.updateAttachments(null);
		}
	}
}
