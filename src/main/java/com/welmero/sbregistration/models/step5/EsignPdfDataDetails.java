/*
 * Holds an entry ID, a file name and a file path for one e-sign PDF and parcels them as three
 * strings. The parcel order is entryID, fileName, path, and the Parcel constructor must read them
 * in that same order.
 */
package com.welmero.sbregistration.models.step5;

import android.os.Parcel;
import android.os.Parcelable;

public class EsignPdfDataDetails implements Parcelable {
    private String entryID;
    private String fileName;
    private String path;

    public EsignPdfDataDetails() {
    }

    public EsignPdfDataDetails(Parcel in) {
        entryID= in.readString();
        fileName = in.readString();
        path = in.readString();
    }

    public static final Creator<EsignPdfDataDetails> CREATOR = new Creator<EsignPdfDataDetails>() {
        @Override
        public EsignPdfDataDetails createFromParcel(Parcel in) {
            return new EsignPdfDataDetails(in);
        }

        @Override
        public EsignPdfDataDetails[] newArray(int size) {
            return new EsignPdfDataDetails[size];
        }
    };


    public String getEntryID() {
        return entryID;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the path field. The getter and setter use the FilePath name, while the field and the
     * parcel use path.
     */
    public String getFilePath() {
        return path;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String path) {
        this.path = path;
    }


    /**
     * Arguments follow the parcel order, entryID then fileName then path, even though path is
     * assigned before fileName.
     */
    public EsignPdfDataDetails(String entryID,String fileName,String path){
        this.entryID =  entryID;
        this.path = path;
        this.fileName = fileName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryID);
        dest.writeString(fileName);
        dest.writeString(path);
    }
}
