/*
 * Holds one recipient's optional display name and address, which GMailMessage joins into and
 * parses from its receiver columns.
 */
package com.seldelin.messages.gmail.provider.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;

public class GMailReceiver implements Parcelable {

	public String personal;

	public String address;

	public GMailReceiver() {
	}

	public GMailReceiver(String address) {
		this.address = address;
	}

	@Override
	public final String toString() {
		// Gives the address alone without a personal name, otherwise name, space and address, as
		// in "Ann a@x".
		return personal == null ? address : personal + " " + address;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/** save object in parcel */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(personal);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<GMailReceiver> CREATOR = new ParcelCreator(14);

	public GMailReceiver(String personal, String address) {
		this.personal = personal;
		this.address = address;
	}

	/**
	 * Must read in the same order writeToParcel writes, personal before address.
	 */
	public GMailReceiver(Parcel in) {
		this.personal = in.readString();
		this.address = in.readString();
	}

}
