package app.selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cache.ApplicationCache;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;
import tasks.TaskBase;
import util.DeviceUtils;

import core.StringResources;

import toasts.Toasts;

/**
 * A click listener attached to grid or list items within the
 * {@link SharedApplicationsSelectorFragment}.
 * <p>
 * Launches the selected {@link Application}, or returns it as the result of a
 * shortcut selection.
 */
public final class ApplicationItemClickListener implements AdapterView.OnItemClickListener {

    public final SharedApplicationsSelectorFragment fragment;

    /**
     * Constructs a click listener for selector item interaction.
     *
     * @param fragment The hosting fragment where the click occurred.
     */
    public ApplicationItemClickListener(SharedApplicationsSelectorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles a user tap on an application item.
     *
     * @param adapterView The AdapterView where the click occurred.
     * @param view        The view within the AdapterView that was clicked.
     * @param position    The position of the item in the data set.
     * @param id          The row ID of the item.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The padding slot and out-of-range positions return null, so such taps do nothing.
        Application application = (Application) this.fragment.adapter.getItem(position);
        if (application == null) return;

        this.fragment.notifyHostChanged(false);

        try {
            // While loading holds TRUE, a tap never launches the app directly. When DeviceUtils.getPackageInfo returns
            // null for the package, the Play Store page opens; otherwise TaskBase.uninstallPackage is called.
            if (Boolean.TRUE.equals(this.fragment.viewModel.loading.getValue())) {
                try {
                    if (DeviceUtils.getPackageInfo(application.getPackageName()) == null) {
                        ApplicationCache.openPlayStore(application);
                    } else {
                        TaskBase.uninstallPackage(application.getPackageName());
                    }
                } catch (ActivityNotFoundException ignored) {
                    // If no activity can handle the request, the tap falls back to the Play Store
                    // page.
                    ApplicationCache.openPlayStore(application);
                }

            } else {
                try {
                    try {
                        if (DeviceUtils.getPackageInfo(application.getPackageName()) == null) {
                            ApplicationCache.openPlayStore(application);
                            return;
                        }
                        Intent launchIntent;
                        Intent intent = this.fragment.getHostActivity().getIntent();
                        // In shortcut selection mode, the chosen app is returned to the caller as
                        // a result instead of being launched.
                        if ("com.seldelin.intent.action.applications.select.app.shortcut".equals(intent.getAction())) {

                            Intent res = new Intent();
                            res.putExtra("com.seldelin.intent.extra.applications.select.app.shortcut.package", application.getPackageName());
                            res.putExtra("com.seldelin.intent.extra.applications.select.app.shortcut.class", application.getClassName());
                            // An embedded host activity passes the result through its parent.
                            if (this.fragment.getHostActivity().getParent() == null) {
                                this.fragment.getHostActivity().setResult(Activity.RESULT_OK, res);
                            } else {
                                this.fragment.getHostActivity().getParent().setResult(Activity.RESULT_OK, res);
                            }
                            // Clearing the action stops this intent from matching shortcut mode if
                            // it is read again.
                            intent.setAction("");
                            this.fragment.getHostActivity().finish();
                            return;
                        }
                        launchIntent = application.getLaunchIntent();

                        try {
                            this.fragment.startActivitySafely(launchIntent, null);
                        } catch (RuntimeException e) {
                            // When DeviceUtils.openStoreAfterLaunchFailure does not handle the failure, the exception is rethrown
                            // and ends in the launch-error toast below.
                            if (!DeviceUtils.openStoreAfterLaunchFailure(launchIntent, e, this.fragment.getHostActivity())) {
                                throw e;
                            }
                        }
                        // Returning here prevents the Play Store fallback after a launch attempt.
                        return;
                    } catch (ActivityNotFoundException e) {
                        // Not launchable: the Play Store is opened below
                    }
                } catch (Exception e) {
                    // Any other failure shows an error toast with the app's title appended, and
                    // the Play Store is not opened.
                    Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_applications_selector_fragment_app_launch_error) + application.getTitleOnDevice());
                    return;
                }
                ApplicationCache.openPlayStore(application);
            }
        } catch (Exception ignored) {
        }
    }
}
