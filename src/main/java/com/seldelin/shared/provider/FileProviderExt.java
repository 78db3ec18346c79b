/*
 * Passes openFile straight to androidx FileProvider, so files are served exactly as FileProvider
 * serves them, and the override is final.
 */
package com.seldelin.shared.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;

public class FileProviderExt extends FileProvider {

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        return super.openFile(uri, mode);
    }
}
