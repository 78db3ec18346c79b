/*
 * Describes the two e-book formats, which share the "epub" extension but differ in MIME type, and
 * resolves a format by extension or MIME type, taking the first match in declaration order.
 * getAllEBooks lists every file under the e-book directory breadth-first, and createNewEBook uses
 * that list to choose a file name no file in the tree already has. createNewFile applies the same
 * naming in the e-book directory.
 */
package com.seldelin.shared.io.format;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldelin.shared.BaseApplication;

import core.StringResources;

import media.MediaDirectories;

import logging.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.format.MediaFormat;

/**
 * Media formats used for e-books.
 */
public enum EBook implements MediaFormat {

	EPUB("application/epub", "epub"),
	EPUB_ZIPPED("application/epub+zip", "epub"),
	;

	private final String mimeType;
	private final String[] extensions;

	EBook(final String mimeType, final String... extensions) {
		this.mimeType = mimeType;
		if (extensions.length == 0) {
			this.extensions = new String[]{name().toLowerCase(Locale.ROOT)};
		} else {
			this.extensions = extensions;
		}
	}

	@Nullable
	public static EBook getByExtension(@Nullable final String extension) {
		if (extension == null) {
			return null;
		}
		// EPUB_ZIPPED lists the same extension as EPUB and comes after it, so it is never returned
		// for an extension that EPUB accepts.
		for (final var f : values()) {
			if (f.contains(extension)) {
				return f;
			}
		}
		return null;
	}

	@Nullable
	public static EBook getByMimeType(@Nullable final String mimeType) {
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

	@NonNull
	public static List<File> getAllEBooks() {
		List<File> eBooks = new ArrayList<>();

		try {
			final LinkedList<File> queue = new LinkedList<>();
			queue.add(MediaDirectories.getEBookDirectory());

			while (!queue.isEmpty()) {
				final File curDir = queue.poll();

				// A null listing, from a path that is not a readable directory, is skipped.
				final File[] files = curDir.listFiles();

				if (files != null) {
					for (final File file : files) {
						if (file.isDirectory()) {
							queue.add(file);
						} else if (file.isFile()) {
							eBooks.add(file);
						}
					}
				}

			}

		} catch (final Exception e) {
			// Errors are logged and the files gathered so far are still returned.
			BaseApplication.logThrowable("eBook.getAlleBooks", e);
		}

		return eBooks;
	}

	@Nullable
	public static File createNewEBook(@Nullable final File ebookDirectory, @NonNull final String fileName,
		@NonNull final String ext) {
		// Nothing is written to disk here.
		File file = new File(ebookDirectory, fileName + "." + ext);
		final List<File> eBooks = getAllEBooks();

		int i = 0;
		// Any file in the tree with the same name counts as taken: if "Book.epub" exists in a
		// subfolder, the result is "Book 1.epub" in the target directory.
		while (containsFileNamed(file, eBooks)) {
			file = new File(ebookDirectory, fileName + " " + ++i + "." + ext);
		}

		return file;
	}

	public static boolean containsFileNamed(@NonNull final File file, @NonNull final List<File> fileList) {
		for (final File f : fileList) {
			if (f.getName().equals(file.getName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean ebookExists(@NonNull final File file) {
		// Scans the whole tree on every call and matches by name only.
		return containsFileNamed(file, getAllEBooks());
	}

	public boolean contains(final String extension) {
		return AppLog.contains(extension, extensions);
	}

	public File createNewFile(final String fileName, final String extension) {
		return createNewEBook(MediaDirectories.getEBookDirectory(), fileName, extension);
	}

	public File createNewFile(final String fileName) {
		var ext = getDefaultExtension();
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
		// Both constants return "epub" here.
		return extensions[0];
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String getHumanName() {
		return BaseApplication.instance.getString(StringResources.shared_format_book);
	}

	public String getDownloadText() {
		return BaseApplication.instance.getString(StringResources.shared_format_book_download);
	}

	public String getDefaultFileName() {
		return BaseApplication.instance.getString(StringResources.shared_format_book_default_file_name);
	}
	//</editor-fold>
}
