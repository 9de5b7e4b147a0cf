/*
 * Holds a user's bank account details, IFSC and MICR codes, an IMPS flag, and device, entry and
 * key identifiers. Gson maps the fields to JSON by name, and Parcelable support lets the object
 * pass between Android components. The only constructor reads from a Parcel, and writeToParcel
 * writes the same twelve fields in the order that constructor reads them.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankDetails implements Parcelable {


    /**
     * The account number is kept as a String, so leading zeros survive JSON and parcel round
     * trips.
     */
    @SerializedName("accountNo")
    @Expose
    private String accountNo;
    @SerializedName("accountType")
    @Expose
    private String accountType;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("bankName")
    @Expose
    private String bankName;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    @SerializedName("ifscRgts")
    @Expose
    private String ifscRgts;
    /**
     * Parcelled last, as one byte.
     */
    @SerializedName("isImps")
    @Expose
    private boolean isImps;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("micr")
    @Expose
    private String micr;
    @SerializedName("nameInBank")
    @Expose
    private String nameInBank;

    /**
     * Reads fields by position: key, accountType, accountNo, address, branch, bankName, deviceId,
     * entryID, ifscRgts, micr, nameInBank, then the flag. The order must stay identical to
     * writeToParcel or values land in the wrong fields.
     */
    public BankDetails(Parcel in) {
        key = in.readString();
        accountType = in.readString();
        accountNo = in.readString();
        address = in.readString();
        branch = in.readString();
        bankName = in.readString();
        deviceId = in.readString();
        entryID = in.readString();
        ifscRgts = in.readString();
        micr = in.readString();
        nameInBank = in.readString();
        isImps = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a BankDetails from a Parcel and allocate typed arrays of them.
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

    /**
     * Returns the static CREATOR for callers that want it through a method.
     */
    public static Creator<BankDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero since nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getIfscRgts() {
        return ifscRgts;
    }

    public void setIfscRgts(String ifscRgts) {
        this.ifscRgts = ifscRgts;
    }

    public boolean isImps() {
        return isImps;
    }

    public void setImps(boolean imps) {
        isImps = imps;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    /**
     * Any change to this sequence must be mirrored in the Parcel constructor, because the Parcel
     * carries no field names, only values in order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(key);
        dest.writeString(accountType);
        dest.writeString(accountNo);
        dest.writeString(address);
        dest.writeString(branch);
        dest.writeString(bankName);
        dest.writeString(deviceId);
        dest.writeString(entryID);
        dest.writeString(ifscRgts);
        dest.writeString(micr);
        dest.writeString(nameInBank);
        // The boolean is written as a byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (isImps ? 1 : 0));
    }
}
