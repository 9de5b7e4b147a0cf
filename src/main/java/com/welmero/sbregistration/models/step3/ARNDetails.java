/*
 * Holds one ARN record: ARN_Number, the ISARN flag, a first, middle and last name, an ARN from/to
 * date pair, an UploadFiles string, a tentative exam from/to date pair, euiNo, and entryID,
 * deviceId and key strings. The values are stored as given, and dates stay text. Writing to a
 * Parcel puts the flag out as a single byte among the strings. The Parcel constructor reads
 * everything back in the same sequence, which differs from the declaration order.
 */
package com.welmero.sbregistration.models.step3;

import android.os.Parcel;
import android.os.Parcelable;

public class ARNDetails implements Parcelable {
    private String entryID;
    private String ARN_Number;
    /**
     * Starts false. The no-arg constructor keeps this default, and the Parcel constructor replaces
     * it with the byte it reads.
     */
    private boolean ISARN = false;
    private String FirstName;
    private String MiddleName ;
    private String LastName;
    private String ARN_FromDate;
    private String ARN_ToDate;
    private String UploadFiles;
    private String Exam_tentative_FromDate;
    private String Exam_tentative_ToDate;
    private String euiNo;
    private String deviceId;
    private String key;


    /**
     * createFromParcel delegates to the Parcel constructor. newArray returns an array of nulls for
     * the framework to fill.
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Strings stay null and ISARN stays false until the setters run.
     */
    public ARNDetails() {
    }

    public String getEntryID() {return entryID;}

    public void setEntryID(String entryID) {this.entryID = entryID;}

    public String getDeviceId() {return deviceId;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public String getEuiNo() {
        return euiNo;
    }

    public void setEuiNo(String euiNo) {
        this.euiNo = euiNo;
    }

    public String getARN_Number() {
        return ARN_Number;
    }

    public void setARN_Number(String ARN_Number) {
        this.ARN_Number = ARN_Number;
    }

    /**
     * A plain accessor for ISARN. Changing the flag does not clear or fill ARN_Number, so the two
     * can disagree unless callers keep them in step.
     */
    public boolean isISARN() {
        return ISARN;
    }

    public void setISARN(boolean ISARN) {
        this.ISARN = ISARN;
    }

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

    public String getARN_FromDate() {
        return ARN_FromDate;
    }

    public void setARN_FromDate(String ARN_FromDate) {
        this.ARN_FromDate = ARN_FromDate;
    }

    public String getARN_ToDate() {
        return ARN_ToDate;
    }

    public void setARN_ToDate(String ARN_ToDate) {
        this.ARN_ToDate = ARN_ToDate;
    }

    /**
     * UploadFiles is a single string; this class neither splits it nor checks what it refers to.
     */
    public String getUploadFiles() {
        return UploadFiles;
    }

    public void setUploadFiles(String uploadFiles) {
        UploadFiles = uploadFiles;
    }

    public String getExam_tentative_FromDate() {
        return Exam_tentative_FromDate;
    }

    public void setExam_tentative_FromDate(String exam_tentative_FromDate) {
        Exam_tentative_FromDate = exam_tentative_FromDate;
    }

    public String getExam_tentative_ToDate() {
        return Exam_tentative_ToDate;
    }

    public void setExam_tentative_ToDate(String exam_tentative_ToDate) {
        Exam_tentative_ToDate = exam_tentative_ToDate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings and one flag byte, thirteen values in all. The reader must match this
     * sequence exactly, including the byte in third place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryID);
        dest.writeString(this.ARN_Number);
        // The flag goes out third, as 1 for true and 0 for false, between ARN_Number and
        // FirstName.
        dest.writeByte((byte) (this.ISARN ? 1 : 0));
        dest.writeString(this.FirstName);
        dest.writeString(this.MiddleName);
        dest.writeString(this.LastName);
        dest.writeString(this.ARN_FromDate);
        dest.writeString(this.ARN_ToDate);
        dest.writeString(this.UploadFiles);
        dest.writeString(this.Exam_tentative_FromDate);
        dest.writeString(this.Exam_tentative_ToDate);
        dest.writeString(this.deviceId);
        dest.writeString(this.key);
        // euiNo is written last, after key, even though it is declared before deviceId. The
        // constructor also reads it last.
        dest.writeString(this.euiNo);
    }

    /**
     * Mirrors writeToParcel step for step. Reordering only one side would, for example, put the
     * key string into deviceId.
     */
    public ARNDetails(Parcel in) {
        entryID = in.readString();
        this.ARN_Number = in.readString();
        // Any nonzero byte reads as true.
        this.ISARN = in.readByte() != 0;
        this.FirstName = in.readString();
        this.MiddleName = in.readString();
        this.LastName = in.readString();
        this.ARN_FromDate = in.readString();
        this.ARN_ToDate = in.readString();
        this.UploadFiles = in.readString();
        this.Exam_tentative_FromDate = in.readString();
        this.Exam_tentative_ToDate = in.readString();
        this.deviceId = in.readString();
        this.key = in.readString();
        this.euiNo = in.readString();

    }

    /**
     * Returns the one shared static CREATOR.
     */
    public static Creator<ARNDetails> getCREATOR() {
        return CREATOR;
    }
}
