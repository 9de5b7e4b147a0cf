/*
 * Holds a correspondence address: three address lines, area, city, state, PIN and STD code. Flags
 * record whether it is the permanent address and whether it is the same as the permanent or
 * Aadhaar address. It also carries device, entry and key identifiers. Gson maps it to JSON by the
 * serialized names, and as a Parcelable it is written and read in one fixed order that interleaves
 * the three flags among the strings.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorresspondenceAddress implements Parcelable {

    /**
     * Address lines are plain Strings, and no length or content check is made here.
     */
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("address3")
    @Expose
    private String address3;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("isPermanent")
    @Expose
    private boolean isPermanent;
    @SerializedName("isSameAsAadhaar")
    @Expose
    private boolean isSameAsAadhaar;
    @SerializedName("isSameAsPermanent")
    @Expose
    private boolean isSameAsPermanent;
    /**
     * PIN and STD codes are kept as text, so leading zeros are preserved.
     */
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("std")
    @Expose
    private String std;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    @SerializedName("key")
    @Expose
    private String key;

    /**
     * Reads the address lines in reverse, address3 before address1, and takes isPermanent right
     * after entryID. Each read must line up with the same step in writeToParcel, since the Parcel
     * holds only values in sequence.
     */
    public CorresspondenceAddress(Parcel in) {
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
        // Both trailing flags are bytes, so swapping these two reads would not fail but would
        // exchange the two values.
        isSameAsPermanent = in.readByte() != 0;
        isSameAsAadhaar= in.readByte() != 0;


    }

    /**
     * Lets Android rebuild instances from a Parcel and create arrays of them.
     */
    public static final Creator<CorresspondenceAddress> CREATOR = new Creator<CorresspondenceAddress>() {
        @Override
        public CorresspondenceAddress createFromParcel(Parcel in) {
            return new CorresspondenceAddress(in);
        }

        @Override
        public CorresspondenceAddress[] newArray(int size) {
            return new CorresspondenceAddress[size];
        }
    };

    public static Creator<CorresspondenceAddress> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero, since no file descriptor is parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isPermanent() {
        return isPermanent;
    }

    public void setPermanent(boolean permanent) {
        isPermanent = permanent;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEntryID() {
        return entryID;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSameAsAadhaar() {
        return isSameAsAadhaar;
    }

    public void setSameAsAadhaar(boolean sameAsAadhaar) {
        isSameAsAadhaar = sameAsAadhaar;
    }

    public boolean isSameAsPermanent() {
        return isSameAsPermanent;
    }

    public void setSameAsPermanent(boolean sameAsPermanent) {
        isSameAsPermanent = sameAsPermanent;
    }


    /**
     * Writes eleven strings and three flag bytes. The Parcel constructor must read them back in
     * this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(key);
        dest.writeString(deviceId);
        dest.writeString(area);
        dest.writeString(std);
        dest.writeString(address3);
        dest.writeString(address2);
        dest.writeString(address1);
        dest.writeString(entryID);
        // Flags go in as 1 for true and 0 for false.
        dest.writeByte((byte) (isPermanent ? 1 : 0));
        dest.writeString(pin);
        dest.writeString(state);
        dest.writeString(city);
        // isSameAsPermanent is written before isSameAsAadhaar, the reverse of their declaration
        // order, and the reader follows that order.
        dest.writeByte((byte) (isSameAsPermanent ? 1 : 0));
        dest.writeByte((byte) (isSameAsAadhaar ? 1 : 0));
    }
}
