/*
 * Lists the document formats with their MIME type, extensions and whether each is editable, and
 * resolves a format by extension or MIME type, taking the first match in declaration order.
 * getAllDocuments walks the whole document directory tree breadth-first, and createNewDocument
 * uses that list to pick a file name not yet taken anywhere in the tree. New files for a format
 * are named in the document directory through that same check.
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

public enum Document implements MediaFormat {

	TXT(false, "text/plain"),
	RTF(false, "application/rtf"),
	PDF(false, "application/pdf"),
	DOC(false, "application/msword"),
	DOCM(false, "application/vnd.ms-word.document.macroEnabled.12"),
	DOCX(true, "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
	PPT(false, "application/vnd.ms-powerpoint"),
	PPTM(false, "application/vnd.ms-powerpoint.presentation.macroEnabled.12"),
	PPTX(true, "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
	XLS(false, "application/vnd.ms-excel"),
	XLSM(false, "application/vnd.ms-excel.sheet.macroEnabled.12"),
	XLSX(true, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
	;

	private String mimeType;
	private String[] extensions;
	/**
	 * True only for DOCX, PPTX and XLSX.
	 */
	private boolean editable;

	Document(final boolean editable, final String mimeType, final String... extensions) {
		this.editable = editable;
		this.mimeType = mimeType;
		if (extensions.length == 0) {
			this.extensions = new String[]{name().toLowerCase(Locale.ROOT)};
		} else {
			this.extensions = extensions;
		}
	}

	@Nullable
	public static Document getByExtension(@Nullable final String extension) {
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
	public static Document getByMimeType(@Nullable final String mimeType) {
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
	public static List<File> getAllDocuments() {
		List<File> documents = new ArrayList<>();

		try {
			final LinkedList<File> queue = new LinkedList<>();
			// The queue starts with the document directory, and each subdirectory found is
			// appended, so files are collected level by level.
			queue.add(MediaDirectories.getDocumentDirectory(BaseApplication.instance));

			while (!queue.isEmpty()) {
				final File curDir = queue.poll();

				final File[] files = curDir.listFiles();

				// listFiles returns null for a path that is not a readable directory; such entries
				// are skipped instead of stopping the walk.
				if (files != null) {
					for (final File file : files) {
						if (file.isDirectory()) {
							queue.add(file);
						} else if (file.isFile()) {
							documents.add(file);
						}
					}
				}

			}

		} catch (final Exception e) {
			// On any exception the error is logged and the files found so far are returned.
			BaseApplication.logThrowable("Document.getAllDocuments", e);
		}

		return documents;
	}

	@Nullable
	public static final File createNewDocument(@Nullable final File documentDirectory, @NonNull final String fileName,
		@NonNull final String ext) {
		// Only a File object is built; nothing is created on disk. A null directory gives a path
		// relative to the working directory.
		File file = new File(documentDirectory, fileName + "." + ext);
		final List<File> documents = getAllDocuments();

		int i = 0;
		// Names are compared across the whole tree, not just the target directory: with
		// "Report.pdf" and "Report 1.pdf" anywhere in it, the result is "Report 2.pdf".
		while (containsFileNamed(file, documents)) {
			file = new File(documentDirectory, fileName + " " + ++i + "." + ext);
		}

		return file;
	}

	public static boolean containsFileNamed(@NonNull final File file, @NonNull final List<File> fileList) {
		for (final File f : fileList) {
			// Only the last path segment is compared, case-sensitively.
			if (f.getName().equals(file.getName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean documentExists(@NonNull final File file) {
		return containsFileNamed(file, getAllDocuments());
	}

	public boolean contains(final String extension) {
		return AppLog.contains(extension, extensions);
	}

	public File createNewFile(final String fileName, final String extension) {
		var dir = MediaDirectories.getDocumentDirectory(BaseApplication.instance);
		return createNewDocument(dir, fileName, extension);
	}

	public File createNewFile(final String fileName) {
		var ext = getDefaultExtension();
		return createNewFile(fileName, ext);
	}

	public boolean isMediaStoreFormat() {
		return true;
	}

	//<editor-fold desc="Getters & setters" defaultstate="collapsed">
	public boolean isEditable() {
		return editable;
	}

	public String[] getExtensions() {
		return extensions;
	}

	@Override
	public String getDefaultExtension() {
		// No constant passes explicit extensions, so this is the lowercase constant name, such as
		// "docx".
		return extensions[0];
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String getHumanName() {
		return BaseApplication.instance.getString(StringResources.shared_format_document);
	}

	public String getDownloadText() {
		return BaseApplication.instance.getString(StringResources.shared_format_document_download);
	}

	public String getDefaultFileName() {
		return BaseApplication.instance.getString(StringResources.shared_format_document_default_file_name);
	}
	//</editor-fold>
}
