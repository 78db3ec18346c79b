/*
 * A clickable span that opens the address of its wrapped URLSpan through NetworkUtils, using the
 * activity found from the clicked view's context, and draws its text underlined.
 */
package app.input;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.net.NetworkUtils;
import app.util.AndroidHelper;
import links.LinkedTextOwner;

public final class LinkSpan extends ClickableSpan {

    public final URLSpan urlSpan;
    public final LinkedTextOwner owner;

    public LinkSpan(LinkedTextOwner owner, URLSpan urlSpan) {
        this.owner = owner;
        this.urlSpan = urlSpan;
    }

    @Override
    public void onClick(View view) {
        // getClass() throws NullPointerException when owner is null, so a click on a span with a
        // null owner fails before any link is opened.
        owner.getClass();
        Activity activity = AndroidHelper.getActivityFromContext(view.getContext());

        // If the context yields no activity or the span has no URL, the click is ignored.
        if (activity != null && urlSpan.getURL() != null) {
            NetworkUtils.openUrl(activity, urlSpan.getURL());
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // super is not called, so only underlining is applied and the paint keeps its current
        // colour instead of the link colour.
        textPaint.setUnderlineText(true); // Enable underline for links
    }
}
