/*
 * Carries the texts, link handler and button actions that TwoButtonDialogFragment reads to fill
 * its title, message and yes/no buttons.
 */
package app.settings;

import androidx.lifecycle.ViewModel;

import gmail.MessageStatus;

import links.LinkedTextOwner;

public final class CrashReportViewModel extends ViewModel {

    public String title;

    public String message;

    public LinkedTextOwner linkHandler;

    public MessageStatus yesAction;

    public String yesText;

    public MessageStatus noAction;

    public String noText;
}
