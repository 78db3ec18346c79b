/*
 * Replaces what accessibility services read for a view with the FATextView's contentDescription
 * field, and falls back to the default behaviour when that field is null. Whatever the kind,
 * target is cast to FATextView.
 */
package components;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.seldelin.shared.fonts.FATextView;

/**
 * The app's accessibility delegates, one per kind.
 * Kind 1: a FontAwesome text view, whose glyphs mean nothing when read out; its
 * faTextView_contentDescription is given to accessibility services instead.
 */
public final class DescriptionAccessibilityDelegate extends View.AccessibilityDelegate {
    public final Object target;
    public final int kind;

    public DescriptionAccessibilityDelegate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // The default node info is filled first, so the description replaces only text and
        // description and everything else is kept.
        super.onInitializeAccessibilityNodeInfo(host, info);
        String description = ((FATextView) target).contentDescription;
        if (description != null) {
            info.setContentDescription(description);
            // Setting the text as well stops services that read text instead of description from
            // speaking the glyphs.
            info.setText(description);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        String description = ((FATextView) target).contentDescription;
        if (description != null) {
            event.getText().add(description);
        } else {
            // Without a description the event is filled as usual, with the view's own text.
            super.onPopulateAccessibilityEvent(host, event);
        }
    }
}
