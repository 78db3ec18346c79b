/*
 * Runs one of two view jobs chosen by kind. Kind 0 performs one backspace step on a
 * BackSpaceEditTextLayout: it computes the new text and cursor position on the calling thread and
 * posts the update through runOnUiThread, and it shuts the repeat executor down when there is no
 * edit text. Any other kind makes a TextView's max lines match its current line count.
 */
package app.input;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.widget.BackSpaceEditTextLayout;

import tasks.DeferredTask;
import text.TextHelpers;

import java.util.concurrent.ExecutorService;

public final class DeleteRepeatTask implements Runnable {
    public final int kind;
    public final View view;

    public DeleteRepeatTask(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (kind) {
            case 0:
                BackSpaceEditTextLayout backSpace = (BackSpaceEditTextLayout) view;

                EditText editText = backSpace.editText;
                // Without an edit text there is nothing to delete, so the repeat executor is
                // stopped and cleared.
                if (editText != null) {
                    final String string = editText.getText().toString();
                    if (TextHelpers.hasText(string)) {
                        int cursorStart = backSpace.editText.getSelectionStart();
                        int cursorEnd   = backSpace.editText.getSelectionEnd();
                        String newStr;
                        int cursorPos;

                        if (cursorStart == -1) {
                            // With no selection information the last character is dropped and the
                            // cursor goes to 0, so "abc" becomes "ab".
                            newStr = string.substring(0, string.length() - 1);
                            cursorPos = 0;

                        } else if (cursorEnd != -1 && cursorStart != cursorEnd) {
                            if (cursorStart == 0) {
                                newStr = string.substring(cursorEnd, string.length());
                                cursorPos = 0;

                            } else {
                                newStr = string.substring(0, cursorStart) + string.substring(cursorEnd, string.length());
                                cursorPos = cursorStart;
                            }

                        } else {
                            // With the caret at 0 there is nothing before it, so nothing is
                            // posted.
                            if (cursorStart == 0) return;
                            if (cursorStart != 1) {
                                // The character before the caret is removed, so "abc" with the
                                // caret at 2 becomes "ac" with the cursor at 1.
                                newStr = string.substring(0, cursorStart - 1) + string.substring(cursorStart, string.length());
                                cursorPos = cursorStart - 1;

                            } else {
                                newStr = string.substring(1, string.length());
                                cursorPos = 0;
                            }
                        }
                        // The edit goes through runOnUiThread because this task runs on the
                        // scheduler thread.
                        BaseApplication.runOnUiThread(new DeferredTask(backSpace, newStr, cursorPos, 7));
                    }
                } else {
                    ExecutorService service = backSpace.executor;
                    if (service != null) {
                        service.shutdownNow();
                        backSpace.executor = null;
                    }
                }
                return;
            default:
                TextView textView = (TextView) view;
                int lineCount = textView.getLineCount();
                // setMaxLines is called only when the value differs from the current line count.
                if (textView.getMaxLines() != lineCount) {
                    textView.setMaxLines(lineCount);
                }
                return;
        }
    }
}
