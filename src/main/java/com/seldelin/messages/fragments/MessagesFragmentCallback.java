/*
 * Carries one deferred action that either moves a side sheet to a requested state or discards the
 * message being written or shown and then navigates. The three fields are fixed at construction
 * and read by whichever perform variant runs: the accessibility variant treats code as a side
 * sheet state, while the click variant treats code as a navigation target where -1 means going
 * back. The write fragment builds instances with kind 1 and either a key code or -1 before showing
 * its discard dialog.
 */
package com.seldelin.messages.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetSettleRunnable;

import java.lang.ref.Reference;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.settings.ClickAction;

/**
 * kind picks the run branch and how target is cast: 0 means MessagesDisplayMessageFragment, and
 * any other value means MessagesWriteMessageFragment. The accessibility command instead expects a
 * SideSheetBehavior target, with code as the state.
 */
public final class MessagesFragmentCallback implements ClickAction, AccessibilityViewCommand {
  public final int kind;
  public final Object target;
  public final int code;
  
  public MessagesFragmentCallback(int code, int kind, Object target) {
    this.kind = kind;
    this.target = target;
    this.code = code;
  }
  
  @Override
  public final boolean perform(View view, CommandArguments arguments) {
    // The cast throws ClassCastException if the instance was built for a fragment, and getClass on
    // the next line throws NullPointerException for a null target before any state is touched.
    SideSheetBehavior behavior = (SideSheetBehavior) this.target;
    behavior.getClass();
    int state = this.code;
    // Dragging and settling are rejected as requested states. Any other code passes through to the
    // behavior.
    if (state == 1 || state == 2) {
      throw new IllegalArgumentException(
          "STATE_"
              + (state == 1 ? "DRAGGING" : "SETTLING")
              + " should not be set externally.");
    }
    Reference viewRef = behavior.viewRef;
    // Without a live view reference, the state goes straight to setStateInternal and no runnable is built.
    if (viewRef == null || viewRef.get() == null) {
      behavior.setStateInternal(state);
      return true;
    }
    View child = (View) behavior.viewRef.get();
    // The runnable carries the requested state and the behavior. Whether it runs now or later is
    // decided below from the child's layout status.
    SideSheetSettleRunnable settleRunnable = new SideSheetSettleRunnable(
        state,
        5,
        behavior);
    ViewParent parent = child.getParent();
    // Posting needs both conditions: the parent has a layout pending and the child is attached. If
    // either is false, the runnable runs synchronously.
    boolean layoutRequested = parent != null && parent.isLayoutRequested();
    boolean layingOut = false;
    if (layoutRequested) {
      if (ViewCompat.isAttachedToWindow(child)) {
        layingOut = true;
      }
    }
    // post the state change while a layout pass is pending, otherwise apply it now
    if (layingOut) {
      child.post(settleRunnable);
    } else {
      settleRunnable.run();
    }
    return true;
  }
  
  @Override
  public final void perform() {
    // Both branches clear the outbox message snapshot before anything else, even when the fragment
    // has no activity and the method returns early.
    int kind = this.kind;
    int code = this.code;
    Object target = this.target;
    switch (kind) {
      default:
        MessagesWriteMessageFragment writeFragment = (MessagesWriteMessageFragment) target;
        writeFragment.viewModel.outboxMessage.clearSnapshot();
        writeFragment.subjectEdit.setText("");
        writeFragment.bodyEdit.setText("");
        Activity activity = writeFragment.getBaseActivity();
        if (activity == null) {
          return;
        }
        // The launch intent's action decides the exit. A photo-share launch ends with
        // RESULT_CANCELED, and a write-to launch just finishes. Only a plain launch uses code: -1
        // goes back and any other value navigates to that button. Example: built with -1 by
        // onBackPressed and with no special action, it calls onBackPressed on the activity.
        Intent intent = activity.getIntent();
        if (intent != null
            && "com.seldelin.intent.action.messages.send.photo".equals(intent.getAction())) {
          // Blanking the action means a later check of this same intent no longer matches either
          // special action.
          intent.setAction("");
          activity.setResult(Activity.RESULT_CANCELED, intent);
          activity.finish();
        } else if (intent != null
            && "com.seldelin.intent.action.messages.write.to".equals(intent.getAction())) {
          intent.setAction("");
          activity.finish();
        } else if (code == -1) {
          writeFragment.getBaseActivity().onBackPressed();
        } else {
          writeFragment.getBaseActivity().navigateToButton(code);
        }
        return;
      case 0:
        MessagesDisplayMessageFragment displayFragment = (MessagesDisplayMessageFragment) target;
        displayFragment.viewModel.outboxMessage.clearSnapshot();
        if (displayFragment.getBaseActivity() == null) {
          return;
        }
        // For the display fragment, -1 switches the shared view model back to DISPLAY mode instead
        // of leaving the screen.
        if (code == -1) {
          displayFragment.viewModel.setMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);
        } else {
          displayFragment.getBaseActivity().navigateToButton(code);
        }
        return;
    }
  }
}
