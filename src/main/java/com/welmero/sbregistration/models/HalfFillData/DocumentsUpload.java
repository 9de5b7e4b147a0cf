/*
 * Holds one document-upload record as ten string fields, filled from JSON by Gson through the
 * @SerializedName keys or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * walk the fields in the same fixed order, key through id, and that shared order is the only thing
 * that lets a written parcel read back into the right fields. Arrays of these records are carried
 * inside GetHalfFillData and UploadDocs_HalfFillData, which rebuild each element through CREATOR.
 */
package com.welmero.sbregistration.models.HalfFillData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentsUpload implements Parcelable {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("process")
    @Expose
    private String process;
    @SerializedName("docType")
    @Expose
    private String docType;
    @SerializedName("fileData")
    @Expose
    private String fileData;
    @SerializedName("entryID")
    @Expose
    private String entryID;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("exchange")
    @Expose
    private String exchange;
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Reads ten strings in the order writeToParcel wrote them, and a field written as null reads
     * back as null. Adding, removing or moving a field here without the same change in
     * writeToParcel shifts every later field; for example, inserting one before fileName would put
     * the fileName value into process.
     */
    public DocumentsUpload(Parcel in) {
        key = in.readString();
        deviceId = in.readString();
        fileName = in.readString();
        process = in.readString();
        docType = in.readString();
        fileData = in.readString();
        entryID = in.readString();
        path = in.readString();
        exchange = in.readString();
        id = in.readString();
    }

    /**
     * Parcel.createTypedArray in GetHalfFillData and UploadDocs_HalfFillData uses this to rebuild
     * each array element, so it must stay public static final and named CREATOR.
     */
    public static final Creator<DocumentsUpload> CREATOR = new Creator<DocumentsUpload>() {
        @Override
        public DocumentsUpload createFromParcel(Parcel in) {
            return new DocumentsUpload(in);
        }

        @Override
        public DocumentsUpload[] newArray(int size) {
            return new DocumentsUpload[size];
        }
    };

    public static Creator<DocumentsUpload> getCREATOR() {
        return CREATOR;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDocType() {
        return docType;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getProcess() {
        return process;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(deviceId);
        parcel.writeString(fileName);
        parcel.writeString(process);
        parcel.writeString(docType);
        parcel.writeString(fileData);
        parcel.writeString(entryID);
        parcel.writeString(path);
        parcel.writeString(exchange);
        parcel.writeString(id);
    }
}
