// Stand-in for the Seldelin Photos app (another app, not rebuilt here): its package, and its
// gallery and document pickers, which answer a pick with the one photo of its library (a small
// PNG drawn on first use), as a file Uri of type image/png.
package com.seldelin.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public final class PhotosApp {
    public static final String PACKAGE = "com.seldelin.photos";
    public static final String GALLERY_PICK = "com.seldelin.intent.action.photos.gallery.pick";
    public static final String DOCUMENT_PICK = "com.seldelin.intent.action.photos.document.pick";

    private PhotosApp() {
    }

    public static void install(Application app) {
        Phone.install(app, PACKAGE);
    }

    /** The photo the pickers hand out. */
    public static File photo(Application app) throws IOException {
        File file = new File(new File(app.getCacheDir(), "photos"), "IMG_0001.png");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    /** Answers the pick that the activity started last, if it is one of the Photos pickers; returns whether it was. */
    public static boolean answerPick(Activity activity) throws IOException {
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        if (pick == null || !(GALLERY_PICK.equals(pick.intent.getAction()) || DOCUMENT_PICK.equals(pick.intent.getAction()))) {
            return false;
        }
        Intent result = new Intent().setDataAndType(Uri.fromFile(photo(activity.getApplication())), "image/png");
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        return true;
    }
}
