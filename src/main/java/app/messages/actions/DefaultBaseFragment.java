package app.messages.actions;

import base.AbstractBaseFragment;

/**
 * Has no members of its own; all behavior comes from AbstractBaseFragment.
 */
public final class DefaultBaseFragment
		extends AbstractBaseFragment {
}
