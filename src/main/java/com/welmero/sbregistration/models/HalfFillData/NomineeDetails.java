/*
 * Holds a nominee's details as nine string fields, which Gson fills from JSON keys that mix
 * lower-case and capitalised names, and which travel through an Android Parcel in one fixed order.
 * GetHalfFillData writes it with writeValue and reads it back through this class's CREATOR, so the
 * Parcel constructor and writeToParcel must list the fields in the same sequence.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NomineeDetails implements Parcelable {


    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * Gson matches these keys case-sensitively, so "RelationShip", "FirstName" and the other
     * capitalised keys must appear exactly so in the JSON; a response using "relationShip" would
     * leave this field null.
     */
    @SerializedName("RelationShip")
    @Expose
    private String RelationShip;
    @SerializedName("FirstName")
    @Expose
    private String FirstName;
    @SerializedName("MiddleName")
    @Expose
    private String MiddleName;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    @SerializedName("PanNumber")
    @Expose
    private String PanNumber;
    @SerializedName("LastName")
    @Expose
    private String LastName;

    /**
     * Reads the nine strings in writeToParcel's order with nulls preserved; for example, the
     * fourth string read becomes RelationShip and the eighth PanNumber, matching the fourth and
     * eighth writes.
     */
    public NomineeDetails(Parcel in) {
        key = in.readString();
        deviceId = in.readString();
        dob = in.readString();
        RelationShip = in.readString();
        FirstName = in.readString();
        MiddleName = in.readString();
        entryID = in.readString();
        PanNumber = in.readString();
        LastName = in.readString();
    }

    /**
     * Found by name through reflection when GetHalfFillData reads this section with readValue, so
     * renaming it or making it non-public breaks unparcelling.
     */
    public static final Creator<NomineeDetails> CREATOR = new Creator<NomineeDetails>() {
        @Override
        public NomineeDetails createFromParcel(Parcel in) {
            return new NomineeDetails(in);
        }

        @Override
        public NomineeDetails[] newArray(int size) {
            return new NomineeDetails[size];
        }
    };

    public static Creator<NomineeDetails> getCREATOR() {
        return CREATOR;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDob() {
        return dob;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getKey() {
        return key;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public String getPanNumber() {
        return PanNumber;
    }

    public String getRelationShip() {
        return RelationShip;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public void setPanNumber(String panNumber) {
        PanNumber = panNumber;
    }

    public void setRelationShip(String relationShip) {
        RelationShip = relationShip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this sequence needs the same change in the Parcel constructor, since a parcel
     * carries no field names, only values by position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(deviceId);
        parcel.writeString(dob);
        parcel.writeString(RelationShip);
        parcel.writeString(FirstName);
        parcel.writeString(MiddleName);
        parcel.writeString(entryID);
        parcel.writeString(PanNumber);
        parcel.writeString(LastName);
    }
}
