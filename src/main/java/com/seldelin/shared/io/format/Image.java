/*
 * Lists the image formats with their MIME type and extensions, with lookups by extension or MIME
 * type that return the first match in declaration order, or null. Static helpers choose the
 * MediaStore images URI for the API level and test whether a URI string refers to an image.
 * Instance methods create uniquely named files in the shared image directory.
 */
package com.seldelin.shared.io.format;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldelin.shared.BaseApplication;

import core.StringResources;

import media.MediaDirectories;

import app.util.AndroidHelper;

import logging.AppLog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import app.format.FormatFilterPredicate;
import app.format.MediaFormat;

public enum Image implements MediaFormat {
	JPEG("image/jpeg", "jpg", "jpeg"),
	/**
	 * JPG has only the extension "jpg", which JPEG lists earlier, so extension lookups reach JPEG
	 * first; JPG is still found by the "image/jpg" MIME type.
	 */
	@Deprecated JPG("image/jpg"),
	GIF("image/gif"),
	PNG("image/png"),
	WEBP("image/webp"),
	BMP("image/bmp"),
	HEIC("image/heic"),
	HEIF("image/heif"),
	APNG("image/apng"),
	AVIF("image/avif"),
	AVIFS("image/avif-sequence"),
	;

	private String mimeType;
	private String[] extensions;

	Image(final String mimeType, final String... extensions) {
		this.mimeType = mimeType;
		if (extensions.length == 0) {
			this.extensions = new String[]{name().toLowerCase(Locale.ROOT)};
		} else {
			this.extensions = extensions;
		}
	}

	@Nullable
	public static Image getByExtension(@Nullable final String extension) {
		if (extension == null) {
			return null;
		}
		for (final var f : values()) {
			if (f.contains(extension)) {
				return f;
			}
		}
		return null;
	}

	@Nullable
	public static Image getByMimeType(@Nullable final String mimeType) {
		if (mimeType == null) {
			return null;
		}
		for (final var f : values()) {
			if (f.mimeType.equalsIgnoreCase(mimeType)) {
				return f;
			}
		}
		return null;
	}

	public static boolean isSupportedMimeType(@Nullable final String mimeType) {
		// True only for a MIME type equal, ignoring case, to one listed here; null gives false.
		return getByMimeType(mimeType) != null;
	}

	public static Uri getImagesMediaUri() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
		} else {
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
	}

	public static boolean isImage(@Nullable final String uri) {
		final Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Null never counts as an image. A prefix match on the legacy external images URI
		// short-circuits the per-format FormatFilterPredicate test.
		return uri != null
			&& (externalUri != null && uri.startsWith(externalUri.toString()) //system image equivalent
				|| Arrays.stream(values()).anyMatch(
					new FormatFilterPredicate(uri, 2)));
	}

	public static boolean matchesExtension(@Nullable final String uri, @NonNull final Image format) {
		return Arrays.stream(format.extensions).anyMatch(new FormatFilterPredicate(uri, 3));
	}

	public boolean contains(final String extension) {
		return AppLog.contains(extension, extensions);
	}

	public File createNewFile(final String fileName, final String extension) {
		var dir = MediaDirectories.imageDirectory;
		// The image directory is created with its parents if missing before a unique file is
		// requested.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return AndroidHelper.createUniqueFile(dir, fileName, extension);
	}

	public File createNewFile(final String fileName) {
		// JPEG files get "jpg", the first extension listed.
		final var ext = getDefaultExtension();
		return createNewFile(fileName, ext);
	}

	public boolean isMediaStoreFormat() {
		return true;
	}

	//<editor-fold desc="Getters & setters" defaultstate="collapsed">
	public String[] getExtensions() {
		return extensions;
	}

	@Override
	public String getDefaultExtension() {
		return extensions[0];
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String getHumanName() {
		return BaseApplication.instance.getString(StringResources.shared_format_image);
	}

	public String getDownloadText() {
		return BaseApplication.instance.getString(StringResources.shared_format_image_download);
	}

	public String getDefaultFileName() {
		return BaseApplication.instance.getString(StringResources.shared_format_image_default_file_name);
	}
	//</editor-fold>
}
