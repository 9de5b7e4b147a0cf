/*
 * Holds a registrant's basic profile: name, contact details, date of birth, gender, marital
 * status, organization and trade name. It also carries an Aadhaar flag and device, entry and key
 * identifiers. Gson maps it to JSON through the serialized names. It travels between Android
 * components as a Parcelable whose constructor and writeToParcel share one fixed field order.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicDetails implements Parcelable{

    /**
     * Serialized names mix cases, such as BranchTag, MobileNO and firstName. Each must match its
     * JSON key exactly, or that field stays unset when parsing.
     */
    @SerializedName("BranchTag")
    @Expose
    private String BranchTag;
    @SerializedName("MobileNO")
    @Expose
    private String MobileNO;
    /**
     * Date of birth is kept as text, so no date format is enforced here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("maritalStatus")
    @Expose
    private String maritalStatus;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("organizationType")
    @Expose
    private String organizationType;
    @SerializedName("tradeName")
    @Expose
    private String tradeName;
    /**
     * Boolean flag, parcelled last as one byte.
     */
    @SerializedName("isAadhar")
    @Expose
    private boolean isAadhar;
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
     * Reads fifteen values in the order writeToParcel wrote them, starting with key, deviceId, dob
     * and MobileNO and ending with maritalStatus and then the flag. Because values are positional,
     * reading two strings in swapped order would silently exchange them, for example dob and
     * MobileNO.
     */
    public BasicDetails(Parcel in) {
        key= in.readString();
        deviceId= in.readString();
        dob= in.readString();
        MobileNO= in.readString();
        emailId= in.readString();
        lastName= in.readString();
        gender= in.readString();
        BranchTag= in.readString();
        organizationType= in.readString();
        entryID= in.readString();
        firstName= in.readString();
        tradeName= in.readString();
        middleName= in.readString();
        maritalStatus= in.readString();
        // Nonzero means true, matching the 1 written for true.
        isAadhar = in.readByte()!=0;
    }

    /**
     * Used by Android to recreate instances from a Parcel and to make arrays of this type.
     */
    public static final Creator<BasicDetails> CREATOR = new Creator<BasicDetails>() {
        @Override
        public BasicDetails createFromParcel(Parcel in) {
            return new BasicDetails(in);
        }

        @Override
        public BasicDetails[] newArray(int size) {
            return new BasicDetails[size];
        }
    };

    /**
     * Exposes the same static CREATOR through a method.
     */
    public static Creator<BasicDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * No file descriptors are written, so this is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBranchTag() {
        return BranchTag;
    }

    /**
     * Setters for the capitalised fields assign without "this." because the parameter names differ
     * in case.
     */
    public void setBranchTag(String branchTag) {
        BranchTag = branchTag;
    }

    public String getMobileNO() {
        return MobileNO;
    }

    public void setMobileNO(String mobileNO) {
        MobileNO = mobileNO;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public boolean isAadhar() {
        return isAadhar;
    }

    public void setAadhar(boolean aadhar) {
        isAadhar = aadhar;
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

    /**
     * The write order here is the contract with the Parcel constructor. A field added to the class
     * must be written and read at the same position in both, or it is dropped from parcels.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(deviceId);
        dest.writeString(dob);
        dest.writeString(MobileNO);
        dest.writeString(emailId);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(BranchTag);
        dest.writeString(organizationType);
        dest.writeString(entryID);
        dest.writeString(firstName);
        dest.writeString(tradeName);
        dest.writeString(middleName);
        dest.writeString(maritalStatus);
        // Stored as 1 for true and 0 for false.
        dest.writeByte((byte) (isAadhar ? 1 : 0));
    }
}
