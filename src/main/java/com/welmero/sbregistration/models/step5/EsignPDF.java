/*
 * Carries one e-sign document's metadata in ten fields and passes it across Android components as
 * a Parcelable. EsignPDFDocumentList reads a typed list of these through CREATOR. The fields match
 * DocumentList, with application and destination added last in the parcel. The Parcel constructor
 * and writeToParcel share one field order and must be edited together.
 */
package com.welmero.sbregistration.models.step5;

import android.os.Parcel;
import android.os.Parcelable;

public class EsignPDF implements Parcelable {
    private String entryID;
    private String versionCode;
    private String docType;
    private String exchange;
    private String fileName;
    private int id;
    private String path;
    private String process;
    private String application;
    private String destination;

    public EsignPDF(){

    }

    /**
     * Reads entryID, versionCode, docType, exchange, fileName, id, path, process, application and
     * destination in turn, matching writeToParcel exactly.
     */
    public EsignPDF(Parcel in){
        entryID = in.readString();
        versionCode = in.readString();
        docType = in.readString();
        exchange = in.readString();
        fileName = in.readString();
        id = in.readInt();
        path = in.readString();
        process = in.readString();
        application = in.readString();
        destination = in.readString();
    }

    /**
     * Rebuilds each element when a typed list of EsignPDF is read from a parcel.
     */
    public static final Creator<EsignPDF> CREATOR = new Creator<EsignPDF>() {
        @Override
        public EsignPDF createFromParcel(Parcel in) {
            return new EsignPDF(in);
        }

        @Override
        public EsignPDF[] newArray(int size) {
            return new EsignPDF[size];
        }
    };

    /**
     * Sets only entryID, fileName and path. The other strings stay null and id stays 0.
     */
    public EsignPDF(String entryID, String fileName, String path) {
        this.entryID = entryID;
        this.fileName = fileName;
        this.path = path;
    }

    public String getApplication() {
        return application;
    }

    public String getDestination() {
        return destination;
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

    public void setApplication(String application) {
        this.application = application;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
        // application and destination come last, so a reader must consume the eight preceding
        // values before it reaches them.
        dest.writeString(application);
        dest.writeString(destination);
    }
    }
