/*
 * Media scanner client that shows the save success toast once a copied attachment has been
 * scanned, using the format's human name and the file name passed at construction.
 */
package app.messages.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.seldelin.shared.BaseApplication;
import core.StringResources;
import app.format.MediaFormat;
import toasts.Toasts;

public final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    public final MediaFormat mediaInfo;

    public final String fileName;

    public MediaScanListener(final MediaFormat mediaInfo, final String fileName) {
        super();
        this.mediaInfo = mediaInfo;
        this.fileName = fileName;
    }

    /**
     * Nothing to do here; MediaScannerConnection.scanFile starts the scan itself.
     */
    @Override
    public void onMediaScannerConnected() {
    }

    /**
     * The scanned path and URI are not used; the message names the file given to the constructor.
     */
    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        String humanString = BaseApplication.instance.getString(StringResources.shared_save_success,
                mediaInfo.getHumanName() + " " + fileName);
        Toasts.show(Toast.LENGTH_LONG, humanString);
    }
}
