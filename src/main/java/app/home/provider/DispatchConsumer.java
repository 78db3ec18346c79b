/*
 * Adapts a Consumer to one of two callbacks chosen by kind. Kind 0 adds a file to a MatrixCursor
 * as a row holding its content Uri string and its file name. Any other kind takes the holder's
 * bound service as a SettingsService and runs a background TargetTask for it, logging a failure
 * instead of throwing.
 */
package app.home.provider;

import android.database.MatrixCursor;

import app.settings.service.SettingsService;

import binding.ServiceConnectionHolder;

import core.BackgroundRunner;
import core.ServiceListener;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.provider.AppFileProvider;

import java.io.File;
import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                MatrixCursor cursor = (MatrixCursor) target;
                File attachment = (File) value;
                String uri = AppFileProvider.getUriForFile(attachment).toString();
                cursor.addRow(new String[]{uri, attachment.getName()});
                return;
            }
            default: {
                ServiceConnectionHolder binder = (ServiceConnectionHolder) target;
                ServiceListener binding = (ServiceListener) value;
                // The getClass calls act as null checks: a null holder throws out of accept, while
                // a null listener is caught below and logged.
                binder.getClass();
                try {
                    // A bound service of another type throws ClassCastException, which is caught
                    // and logged as well.
                    SettingsService service = (SettingsService) binder.service;
                    binding.getClass();
                    BackgroundRunner.execute("check Wi up to date", new tasks.TargetTask(service, 10), false);
                    return;
                } catch (Exception e) {
                    BaseApplication.logThrowable("AbstractServiceBinder:serviceAvailable", e);
                    return;
                }
            }
        }
    }
}
