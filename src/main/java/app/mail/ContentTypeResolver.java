/*
 * FileTypeMap that resolves both overloads by file name alone through AndroidHelper.getMimeType,
 * falling back to application/octet-stream when that returns null.
 */
package app.mail;

import app.util.AndroidHelper;

import java.io.File;

import javax.activation.FileTypeMap;

public final class ContentTypeResolver extends FileTypeMap {

    @Override
    public final String getContentType(File file) {
        return getContentType(file.getName());
    }

    @Override
    public final String getContentType(String filename) {
        String type = AndroidHelper.getMimeType(filename);
        return (type != null) ? type : "application/octet-stream";
    }
}
