/*
 * Stores an address as fourteen strings and four boolean flags and moves it through Android
 * Parcels. Setters and the Parcel constructor fill it, and getters and writeToParcel read it back,
 * with no validation in between. Compared with CorresspondenceAddress it adds only the sameAsCorr
 * flag. The two classes share no code, so keeping their layouts aligned means editing both by hand
 * in the same parcel position.
 */
package com.welmero.sbregistration.models.step1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable permanent address. It uses the same string layout as CorresspondenceAddress plus a
 * sameAsCorr byte after isPermanent. A parcel written by one class would misalign at the end if
 * read with the other's constructor.
 */
public class PermanentAddress implements Parcelable {

    private String entryID;

    private String address1;

    private String address2;

    private String address3;

    private String area;

    private String state;

    private String city;

    private String pin;

    private String std;

    private String phone;

    private String mobile;

    private String email;

    /**
     * Flags are declared in a different order than they are parcelled. The parcel puts isPermanent
     * first, then sameAsCorr, isSameAsAadhaar and isSameAsPermanent.
     */
    private boolean isSameAsAadhaar;

    private boolean isSameAsPermanent;

    /**
     * Unlike the other flags this field has no is prefix, so its accessors are isSameAsCorr and
     * setSameAsCorr.
     */
    private boolean sameAsCorr;

    /**
     * key and deviceId are declared after the flags, but in the parcel they follow email directly,
     * before any flag byte.
     */
    private String key;

    private String deviceId;

    private boolean isPermanent;

    /**
     * All strings start null and all four flags start false until they are set.
     */
    public PermanentAddress() {
    }

    /**
     * Returns the same CREATOR object as the public static field.
     */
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

    public String getEmail() {
        return email;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getKey() {
        return key;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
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

    public boolean isPermanent() {
        return isPermanent;
    }

    public boolean isSameAsAadhaar() {
        return isSameAsAadhaar;
    }

    /**
     * Adds the is prefix that the sameAsCorr field itself lacks.
     */
    public boolean isSameAsCorr() {
        return sameAsCorr;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Assigns directly because the parameter name differs from the isPermanent field, unlike
     * setSameAsCorr, which needs this.
     */
    public void setPermanent(boolean permanent) {
        isPermanent = permanent;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSameAsAadhaar(boolean sameAsAadhaar) {
        isSameAsAadhaar = sameAsAadhaar;
    }

    /**
     * Uses this because the parameter has exactly the field's name, and a plain assignment would
     * only set the parameter.
     */
    public void setSameAsCorr(boolean sameAsCorr) {
        this.sameAsCorr = sameAsCorr;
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


    /*
     *
     * Parcelable
     * */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is fourteen strings, then isPermanent, sameAsCorr, isSameAsAadhaar and
        // isSameAsPermanent, one byte each, and the Parcel constructor must read them in this
        // order. The flags are plain bytes, so swapping two byte reads would silently exchange
        // their values.
        dest.writeString(entryID);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(area);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(pin);
        dest.writeString(std);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(key);
        dest.writeString(deviceId);
        // Worked example: with isPermanent and sameAsCorr true and the other two false, the bytes
        // after the strings are 1, 1, 0, 0.
        dest.writeByte((byte) (isPermanent ? 1 : 0));
        dest.writeByte((byte) (sameAsCorr ? 1 : 0));
        dest.writeByte((byte) (isSameAsAadhaar ? 1 : 0));
        dest.writeByte((byte) (isSameAsPermanent ? 1 : 0));
    }

    /**
     * Reads the fourteen strings in writeToParcel's order. Given a CorresspondenceAddress parcel,
     * sameAsCorr would receive that class's isSameAsAadhaar byte, and the fourth byte read would
     * take whatever follows that object in the parcel.
     */
    public PermanentAddress(Parcel in) {
        entryID = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        area = in.readString();
        state = in.readString();
        city = in.readString();
        pin = in.readString();
        std = in.readString();
        phone = in.readString();
        mobile = in.readString();
        email = in.readString();
        key = in.readString();
        deviceId = in.readString();
        // Any nonzero byte reads back as true. These byte reads must stay last and in the writer's
        // order.
        isPermanent = in.readByte() != 0;
        sameAsCorr = in.readByte() != 0;
        isSameAsAadhaar = in.readByte() != 0;
        isSameAsPermanent = in.readByte() != 0;
    }

    public static final Creator<PermanentAddress> CREATOR = new Creator<PermanentAddress>() {
        @Override
        public PermanentAddress createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which expects the four-flag layout written by
            // this class.
            return new PermanentAddress(in);
        }

        @Override
        public PermanentAddress[] newArray(int size) {
            // Array of nulls of the requested size, filled later by the platform.
            return new PermanentAddress[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are parcelled.
        return 0;
    }
}
