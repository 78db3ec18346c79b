package app.messages.actions;

import androidx.appcompat.app.k0_2;

import attachments.AttachmentsAdapter;

import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.fragments.MessagesDisplayMessageViewModel;
import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.shared.BaseApplication;

import toasts.Toasts;

import gmail.ConsumableFlag;

/**
 * Runs one fragment job picked by jobId. The host must match the cast used for that job.
 */
public final class FragmentTaskRunner implements Runnable {

	public final int jobId;
	public final BaseSettingsFragment host;

	public FragmentTaskRunner(BaseSettingsFragment cell, int jobId) {
		this.jobId = jobId;
		this.host = cell;
	}

	public final void run() {
		BaseSettingsFragment fragment = this.host;
		int i = this.jobId;
		// Job 0: host must be a MessagesDisplayMessageFragment, and viewModel.message must be
		// non-null when the adapter exists.
		if (i == 0) {
			var mF = (MessagesDisplayMessageFragment) fragment;
			int UNREAD_NONE = MessagesDisplayMessageFragment.NO_FLAGS;
			var viewModel = (MessagesDisplayMessageViewModel) mF.viewModel;
			final ConsumableFlag loadAll = viewModel.cancelFlag;
			final AttachmentsAdapter adapter = mF.attachmentsAdapter;
			if (adapter != null) {
				final var attachments = viewModel.message.getAttachments(loadAll);
				adapter.setItems(attachments);
				// Posts a follow-up to the UI thread only when loadAll.found is false.
				if (!loadAll.found) {
					final var task = new k0_2(5, mF, loadAll);
					BaseApplication.runOnUiThread(task);
				}
			} else {
				// Without an adapter, only isAdded is called and its result is discarded.
				mF.isAdded();
			}
			return;
		}
		// Any jobId other than 0 or 1 resets the counter. The host must be MessagesInitialFragment
		// with a MessagesCountViewModel.
		if (i != 1) {
			var mF = (MessagesInitialFragment) fragment;
			int UNREAD_NONE = MessagesInitialFragment.UNREAD_NONE;
			final var mcvm = (MessagesCountViewModel) mF.viewModel;
			final var counter = mcvm.counter;
			final var counts = Toasts.getNewMessageCount();
            counter.postValue(counts);
        } else {
			MessagesDisplayMessageFragment displayFragment = (MessagesDisplayMessageFragment) fragment;
			int key = MessagesDisplayMessageFragment.NO_FLAGS;
			// A null argument here, unlike DisplayFragmentUpdater, which passes its callback.
			displayFragment.updateAttachments(null);
		}
	}
}
