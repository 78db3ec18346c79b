package app.messages.actions;

import selector.AbstractBaseFragment;

/**
 * Has no members of its own; all behavior comes from AbstractBaseFragment.
 */
public final class ForwardReceiverViewModel
		extends AbstractBaseFragment {
}
