/*
 * Holds one address record, eleven strings and three boolean flags, filled by Gson from JSON or
 * rebuilt from an Android Parcel. Strings travel with writeString and each flag as a byte value of
 * 1 or 0, placed in the same positions on both sides. GetHalfFillData carries it as its
 * permanent-address section through writeValue and readValue, which find this class's CREATOR by
 * reflection.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PermanentAddress implements Parcelable {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("std")
    @Expose
    private String std;
    @SerializedName("address3")
    @Expose
    private String address3;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    /**
     * A primitive boolean, so a JSON response without this key leaves it false rather than null;
     * the same holds for the other two flags.
     */
    @SerializedName("isPermanent")
    @Expose
    private boolean isPermanent;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("isSameAsAadhaar")
    @Expose
    private boolean isSameAsAadhaar;
    @SerializedName("isSameAsPermanent")
    @Expose
    private boolean isSameAsPermanent;

    /**
     * Reads in writeToParcel's order: eight strings, the isPermanent flag, three more strings,
     * then the two remaining flags. Any non-zero value counts as true, so a written 1 reads back
     * as true and a 0 as false; reading a flag where a string was written would misalign
     * everything after it.
     */
    public PermanentAddress(Parcel in) {
        key = in.readString();
        deviceId = in.readString();
        area = in.readString();
        std = in.readString();
        address3 = in.readString();
        address2 = in.readString();
        address1 = in.readString();
        entryID = in.readString();
        isPermanent = in.readByte() != 0;
        pin = in.readString();
        state = in.readString();
        city = in.readString();
        isSameAsAadhaar = in.readByte() != 0;
        isSameAsPermanent = in.readByte() != 0;
    }

    /**
     * Must stay public static final and named CREATOR, since readValue in GetHalfFillData looks it
     * up by that name to rebuild this section.
     */
    public static final Creator<PermanentAddress> CREATOR = new Creator<PermanentAddress>() {
        @Override
        public PermanentAddress createFromParcel(Parcel in) {
            return new PermanentAddress(in);
        }

        @Override
        public PermanentAddress[] newArray(int size) {
            return new PermanentAddress[size];
        }
    };

    public static Creator<PermanentAddress> getCREATOR() {
        return CREATOR;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getKey() {
        return key;
    }

    public String getPin() {
        return pin;
    }

    public String getState() {
        return state;
    }

    public String getStd() {
        return std;
    }

    /**
     * Only the setters drop the "is" prefix of the flag fields: isPermanent() reads the field and
     * setPermanent(boolean) writes it, and the same pairing holds for the other two flags.
     */
    public boolean isPermanent() {
        return isPermanent;
    }

    public boolean isSameAsAadhaar() {
        return isSameAsAadhaar;
    }

    public boolean isSameAsPermanent() {
        return isSameAsPermanent;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPermanent(boolean permanent) {
        isPermanent = permanent;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSameAsAadhaar(boolean sameAsAadhaar) {
        isSameAsAadhaar = sameAsAadhaar;
    }

    public void setSameAsPermanent(boolean sameAsPermanent) {
        isSameAsPermanent = sameAsPermanent;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStd(String std) {
        this.std = std;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag positions are fixed: isPermanent goes between entryID and pin, and isSameAsAadhaar
     * and isSameAsPermanent come last, which the constructor mirrors exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(deviceId);
        parcel.writeString(area);
        parcel.writeString(std);
        parcel.writeString(address3);
        parcel.writeString(address2);
        parcel.writeString(address1);
        parcel.writeString(entryID);
        parcel.writeByte((byte) (isPermanent ? 1 : 0));
        parcel.writeString(pin);
        parcel.writeString(state);
        parcel.writeString(city);
        parcel.writeByte((byte) (isSameAsAadhaar ? 1 : 0));
        parcel.writeByte((byte) (isSameAsPermanent ? 1 : 0));
    }
}
