/*
 * Holds 35 string fields, covering personal and father or husband names, trade names, region,
 * zone, branch, contact details, photo, key, operation and device id, and passes them between
 * Android components as a Parcel. Every field is a plain String with a getter and a setter and no
 * validation or formatting. Dates such as dob and incorporationDate therefore stay in whatever
 * text form the caller set. writeToParcel and the Parcel constructor are a pair that must agree
 * field for field, and CREATOR links the constructor to the platform.
 */
package com.welmero.sbregistration.models.step1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences the IDE inspection that would suggest making fields final. Every field is reassigned by
 * a setter and by the Parcel constructor, so none of them could be final anyway.
 */
@SuppressWarnings("CanBeFinal")
public class BasicDetails implements Parcelable {
    /**
     * Fields are declared in exactly the parcel order used by writeToParcel and the Parcel
     * constructor. A new field placed at the same position in all three spots keeps them easy to
     * check against each other.
     */
    private String entryID;
    private String intermediaryCode;
    private String intermediaryName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String tradeName;
    private String tradeNameComm;
    private String intermediaryType;
    private String incorporationDate;
    private String gender;
    private String maritalStatus;
    private String fatherFirstName;
    private String fatherMiddleName;
    private String fatherLastName;
    private String husbandFirstName;
    private String husbandMiddleName;
    private String husbandLastName;
    private String parent;
    private String region;
    private String zone;
    private String intermediaryBranch;
    private String intermediaryEmployee;
    private String relationShipMgr;
    private String SBTag;
    private String emailId;
    private String mobile;
    private String Salutation;
    private String OrganizationType;
    private String Photo;
    private String branchTag;
    private String dob;
    private String key;
    private String operation;
    private String deviceId;

    /**
     * Leaves all 35 fields null. A parcel written from such an instance carries 35 null markers
     * and reads back with every field still null.
     */
    public BasicDetails() {
    }

    /**
     * Static accessor that returns the same CREATOR object as the public field further down, for
     * callers that prefer a method to a field.
     */
    public static Creator<BasicDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * Getters hand back the stored reference as it is, which may be null if the field was never
     * set or if a null came through the parcel.
     */
    public String getBranchTag() {
        return branchTag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getFatherFirstName() {
        return fatherFirstName;
    }

    public String getFatherLastName() {
        return fatherLastName;
    }

    public String getFatherMiddleName() {
        return fatherMiddleName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getHusbandFirstName() {
        return husbandFirstName;
    }

    public String getHusbandLastName() {
        return husbandLastName;
    }

    public String getHusbandMiddleName() {
        return husbandMiddleName;
    }

    public String getIncorporationDate() {
        return incorporationDate;
    }

    public String getIntermediaryBranch() {
        return intermediaryBranch;
    }

    public String getIntermediaryCode() {
        return intermediaryCode;
    }

    public String getIntermediaryEmployee() {
        return intermediaryEmployee;
    }

    public String getIntermediaryName() {
        return intermediaryName;
    }

    public String getIntermediaryType() {
        return intermediaryType;
    }

    public String getKey() {
        return key;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOperation() {
        return operation;
    }

    public String getOrganizationType() {
        return OrganizationType;
    }

    public String getParent() {
        return parent;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getRegion() {
        return region;
    }

    public String getRelationShipMgr() {
        return relationShipMgr;
    }

    public String getSBTag() {
        return SBTag;
    }

    public String getSalutation() {
        return Salutation;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getTradeNameComm() {
        return tradeNameComm;
    }

    public String getZone() {
        return zone;
    }

    /**
     * Setters store the argument without checks, so null, empty or untrimmed text is kept exactly
     * as given and written to the parcel that way.
     */
    public void setBranchTag(String branchTag) {
        this.branchTag = branchTag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setFatherFirstName(String fatherFirstName) {
        this.fatherFirstName = fatherFirstName;
    }

    public void setFatherLastName(String fatherLastName) {
        this.fatherLastName = fatherLastName;
    }

    public void setFatherMiddleName(String fatherMiddleName) {
        this.fatherMiddleName = fatherMiddleName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHusbandFirstName(String husbandFirstName) {
        this.husbandFirstName = husbandFirstName;
    }

    public void setHusbandLastName(String husbandLastName) {
        this.husbandLastName = husbandLastName;
    }

    public void setHusbandMiddleName(String husbandMiddleName) {
        this.husbandMiddleName = husbandMiddleName;
    }

    public void setIncorporationDate(String incorporationDate) {
        this.incorporationDate = incorporationDate;
    }

    public void setIntermediaryBranch(String intermediaryBranch) {
        this.intermediaryBranch = intermediaryBranch;
    }

    public void setIntermediaryCode(String intermediaryCode) {
        this.intermediaryCode = intermediaryCode;
    }

    public void setIntermediaryEmployee(String intermediaryEmployee) {
        this.intermediaryEmployee = intermediaryEmployee;
    }

    public void setIntermediaryName(String intermediaryName) {
        this.intermediaryName = intermediaryName;
    }

    public void setIntermediaryType(String intermediaryType) {
        this.intermediaryType = intermediaryType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment reaches the field without a this prefix. setPhoto and setSalutation work the same
     * way.
     */
    public void setOrganizationType(String organizationType) {
        OrganizationType = organizationType;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRelationShipMgr(String relationShipMgr) {
        this.relationShipMgr = relationShipMgr;
    }

    public void setSBTag(String SBTag) {
        this.SBTag = SBTag;
    }

    public void setSalutation(String salutation) {
        Salutation = salutation;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public void setTradeNameComm(String tradeNameComm) {
        this.tradeNameComm = tradeNameComm;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    /*
     *
     * Parcelable
     *
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is these 35 strings in exactly this order. Strings carry no names, so
        // the Parcel constructor must read them in the same sequence. For example, writing an
        // extra string after gender only here would shift maritalStatus and every later field by
        // one. Null fields go out as null markers and come back as null.
        dest.writeString(entryID);
        dest.writeString(intermediaryCode);
        dest.writeString(intermediaryName);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(tradeName);
        dest.writeString(tradeNameComm);
        dest.writeString(intermediaryType);
        dest.writeString(incorporationDate);
        dest.writeString(gender);
        dest.writeString(maritalStatus);
        dest.writeString(fatherFirstName);
        dest.writeString(fatherMiddleName);
        dest.writeString(fatherLastName);
        dest.writeString(husbandFirstName);
        dest.writeString(husbandMiddleName);
        dest.writeString(husbandLastName);
        dest.writeString(parent);
        dest.writeString(region);
        dest.writeString(zone);
        dest.writeString(intermediaryBranch);
        dest.writeString(intermediaryEmployee);
        dest.writeString(relationShipMgr);
        dest.writeString(SBTag);
        dest.writeString(emailId);
        dest.writeString(mobile);
        dest.writeString(Salutation);
        dest.writeString(OrganizationType);
        dest.writeString(Photo);
        dest.writeString(branchTag);
        dest.writeString(dob);
        dest.writeString(key);
        dest.writeString(operation);
        dest.writeString(deviceId);
    }

    /**
     * Reads the 35 strings back in writeToParcel's order. Each readString consumes the next value
     * whatever field wrote it, so swapping two lines here would silently put, for example, the
     * firstName value into middleName with no error.
     */
    public BasicDetails(Parcel in) {
        entryID = in.readString();
        intermediaryCode = in.readString();
        intermediaryName = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        tradeName = in.readString();
        tradeNameComm = in.readString();
        intermediaryType = in.readString();
        incorporationDate = in.readString();
        gender = in.readString();
        maritalStatus = in.readString();
        // Father fields come before husband fields in both methods. Both groups are written and
        // read unconditionally, so unused ones travel as nulls and still take their place in the
        // sequence.
        fatherFirstName = in.readString();
        fatherMiddleName = in.readString();
        fatherLastName = in.readString();
        husbandFirstName = in.readString();
        husbandMiddleName = in.readString();
        husbandLastName = in.readString();
        parent = in.readString();
        region = in.readString();
        zone = in.readString();
        intermediaryBranch = in.readString();
        intermediaryEmployee = in.readString();
        relationShipMgr = in.readString();
        SBTag = in.readString();
        emailId = in.readString();
        mobile = in.readString();
        // Salutation, OrganizationType and Photo are capitalised fields but are read like the
        // rest, at the same positions writeToParcel gives them.
        Salutation = in.readString();
        OrganizationType = in.readString();
        // Photo is an ordinary String, so its whole text is copied into the parcel. A long value
        // makes the parcel correspondingly large.
        Photo = in.readString();
        branchTag = in.readString();
        dob = in.readString();
        key = in.readString();
        operation = in.readString();
        // deviceId is both the last field written and the last read, which closes this object's
        // data in the parcel.
        deviceId = in.readString();
    }

    public static final Creator<BasicDetails> CREATOR = new Creator<BasicDetails>() {
        @Override
        public BasicDetails createFromParcel(Parcel in) {
            // Called by the platform with the parcel positioned at the start of this object's
            // data, and delegates to the Parcel constructor.
            return new BasicDetails(in);
        }

        @Override
        public BasicDetails[] newArray(int size) {
            // Creates an array of nulls for the platform to fill when unparcelling BasicDetails
            // arrays.
            return new BasicDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since only strings are written and no file descriptors are parcelled.
        return 0;
    }
}
