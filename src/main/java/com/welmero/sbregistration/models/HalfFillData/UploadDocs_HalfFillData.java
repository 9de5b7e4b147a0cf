package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for a document call: a message, a status flag and a document list under the
 * JSON keys below.
 */
public class UploadDocs_HalfFillData implements Parcelable {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("mfsbdocumentsUpload")
    @Expose
    private DocumentsUpload [] mfsbdocumentsUpload;

    @SerializedName("status")
    @Expose
    private boolean status;

    /**
     * Reads the message, the status byte and the document array, the same values in the same order
     * that writeToParcel writes.
     */
    public UploadDocs_HalfFillData(Parcel in) {
        message = in.readString();
        status = in.readByte() != 0;
        mfsbdocumentsUpload = in.createTypedArray(DocumentsUpload.CREATOR);
    }

    public static final Creator<UploadDocs_HalfFillData> CREATOR = new Creator<UploadDocs_HalfFillData>() {
        @Override
        public UploadDocs_HalfFillData createFromParcel(Parcel in) {
            return new UploadDocs_HalfFillData(in);
        }

        @Override
        public UploadDocs_HalfFillData[] newArray(int size) {
            return new UploadDocs_HalfFillData[size];
        }
    };

    public static Creator<UploadDocs_HalfFillData> getCREATOR() {
        return CREATOR;
    }

    public String getMessage() {
        return message;
    }

    public DocumentsUpload[] getMfsbdocumentsUpload() {
        return mfsbdocumentsUpload;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMfsbdocumentsUpload(DocumentsUpload[] mfsbdocumentsUpload) {
        this.mfsbdocumentsUpload = mfsbdocumentsUpload;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the message, then status as one byte (1 or 0), then the document array (null allowed).
     * The Parcel constructor reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeTypedArray(mfsbdocumentsUpload, flags);
    }


}
