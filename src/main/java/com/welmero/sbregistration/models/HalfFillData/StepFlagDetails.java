/*
 * Holds nine boolean status flags, one per JSON key from arnInfoStatus through registrationStatus,
 * which Gson sets from a response and leaves false for any key that is missing. Across an Android
 * Parcel every flag is one byte value, 1 for true and 0 for false, written and read in declaration
 * order. GetHalfFillData carries the whole object as its mfsbSteps section, unparcelling it
 * through this class's CREATOR.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StepFlagDetails implements Parcelable {


    @SerializedName("arnInfoStatus")
    @Expose
    private boolean arnInfoStatus;
    @SerializedName("bankInfoStatus")
    @Expose
    private boolean bankInfoStatus;
    @SerializedName("basicInfoStatus")
    @Expose
    private boolean basicInfoStatus;
    @SerializedName("correspondingAddressStatus")
    @Expose
    private boolean correspondingAddressStatus;
    @SerializedName("documentInfoStatus")
    @Expose
    private boolean documentInfoStatus;
    @SerializedName("esignInfoStatus")
    @Expose
    private boolean esignInfoStatus;
    @SerializedName("nomineeInfoStatus")
    @Expose
    private boolean nomineeInfoStatus;
    @SerializedName("permanentAddressStatus")
    @Expose
    private boolean permanentAddressStatus;
    @SerializedName("registrationStatus")
    @Expose
    private boolean registrationStatus;

    /**
     * Reads the nine flags in declaration order, treating any non-zero value as true. For example,
     * if only bankInfoStatus and esignInfoStatus are true, writeToParcel sends 0,1,0,0,0,1,0,0,0,
     * and this constructor reads the second and sixth values back as true and the rest as false.
     */
    public StepFlagDetails(Parcel in) {
        arnInfoStatus = in.readByte() != 0;
        bankInfoStatus = in.readByte() != 0;
        basicInfoStatus = in.readByte() != 0;
        correspondingAddressStatus = in.readByte() != 0;
        documentInfoStatus = in.readByte() != 0;
        esignInfoStatus = in.readByte() != 0;
        nomineeInfoStatus = in.readByte() != 0;
        permanentAddressStatus = in.readByte() != 0;
        registrationStatus = in.readByte() != 0;
    }

    /**
     * Looked up by name when GetHalfFillData calls readValue for its mfsbSteps field, so it must
     * stay public static final and named CREATOR.
     */
    public static final Creator<StepFlagDetails> CREATOR = new Creator<StepFlagDetails>() {
        @Override
        public StepFlagDetails createFromParcel(Parcel in) {
            return new StepFlagDetails(in);
        }

        @Override
        public StepFlagDetails[] newArray(int size) {
            return new StepFlagDetails[size];
        }
    };

    public static Creator<StepFlagDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * Each flag getter returns the stored value as is; a flag that no Gson parse, setter or parcel
     * has set is false.
     */
    public boolean isArnInfoStatus() {
        return arnInfoStatus;
    }

    public boolean isBankInfoStatus() {
        return bankInfoStatus;
    }

    public boolean isBasicInfoStatus() {
        return basicInfoStatus;
    }

    public boolean isCorrespondingAddressStatus() {
        return correspondingAddressStatus;
    }

    public boolean isDocumentInfoStatus() {
        return documentInfoStatus;
    }

    public boolean isEsignInfoStatus() {
        return esignInfoStatus;
    }

    public boolean isNomineeInfoStatus() {
        return nomineeInfoStatus;
    }

    public boolean isPermanentAddressStatus() {
        return permanentAddressStatus;
    }

    public boolean isRegistrationStatus() {
        return registrationStatus;
    }

    public void setArnInfoStatus(boolean arnInfoStatus) {
        this.arnInfoStatus = arnInfoStatus;
    }

    public void setBankInfoStatus(boolean bankInfoStatus) {
        this.bankInfoStatus = bankInfoStatus;
    }

    public void setBasicInfoStatus(boolean basicInfoStatus) {
        this.basicInfoStatus = basicInfoStatus;
    }

    public void setCorrespondingAddressStatus(boolean correspondingAddressStatus) {
        this.correspondingAddressStatus = correspondingAddressStatus;
    }

    public void setDocumentInfoStatus(boolean documentInfoStatus) {
        this.documentInfoStatus = documentInfoStatus;
    }

    public void setEsignInfoStatus(boolean esignInfoStatus) {
        this.esignInfoStatus = esignInfoStatus;
    }

    public void setNomineeInfoStatus(boolean nomineeInfoStatus) {
        this.nomineeInfoStatus = nomineeInfoStatus;
    }

    public void setPermanentAddressStatus(boolean permanentAddressStatus) {
        this.permanentAddressStatus = permanentAddressStatus;
    }

    public void setRegistrationStatus(boolean registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A parcel carries no names, so each byte's position is its only label; a tenth flag would
     * have to be appended here and read at the same place in the constructor, or every later flag
     * would shift by one.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (arnInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (bankInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (basicInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (correspondingAddressStatus ? 1 : 0));
        parcel.writeByte((byte) (documentInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (esignInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (nomineeInfoStatus ? 1 : 0));
        parcel.writeByte((byte) (permanentAddressStatus ? 1 : 0));
        parcel.writeByte((byte) (registrationStatus ? 1 : 0));
    }
}
