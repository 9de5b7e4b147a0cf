/*
 * Holds one document's metadata as mutable string fields plus an int id, and moves it between
 * Android components as a Parcelable. The Parcel constructor, reached through CREATOR, reads
 * fields in exactly the order writeToParcel writes them, so the two must change together. The
 * shorter constructors fill only some fields and leave the rest null, or 0 for id.
 */
package com.welmero.sbregistration.models.step5;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentList implements Parcelable{
    private String entryID;
    private String versionCode;
    private String docType;
    private String exchange;
    private String fileName;
    private int id;
    private String path;
    private String process;

    public DocumentList() {
    }

    /**
     * Reads eight values in the same sequence writeToParcel writes them: entryID, versionCode,
     * docType, exchange, fileName, id, path, process. A mismatch would shift every later field.
     */
    public DocumentList(Parcel in) {
        entryID = in.readString();
        versionCode = in.readString();
        docType = in.readString();
        exchange = in.readString();
        fileName = in.readString();
        id = in.readInt();
        path = in.readString();
        process = in.readString();

    }

    /**
     * Used by Parcel and Bundle readers to rebuild instances. newArray only allocates an array of
     * null slots.
     */
    public static final Creator<DocumentList> CREATOR = new Creator<DocumentList>() {
        @Override
        public DocumentList createFromParcel(Parcel in) {
            return new DocumentList(in);
        }

        @Override
        public DocumentList[] newArray(int size) {
            return new DocumentList[size];
        }
    };

    public String getDocType() {
        return docType;
    }

    public String getEntryID() {
        return entryID;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getProcess() {
        return process;
    }

    public String getVersionCode() {
        return versionCode;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }


    public DocumentList(String entryID, String versionCode, String docType, String exchange, String fileName, int id, String path, String process) {
        this.entryID = entryID;
        this.versionCode = versionCode;
        this.docType = docType;
        this.exchange = exchange;
        this.fileName = fileName;
        this.id = id;
        this.path = path;
        this.process = process;
    }

    /**
     * Sets five fields, while versionCode, exchange and process stay null. The argument order
     * differs from the full constructor, so docType comes first here.
     */
    public DocumentList(String docType, String path, String fileName, int id,String entryID) {
        this.docType = docType;
        this.path = path;
        this.fileName = fileName;
        this.id = id;
        this.entryID = entryID;
    }

    /**
     * Sets four fields with entryID first. id stays 0 and the other strings stay null.
     */
    public DocumentList(String entryID, String docType, String path, String fileName){
        this.entryID = entryID;
        this.docType = docType;
        this.path = path;
        this.fileName = fileName;
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and id is written as an int. This order is the contract with the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryID);
        dest.writeString(versionCode);
        dest.writeString(docType);
        dest.writeString(exchange);
        dest.writeString(fileName);
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(process);
    }
}
