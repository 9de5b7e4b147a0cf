/*
 * Holds one bank-account record as plain strings plus two boolean flags, and checks or formats
 * none of the values. The getters and setters read and write the fields directly. The Parcelable
 * methods flatten the object into an Android Parcel and rebuild it from one. The one ordering rule
 * is that writeToParcel and the Parcel constructor must walk the fields in exactly the same
 * sequence, because a Parcel has no field names, only positions.
 */
package com.welmero.sbregistration.models.step2;

import android.os.Parcel;
import android.os.Parcelable;

public class BankDetails implements Parcelable {

    private String entryID;
    private String ifscRgts;
    private String bankName;
    private String branch;
    private String address;
    private String accountType;
    private String accountNo;
    private String micr;
    private String nameInBank;
    private String deviceId;
    private String key;
    private boolean isImps;
    private boolean isCommodity;


    /**
     * Android looks this static field up by name when unparcelling. createFromParcel delegates to
     * the Parcel constructor, so it depends on that constructor's read order. newArray only
     * allocates an array of nulls for the framework to fill.
     */
    public static final Creator<BankDetails> CREATOR = new Creator<BankDetails>() {
        @Override
        public BankDetails createFromParcel(Parcel in) {
            return new BankDetails(in);
        }

        @Override
        public BankDetails[] newArray(int size) {
            return new BankDetails[size];
        }
    };

    public String getKey() {
        return key;
    }

    /**
     * Every string starts null and both flags start false until the setters run.
     */
    public BankDetails(){

    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEntryID() {return entryID;}

    public void setEntryID(String entryID) {this.entryID = entryID;}

    public String getDeviceId() {return deviceId;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public String getIfscRgts() {
        return ifscRgts;
    }

    public void setIfscRgts(String ifscRgts) {
        this.ifscRgts = ifscRgts;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getMicr() {
        return micr;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public String getNameInBank() {
        return nameInBank;
    }

    public void setNameInBank(String nameInBank) {
        this.nameInBank = nameInBank;
    }

    public boolean isImps() {
        return isImps;
    }

    public void setImps(boolean imps) {
        isImps = imps;
    }

    public boolean isCommodity() {
        return isCommodity;
    }

    public void setCommodity(boolean commodity) {
        isCommodity = commodity;
    }

    /**
     * Reads the same isCommodity field as isCommodity(). The two getter/setter pairs are
     * interchangeable, so a value set through either pair is seen by both.
     */
    public boolean getIsCommodity() {
        return isCommodity;
    }

    public void setIsCommodity(boolean commodity) {
        isCommodity = commodity;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven strings and then two flag bytes. Parcel.writeString accepts null, so fields
     * that were never set come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryID);
        dest.writeString(this.ifscRgts);
        dest.writeString(this.bankName);
        dest.writeString(this.branch);
        dest.writeString(this.address);
        dest.writeString(this.accountType);
        dest.writeString(this.accountNo);
        dest.writeString(this.micr);
        dest.writeString(this.nameInBank);
        dest.writeString(this.deviceId);
        dest.writeString(this.key);
        // Each flag is written as one byte, isCommodity before isImps, which is the reverse of
        // their declaration order. The constructor reads them in the same reversed order. Swapping
        // the order on only one side would exchange the two values.
        dest.writeByte((byte) (this.isCommodity ? 1 : 0));
        dest.writeByte((byte) (this.isImps ? 1 : 0));

    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A new field has to be added at the
     * same position on both sides, or every later value shifts into its neighbour.
     */
    public BankDetails(Parcel in) {
        entryID = in.readString();
        this.ifscRgts = in.readString();
        this.bankName = in.readString();
        this.branch = in.readString();
        this.address = in.readString();
        this.accountType = in.readString();
        this.accountNo = in.readString();
        this.micr = in.readString();
        this.nameInBank = in.readString();
        this.deviceId = in.readString();
        this.key = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true gives true and the 0 written
        // for false gives false.
        this.isCommodity = in.readByte() != 0;
        this.isImps = in.readByte() != 0;

    }

    /**
     * Returns the one shared static CREATOR, not a new instance.
     */
    public static Creator<BankDetails> getCREATOR() {
        return CREATOR;
    }
}
