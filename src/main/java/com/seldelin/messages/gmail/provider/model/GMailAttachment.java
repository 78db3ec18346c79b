/*
 * Holds one attachment's metadata and its file on disk, and moves between components as a
 * Parcelable. Equality uses contentId when both sides have one and falls back to fileName
 * otherwise. deleteTempFiles clears files beside the attachment whose names start with
 * getTempFilePrefix.
 */
package com.seldelin.messages.gmail.provider.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;

import app.cache.PrefixFilter;

import java.io.File;
import java.util.Objects;

public class GMailAttachment implements Parcelable {

	public String contentId = "";

	public File file;

	public String fileName;

	public File tempFile;

	public String mimeType;

	public int index;

	public String disposition;

	public boolean flagged;

	public boolean doNotListInUI;

	public GMailAttachment() {
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		GMailAttachment other = (GMailAttachment) obj;

		// contentId starts as "" rather than null, so two attachments that both keep that default
		// match on the contentId branch whatever their fileName; fileName only decides equality
		// when either contentId is null, as after reading a null from a parcel.
		if (doNotListInUI != other.doNotListInUI)
			return false;
		if ((contentId != null) && (other.contentId != null)) {
			if (!contentId.equals(other.contentId))
				return false;
		} else {
			if (fileName == null) {
				if (other.fileName != null)
					return false;
			} else if (!fileName.equals(other.fileName)) {
				return false;
			}
		}

		if (index != other.index)
			return false;
		if (mimeType == null) {
			if (other.mimeType != null)
				return false;
		} else if (!mimeType.equals(other.mimeType)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		// Only the fields that equals always compares: it skips disposition, and compares either
		// contentId or fileName.
		result = prime * result + index;
		result = prime * result + (mimeType == null ? 0 : mimeType.hashCode());
		result = prime * result + (doNotListInUI ? 1231 : 1237);

		return result;
	}

	/**
	 * Does nothing without a file or a parent directory; otherwise it deletes every file there
	 * whose name matches the temp prefix, and the attachment's own file is left alone.
	 */
	public final void deleteTempFiles() {
		if ((file != null) && (file.getParentFile() != null)) {
			String tempFilePrefix = getTempFilePrefix();
			File parent = file.getParentFile();
			File[] tempFiles = parent.listFiles(new PrefixFilter(this, tempFilePrefix, 0));

			if (tempFiles != null) {
				File[] files;
				int count = (files = tempFiles).length;

				for (int i = 0; i < count; i++) {
					File tempFile = files[i];
					Objects.toString(tempFile);
					tempFile.delete();
				}
			}
		}
	}

	/**
	 * Expects fileName or file to be set, because with both null the fallback dereferences a null
	 * file.
	 */
	public final String getFileName() {
		if (fileName == null) {
			return file.getName();
		}
		return fileName;
	}

	/**
	 * For a file named report.pdf this gives "report.pdf.tmp.", the prefix deleteTempFiles looks
	 * for.
	 */
	public final String getTempFilePrefix() {
		if (file == null)
			return null;

		return file.getName() + ".tmp.";
	}

	@Override
	public final String toString() {
		return "GMailAttachment [file=" + file + ", fileName=" + fileName + ", mimeType=" + mimeType + ", index=" + index + ", contentID="
				+ contentId + ", disposition=" + disposition + ", doNotListInUI=" + doNotListInUI + "]";
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Writes seven fields in the order the Parcel constructor reads them; tempFile and flagged are
	 * not written, so they come back at their defaults after a round trip.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(file);
		dest.writeString(fileName);
		dest.writeString(mimeType);
		dest.writeInt(index);
		dest.writeString(contentId);
		dest.writeString(disposition);
		dest.writeByte((byte) (doNotListInUI ? 1 : 0));
	}

	public static final Parcelable.Creator<GMailAttachment> CREATOR = new ParcelCreator(13);

	public GMailAttachment(Parcel in) {
		file = (File) in.readSerializable();
		fileName = in.readString();
		mimeType = in.readString();
		index = in.readInt();
		contentId = in.readString();
		disposition = in.readString();
		doNotListInUI = in.readByte() != 0;
	}
}
