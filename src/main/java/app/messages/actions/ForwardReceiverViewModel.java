package app.messages.actions;

import selector.BaseContactSelectorViewModel;

/**
 * Has no members of its own; all behavior comes from BaseContactSelectorViewModel.
 */
public final class ForwardReceiverViewModel
		extends BaseContactSelectorViewModel {
}
