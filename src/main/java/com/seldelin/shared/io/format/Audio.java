/*
 * Lists the audio formats with their MIME type and file extensions, and offers lookups by
 * extension or MIME type that return the first match in declaration order, or null. Static helpers
 * pick the MediaStore audio collection URI for the running API level, probe a file for an audio
 * track, and test whether a URI string points at audio. Instance methods create new files in the
 * shared audio directory.
 */
package com.seldelin.shared.io.format;

import android.media.MediaMetadataRetriever;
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

/**
 * Supported audio formats.
 */
public enum Audio implements MediaFormat {

	MP4("audio/mp4", "mp4a", "m4a"),
	MPEG("audio/mpeg", "mp3", "mpeg"),
	OGG("audio/ogg"),
	FLAC("audio/ogg"),
	WAV("audio/vnd.wave"),
	AAC("audio/x-aac"),
	OPUS("audio/ogg"),
	;

	private String mimeType;
	private String[] extensions;

	/**
	 * Without explicit extensions the lowercase constant name is used, so WAV gets "wav";
	 * Locale.ROOT keeps the lowercasing independent of the device locale.
	 */
	Audio(final String mimeType, final String... extensions) {
		this.mimeType = mimeType;
		if (extensions.length == 0) {
			this.extensions = new String[]{name().toLowerCase(Locale.ROOT)};
		} else {
			this.extensions = extensions;
		}
	}

	@Nullable
	public static Audio getByExtension(@Nullable final String extension) {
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
	public static Audio getByMimeType(@Nullable final String mimeType) {
		if (mimeType == null) {
			return null;
		}
		// OGG, FLAC and OPUS share "audio/ogg", so that MIME type always resolves to OGG, the
		// first of them.
		for (final var f : values()) {
			if (f.mimeType.equalsIgnoreCase(mimeType)) {
				return f;
			}
		}
		return null;
	}

	public static Uri getAudioMediaUri() {
		// API 29 and later address the primary external volume by name; older releases use the
		// legacy external content URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
		} else {
			return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
	}

	public static boolean containsAudio(@NonNull final File file) {
		boolean hasAudio = false;
		var retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getAbsolutePath());
			// Any failure to open or read the file leaves the result false.
			hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
		} catch (Exception ignored) {
			//ignore
		} finally {
			// Frees the retriever's native side and the file it opened.
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}

		return hasAudio;
	}

	public static boolean isAudio(@Nullable final String uri) {
		final Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// A null string is never audio. Otherwise a prefix match on the legacy external audio URI
		// is enough, and only when that fails are the formats tested with FormatFilterPredicate.
		return uri != null
			&& (externalUri != null && uri.startsWith(externalUri.toString()) //system audio equivalent
				|| Arrays.stream(values()).anyMatch(new FormatFilterPredicate(uri, 0)));
	}

	public static boolean matchesExtension(@Nullable final String uri, @NonNull final Audio format) {
		return Arrays.stream(format.extensions).anyMatch(new FormatFilterPredicate(uri, 1));
	}

	public boolean contains(final String extension) {
		return AppLog.contains(extension, extensions);
	}

	public File createNewFile(final String fileName, final String extension) {
		var dir = MediaDirectories.audioDirectory;
		// The audio directory is created with its parents if missing before a unique file is
		// requested.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return AndroidHelper.createUniqueFile(dir, fileName, extension);
	}

	public File createNewFile(final String fileName) {
		// Uses the first listed extension, so MP4 files get "mp4a" and MPEG files "mp3".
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
		return BaseApplication.instance.getString(StringResources.shared_format_audio);
	}

	public String getDownloadText() {
		return BaseApplication.instance.getString(StringResources.shared_format_audio_download);
	}

	public String getDefaultFileName() {
		return BaseApplication.instance.getString(StringResources.shared_format_audio_default_file_name);
	}
	//</editor-fold>
}
