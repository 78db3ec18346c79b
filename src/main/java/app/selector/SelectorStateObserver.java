package app.selector;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import app.util.AndroidHelper;

import app.util.AppUtils;

/**
 * Observer of selector state changes in {@link SharedApplicationsSelectorFragment}.
 * <p>
 * The type code chooses how an emitted value is handled.
 */
public final class SelectorStateObserver implements Observer {

    /** Type code used to differentiate the observed LiveData stream. */
    public final int f_type;

    /** Reference to the hosting fragment to access UI and lifecycle state. */
    public final SharedApplicationsSelectorFragment fragment;

    /** Type code of the query stream observer. */
    public static final int CODE_QUERY_STREAM_OBSERVER = 1;

    /** Type code of the list stream observer. */
    public static final int CODE_LIST_STREAM_OBSERVER = 2;

    /**
     * @param type     One of the observer stream type codes.
     * @param fragment The fragment hosting the UI.
     */
    public SelectorStateObserver(int type, SharedApplicationsSelectorFragment fragment) {
        this.f_type = type;
        this.fragment = fragment;
    }

    /**
     * Handles streaming data from multiple observed LiveData types.
     *
     * @param streamData The new emitted value (String or Boolean).
     */
    @Override
    public void onChanged(Object streamData) {
        // The type code selects both the handler and the cast of streamData, so a mismatched value
        // type throws ClassCastException. Any code other than 1 or 2 goes to the enabled handler.
        switch (f_type) {
            case CODE_QUERY_STREAM_OBSERVER:
                reactOnQueryStreamEmitted((String) streamData);
                break;
            case CODE_LIST_STREAM_OBSERVER:
                reactOnListStreamEmitted((Boolean) streamData);
                break;
            default:
                reactOnEnabledStreamEmitted((Boolean) streamData);
                break;
        }
    }

    /**
     * React to updates in the query LiveData stream.
     *
     * @param query The new query string.
     */
    private void reactOnQueryStreamEmitted(String query) {

        // Emissions that arrive before the fragment reaches STARTED are ignored rather than
        // queued.
        if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AppUtils.attachCallback(fragment,
                    AndroidHelper.createLifecycleHelper(fragment));
        }
    }

    /**
     * React to updates of the default observed stream.
     *
     * @param enabled The emitted value.
     */
    private void reactOnEnabledStreamEmitted(Boolean enabled) {

        // Nothing happens unless the fragment is at least STARTED.
        if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Boolean.TRUE.equals(this.fragment.viewModel.loading.getValue());
            this.fragment.getEmptyMessage();
            SelectorTitles.update(this.fragment);
            if (this.fragment.adapter != null) this.fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * React to updates in the list data stream; only the lifecycle state is read.
     *
     * @param empty The emitted value.
     */
    private void reactOnListStreamEmitted(Boolean empty) {

        this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
