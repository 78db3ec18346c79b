/*
 * Loads an HTML body into the fragment's WebView unless the cancellation callback already reports
 * cancelled. In every case it then signals the completion task, so whatever waits on it is not
 * left hanging.
 */
package app.messages.actions;

import app.util.AttachmentCallback;
import app.util.MessageDisplayTask;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import callbacks.Callback;

public final class HtmlBodyLoader implements Runnable {
	public final MessagesDisplayMessageFragment fragment;
	public final AttachmentCallback cancellation;
	public final String html;
	public final MessageDisplayTask completion;

	public HtmlBodyLoader(final MessagesDisplayMessageFragment fragment, final AttachmentCallback cancellation,
								 final String html, final Callback onLoadCallback, final MessageDisplayTask completion) {
		this.fragment = fragment;
		this.cancellation = cancellation;
		this.html = html;
		this.completion = completion;
	}

	@Override
	public void run() {
		final AttachmentCallback cancellation = this.cancellation;
		final String html = this.html;
		final MessageDisplayTask completion = this.completion;
		final int anchor1 = MessagesDisplayMessageFragment.NO_FLAGS;
		MessagesDisplayMessageFragment fragment = this.fragment;
		try {
			if (!cancellation.isCancelled()) {
				// With the "base64" encoding argument, loadData expects html to be base64-encoded
				// already. The utf-8 charset describes the decoded bytes.
				fragment.webViewHolder.webView.loadData(html, "text/html; charset=utf-8", "base64");
			}
		} finally {
			// Runs on every path: loaded, cancelled, or loadData throwing.
			completion.finish();
		}
	}
}
