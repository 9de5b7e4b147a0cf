/*
 * Holds one record of ARN and exam-date details plus device, entry and key identifiers. Gson maps
 * it to JSON by the serialized names, and it travels between Android components as a Parcelable.
 * Gson fills the fields through the no-argument constructor, while the Parcel constructor and
 * writeToParcel copy all fifteen fields in one shared order.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ARNDetails implements Parcelable
{
    @SerializedName("ARN_FromDate")
    @Expose
    private String ARN_FromDate;
    /**
     * Kept as a String like the date fields, so no format is checked here.
     */
    @SerializedName("ARN_Number")
    @Expose
    private String ARN_Number;
    @SerializedName("ARN_ToDate")
    @Expose
    private String ARN_ToDate;
    @SerializedName("Exam_tentative_FromDate")
    @Expose
    private String Exam_tentative_FromDate;
    @SerializedName("Exam_tentative_ToDate")
    @Expose
    private String Exam_tentative_ToDate;
    @SerializedName("FirstName")
    @Expose
    private String FirstName;
    /**
     * Declared among the strings but parcelled last, as a single byte.
     */
    @SerializedName("ISARN")
    @Expose
    private boolean ISARN;
    @SerializedName("LastName")
    @Expose
    private String LastName;
    @SerializedName("MiddleName")
    @Expose
    private String MiddleName;
    @SerializedName("UploadFiles")
    @Expose
    private String UploadFiles;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    @SerializedName("euiNo")
    @Expose
    private String euiNo;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("userType")
    @Expose
    private String userType;

    /**
     * Used when building the object field by field or when Gson creates it from JSON.
     */
    public ARNDetails() {}


    /**
     * Returns the same static CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public static Creator<ARNDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getARN_FromDate() {
        return ARN_FromDate;
    }

    public void setARN_FromDate(String ARN_FromDate) {
        this.ARN_FromDate = ARN_FromDate;
    }

    public String getARN_Number() {
        return ARN_Number;
    }

    public void setARN_Number(String ARN_Number) {
        this.ARN_Number = ARN_Number;
    }

    public String getARN_ToDate() {
        return ARN_ToDate;
    }

    public void setARN_ToDate(String ARN_ToDate) {
        this.ARN_ToDate = ARN_ToDate;
    }

    public String getExam_tentative_FromDate() {
        return Exam_tentative_FromDate;
    }

    public void setExam_tentative_FromDate(String Exam_tentative_FromDate) {
        this.Exam_tentative_FromDate = Exam_tentative_FromDate;
    }

    public String getExam_tentative_ToDate() {
        return Exam_tentative_ToDate;
    }

    public void setExam_tentative_ToDate(String Exam_tentative_ToDate) {
        this.Exam_tentative_ToDate = Exam_tentative_ToDate;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public boolean isISARN() {
        return ISARN;
    }

    public void setISARN(boolean ISARN) {
        this.ISARN = ISARN;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String MiddleName) {
        this.MiddleName = MiddleName;
    }

    public String getUploadFiles() {
        return UploadFiles;
    }

    public void setUploadFiles(String UploadFiles) {
        this.UploadFiles = UploadFiles;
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

    public String getEuiNo() {
        return euiNo;
    }

    public void setEuiNo(String euiNo) {
        this.euiNo = euiNo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Writes fourteen strings in a fixed order that differs from the declaration order, then the
     * flag. The Parcel constructor reads them back by position, so adding, removing or reordering
     * a field here without the same change there shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(deviceId);
        dest.writeString(euiNo);
        dest.writeString(Exam_tentative_FromDate);
        dest.writeString(FirstName);
        dest.writeString(UploadFiles);
        dest.writeString(Exam_tentative_ToDate);
        dest.writeString(MiddleName);
        dest.writeString(entryID);
        dest.writeString(ARN_Number);
        dest.writeString(userType);
        dest.writeString(ARN_ToDate);
        dest.writeString(LastName);
        dest.writeString(ARN_FromDate);
        // The flag is stored as a byte: 1 for true, 0 for false.
        dest.writeByte(ISARN ? (byte) 1 : 0);
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to size an array of
     * them.
     */
    public static final Creator<ARNDetails> CREATOR = new Creator<ARNDetails>() {
        @Override
        public ARNDetails createFromParcel(Parcel in) {
            return new ARNDetails(in);
        }

        @Override
        public ARNDetails[] newArray(int size) {
            return new ARNDetails[size];
        }
    };

    /**
     * Must read exactly what writeToParcel wrote, in the same order: key first, then deviceId,
     * euiNo and so on through ARN_FromDate.
     */
    public ARNDetails(Parcel in) {
        key = in.readString();
        deviceId = in.readString();
        euiNo = in.readString();
        Exam_tentative_FromDate = in.readString();
        FirstName = in.readString();
        UploadFiles = in.readString();
        Exam_tentative_ToDate = in.readString();
        MiddleName = in.readString();
        entryID = in.readString();
        ARN_Number = in.readString();
        userType = in.readString();
        ARN_ToDate = in.readString();
        LastName = in.readString();
        ARN_FromDate = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        ISARN = in.readByte() != 0;
    }
}
