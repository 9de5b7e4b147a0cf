/*
 * Holds a nominee's name, dob, PanNumber, three address lines, state, city, pincode and
 * relationship. It also holds a matching set of guardian fields and entryID, deviceId and key
 * strings. Every value is a String with no checks, so dates and pincodes are kept as the text
 * given. Writing to a Parcel sends all twenty-six fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must be changed together.
 */
package com.welmero.sbregistration.models.step2;

import android.os.Parcel;
import android.os.Parcelable;

public class NomineeDetails implements Parcelable {
    /**
     * Most field names start with a capital letter. Because each setter parameter differs from its
     * field only in case, the setters assign without this.
     */
    private String entryID;
    private String FirstName;
    private String MiddleName;
    private String LastName;
    /**
     * This is the only lower-case field. It is reached through getDOB and setDOB, not a getDob
     * pair.
     */
    private String dob;
    private String PanNumber;
    private String AddressLine1;
    private String AddressLine2;
    private String AddressLine3;
    private String State;
    private String City;
    private String Pincode;
    private String RelationShip;
    /**
     * The guardian fields repeat the nominee fields from first name through pincode. Nothing in
     * this class links the two sets or requires the guardian set to be filled.
     */
    private String GuardianFname;
    private String GuardianMname;
    private String GuardianLname;
    private String GuardianDOB;
    private String GuardianPAN;
    private String GuardianAddressLine1;
    private String GuardianAddressLine2;
    private String GuardianAddressLine3;
    private String GuardianState;
    private String GuardianCity;
    private String GuardianPincode;
    private String deviceId;
    private String key;

    /**
     * createFromParcel hands the Parcel to the Parcel constructor. newArray only allocates an
     * array of nulls for the framework to fill.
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * All twenty-six strings start null, and a caller fills them field by field through the
     * setters.
     */
    public NomineeDetails() {
    }

    public String getEntryID() {return entryID;}

    public void setEntryID(String entryID) {this.entryID = entryID;}

    public String getDeviceId() {return deviceId;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * Returns the dob string unchanged, because this class enforces no date format.
     */
    public String getDOB() {
        return dob;
    }

    public void setDOB(String DOB) {
        this.dob = DOB;
    }

    public String getPanNumber() {
        return PanNumber;
    }

    public void setPanNumber(String panNumber) {
        PanNumber = panNumber;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return AddressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        AddressLine3 = addressLine3;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getRelationShip() {
        return RelationShip;
    }

    public void setRelationShip(String relationShip) {
        RelationShip = relationShip;
    }

    public String getGuardianFname() {
        return GuardianFname;
    }

    public void setGuardianFname(String guardianFname) {
        GuardianFname = guardianFname;
    }

    public String getGuardianMname() {
        return GuardianMname;
    }

    public void setGuardianMname(String guardianMname) {
        GuardianMname = guardianMname;
    }

    public String getGuardianLname() {
        return GuardianLname;
    }

    public void setGuardianLname(String guardianLname) {
        GuardianLname = guardianLname;
    }

    public String getGuardianDOB() {
        return GuardianDOB;
    }

    public void setGuardianDOB(String guardianDOB) {
        GuardianDOB = guardianDOB;
    }

    public String getGuardianPAN() {
        return GuardianPAN;
    }

    public void setGuardianPAN(String guardianPAN) {
        GuardianPAN = guardianPAN;
    }

    public String getGuardianAddressLine1() {
        return GuardianAddressLine1;
    }

    public void setGuardianAddressLine1(String guardianAddressLine1) {
        GuardianAddressLine1 = guardianAddressLine1;
    }

    public String getGuardianAddressLine2() {
        return GuardianAddressLine2;
    }

    public void setGuardianAddressLine2(String guardianAddressLine2) {
        GuardianAddressLine2 = guardianAddressLine2;
    }

    public String getGuardianAddressLine3() {
        return GuardianAddressLine3;
    }

    public void setGuardianAddressLine3(String guardianAddressLine3) {
        GuardianAddressLine3 = guardianAddressLine3;
    }

    public String getGuardianState() {
        return GuardianState;
    }

    public void setGuardianState(String guardianState) {
        GuardianState = guardianState;
    }

    public String getGuardianCity() {
        return GuardianCity;
    }

    public void setGuardianCity(String guardianCity) {
        GuardianCity = guardianCity;
    }

    public String getGuardianPincode() {
        return GuardianPincode;
    }

    public void setGuardianPincode(String guardianPincode) {
        GuardianPincode = guardianPincode;
    }

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-six strings in declaration order. Parcel.writeString allows null, so unset
     * fields are read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryID);
        dest.writeString(FirstName);
        dest.writeString(MiddleName);
        dest.writeString(LastName);
        dest.writeString(dob);
        dest.writeString(PanNumber);
        dest.writeString(AddressLine1);
        dest.writeString(AddressLine2);
        dest.writeString(AddressLine3);
        dest.writeString(State);
        dest.writeString(City);
        dest.writeString(Pincode);
        // RelationShip sits between the nominee block and the guardian block. Moving it on one
        // side only would shift every later guardian value into the wrong field.
        dest.writeString(RelationShip);
        dest.writeString(GuardianFname);
        dest.writeString(GuardianMname);
        dest.writeString(GuardianLname);
        dest.writeString(GuardianDOB);
        dest.writeString(GuardianPAN);
        dest.writeString(GuardianAddressLine1);
        dest.writeString(GuardianAddressLine2);
        dest.writeString(GuardianAddressLine3);
        dest.writeString(GuardianState);
        dest.writeString(GuardianCity);
        dest.writeString(GuardianPincode);
        // deviceId and key go last. A new field appended after them leaves every earlier position
        // unchanged, as long as the constructor appends the matching read at the same point.
        dest.writeString(deviceId);
        dest.writeString(key);
    }

    /**
     * Must read exactly as many strings, in the same order, as writeToParcel writes. Any mismatch
     * puts values into neighbouring fields.
     */
    public NomineeDetails(Parcel in) {
        entryID = in.readString();
        FirstName = in.readString();
        MiddleName = in.readString();
        LastName = in.readString();
        dob = in.readString();
        PanNumber = in.readString();
        AddressLine1 = in.readString();
        AddressLine2 = in.readString();
        AddressLine3 = in.readString();
        State = in.readString();
        City = in.readString();
        Pincode = in.readString();
        RelationShip = in.readString();
        GuardianFname = in.readString();
        GuardianMname = in.readString();
        GuardianLname = in.readString();
        GuardianDOB = in.readString();
        GuardianPAN = in.readString();
        GuardianAddressLine1 = in.readString();
        GuardianAddressLine2 = in.readString();
        GuardianAddressLine3 = in.readString();
        GuardianState = in.readString();
        GuardianCity = in.readString();
        GuardianPincode = in.readString();
        deviceId = in.readString();
        key = in.readString();
    }

    /**
     * Exposes the same static CREATOR that the framework uses.
     */
    public static Creator<NomineeDetails> getCREATOR() {
        return CREATOR;
    }
}
