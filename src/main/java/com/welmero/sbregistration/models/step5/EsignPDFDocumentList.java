/*
 * Wraps a list of EsignPDF so the whole list can be parceled as one object.
 * DeserializeUtils.parseEsignDocumentList also parses it from JSON.
 */
package com.welmero.sbregistration.models.step5;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EsignPDFDocumentList implements Parcelable {
    private List<EsignPDF> esignDocumentList;

    public EsignPDFDocumentList(Parcel in) {
        // Rebuilds each element with EsignPDF.CREATOR. A null list written by writeTypedList comes
        // back as null rather than as an empty list.
        esignDocumentList = in.createTypedArrayList(EsignPDF.CREATOR);
    }

    public List<EsignPDF> getEsignDocumentList() {
        return esignDocumentList;
    }

    public void setEsignDocumentList(List<EsignPDF> esignDocumentList) {
        this.esignDocumentList = esignDocumentList;
    }

    public static final Creator<EsignPDFDocumentList> CREATOR = new Creator<EsignPDFDocumentList>() {
        @Override
        public EsignPDFDocumentList createFromParcel(Parcel in) {
            return new EsignPDFDocumentList(in);
        }

        @Override
        public EsignPDFDocumentList[] newArray(int size) {
            return new EsignPDFDocumentList[size];
        }
    };

    public static Creator<EsignPDFDocumentList> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, then hands each element to EsignPDF.writeToParcel.
        dest.writeTypedList(esignDocumentList);
    }
}
