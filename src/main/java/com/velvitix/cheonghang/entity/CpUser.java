/*
 * Carries a carpool companion's id, nickname, photo URL and sex through a Parcel, for example in
 * Intent extras.
 */
package com.velvitix.cheonghang.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拼车同行人
 */
public class CpUser implements Parcelable {
	private String userid;
	private String nickname;
	private String userphotourl;
	private int sex;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public int getSex() {
		return sex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order userid, nickname, userphotourl, sex, and
		// createFromParcel reads them back in that same order, so both methods must change
		// together.
		dest.writeString(userid);
		dest.writeString(nickname);
		dest.writeString(userphotourl);
		dest.writeInt(sex);
	}

	public static final Parcelable.Creator<CpUser> CREATOR = new Parcelable.Creator<CpUser>() {
		@Override
		public CpUser createFromParcel(Parcel source) {
			// Builds the object with the no-arg constructor and sets the private fields directly,
			// which is allowed from inside the class.
			CpUser user = new CpUser();
			user.userid = source.readString();
			user.nickname = source.readString();
			user.userphotourl = source.readString();
			user.sex = source.readInt();
			return user;
		}

		@Override
		public CpUser[] newArray(int size) {
			return new CpUser[size];
		}
	};
}
