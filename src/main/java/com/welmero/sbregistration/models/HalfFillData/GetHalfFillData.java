/*
 * Gathers the saved sections of a partly filled registration, seven single section objects plus an
 * array of document records, so one object can be parsed from a Gson response and passed between
 * Android components as a Parcelable. Each section is written with writeValue, which records the
 * value's type before its contents, and the documents go through writeTypedArray; the Parcel
 * constructor reads them back in that exact order. Any section may be null, and a null stays null
 * after the round trip. The no-argument constructor starts every field at null for setters or Gson
 * to fill.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetHalfFillData implements Parcelable {
    @SerializedName("mfSBBank")
    @Expose
    private BankDetails mfSBBank;
    @SerializedName("mfsbcorresspondenceAddress")
    @Expose
    private CorresspondenceAddress mfsbcorresspondenceAddress;
    @SerializedName("mfSBBasicDetail")
    @Expose
    private BasicDetails mfSBBasicDetail;
    @SerializedName("mfsbArn")
    @Expose
    private ARNDetails mfsbArn;
    @SerializedName("mfsbNomineeDetails")
    @Expose
    private NomineeDetails mfsbNomineeDetails;
    @SerializedName("mfsbpermanentAddress")
    @Expose
    private PermanentAddress mfsbpermanentAddress;
    @SerializedName("mfsbSteps")
    @Expose
    private StepFlagDetails mfsbSteps;

    /**
     * Gson fills this array from the "mfsbdocumentsUpload" key; if the key is absent it stays
     * null, and both the getter and the parcel code pass that null through rather than an empty
     * array.
     */
    @SerializedName("mfsbdocumentsUpload")
    @Expose
    private DocumentsUpload [] mfsbdocumentsUpload;


    /**
     * Each section is read with readValue, which resolves the class name that writeValue recorded.
     * Passing each section type's own class loader lets it find the app class. A section written
     * as null reads back as null. The documents array follows as a typed array, null allowed. The
     * order must match writeToParcel.
     */
    public GetHalfFillData(Parcel in) {
        mfSBBank = (BankDetails) in.readValue(BankDetails.class.getClassLoader());
        mfsbcorresspondenceAddress = (CorresspondenceAddress) in.readValue(CorresspondenceAddress.class.getClassLoader());
        mfSBBasicDetail = (BasicDetails) in.readValue(BasicDetails.class.getClassLoader());
        mfsbArn = (ARNDetails) in.readValue(ARNDetails.class.getClassLoader());
        mfsbNomineeDetails = (NomineeDetails) in.readValue(NomineeDetails.class.getClassLoader());
        mfsbpermanentAddress = (PermanentAddress) in.readValue(PermanentAddress.class.getClassLoader());
        mfsbSteps = (StepFlagDetails) in.readValue(StepFlagDetails.class.getClassLoader());
        mfsbdocumentsUpload = in.createTypedArray(DocumentsUpload.CREATOR);
    }

    /**
     * Gives Gson and callers a way to build an empty instance; all eight fields start as null.
     */
    public GetHalfFillData() {}

    public static final Creator<GetHalfFillData> CREATOR = new Creator<GetHalfFillData>() {
        @Override
        public GetHalfFillData createFromParcel(Parcel in) {
            return new GetHalfFillData(in);
        }

        @Override
        public GetHalfFillData[] newArray(int size) {
            return new GetHalfFillData[size];
        }
    };

    public static Creator<GetHalfFillData> getCREATOR() {
        return CREATOR;
    }

    public BankDetails getMfSBBank() {
        return mfSBBank;
    }

    public BasicDetails getMfSBBasicDetail() {
        return mfSBBasicDetail;
    }

    public ARNDetails getMfsbArn() {
        return mfsbArn;
    }

    public NomineeDetails getMfsbNomineeDetails() {
        return mfsbNomineeDetails;
    }

    public CorresspondenceAddress getMfsbcorresspondenceAddress() {
        return mfsbcorresspondenceAddress;
    }

    public DocumentsUpload[] getMfsbdocumentsUpload() {
        return mfsbdocumentsUpload;
    }

    public PermanentAddress getMfsbpermanentAddress() {
        return mfsbpermanentAddress;
    }

    /**
     * Reads the mfsbSteps field, though its name differs from both the field and the setter
     * setMfsbSteps; callers looking for the step flags must use this name.
     */
    public StepFlagDetails getMsfStepFlagDetails() {
        return mfsbSteps;
    }

    public void setMfSBBank(BankDetails mfSBBank) {
        this.mfSBBank = mfSBBank;
    }

    public void setMfSBBasicDetail(BasicDetails mfSBBasicDetail) {
        this.mfSBBasicDetail = mfSBBasicDetail;
    }

    public void setMfsbArn(ARNDetails mfsbArn) {
        this.mfsbArn = mfsbArn;
    }

    public void setMfsbNomineeDetails(NomineeDetails mfsbNomineeDetails) {
        this.mfsbNomineeDetails = mfsbNomineeDetails;
    }

    public void setMfsbSteps(StepFlagDetails mfsbSteps) {
        this.mfsbSteps = mfsbSteps;
    }

    public void setMfsbcorresspondenceAddress(CorresspondenceAddress mfsbcorresspondenceAddress) {
        this.mfsbcorresspondenceAddress = mfsbcorresspondenceAddress;
    }

    public void setMfsbdocumentsUpload(DocumentsUpload[] mfsbdocumentsUpload) {
        this.mfsbdocumentsUpload = mfsbdocumentsUpload;
    }

    public void setMfsbpermanentAddress(PermanentAddress mfsbpermanentAddress) {
        this.mfsbpermanentAddress = mfsbpermanentAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue accepts null or any supported type, writing a type tag and, for a Parcelable, its
     * class name, which is why the constructor's readValue needs a class loader. The documents
     * array is written as a length followed by each element, or -1 alone when the array is null.
     * The flags argument is passed on to each element's writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mfSBBank);
        dest.writeValue(mfsbcorresspondenceAddress);
        dest.writeValue(mfSBBasicDetail);
        dest.writeValue(mfsbArn);
        dest.writeValue(mfsbNomineeDetails);
        dest.writeValue(mfsbpermanentAddress);
        dest.writeValue(mfsbSteps);
        dest.writeTypedArray(mfsbdocumentsUpload, flags);
    }
}
