/*
 * A SettingsViewModel that also carries the outbox message being written, in a public field that
 * any holder of the model may set.
 */
package app.messages.actions;

import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import app.settings.fragment.SettingsViewModel;

/**
 * outboxMessage is mutable and stays null until assigned.
 */
public final class WriteMessageViewModel
		extends SettingsViewModel  {
	public OutboxMessage outboxMessage;
}
