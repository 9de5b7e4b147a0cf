/*
 * Turns JSON strings into model objects using a Gson instance with custom adapters for the
 * primitive number types. Each parse method builds a fresh Gson through createGson, catches any
 * exception, passes it to StackTraceWriter and returns null. Callers must null-check the result,
 * both for bad input and for null or empty JSON.
 */
package com.welmero.sbregistration.utils;

import com.welmero.sbregistration.gsonAdapters.DoubleTypeAdapter;
import com.welmero.sbregistration.gsonAdapters.FloatTypeAdapter;
import com.welmero.sbregistration.gsonAdapters.IntegerTypeAdapter;
import com.welmero.sbregistration.gsonAdapters.LongTypeAdapter;
import com.welmero.sbregistration.models.HalfFillData.ARNDetails;
import com.welmero.sbregistration.models.HalfFillData.GetHalfFillData;
import com.welmero.sbregistration.models.HalfFillData.UploadDocs_HalfFillData;
import com.welmero.sbregistration.models.serviceResponse.BankDetails.BankResponse;
import com.welmero.sbregistration.models.step5.EsignPDFDocumentList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeserializeUtils {

    /**
     * Returns null on malformed JSON or a type mismatch. The exception is printed only when debug
     * logging is on.
     */
    public static BankResponse parseBankResponse(String json) {
        BankResponse validResponse = null;
        try {
            validResponse = createGson().fromJson(json, BankResponse.class);
        } catch (Exception ex) {
            StackTraceWriter.logException(ex);
        }
        return validResponse;
    }

    public static EsignPDFDocumentList parseEsignDocumentList(String json) {
        EsignPDFDocumentList result = null;
        try {
            // Fills the wrapper's esignDocumentList field from the JSON key of the same name. No
            // parcel is involved here.
            result = createGson().fromJson(json, EsignPDFDocumentList.class);
        } catch (Exception ex) {
            StackTraceWriter.logException(ex);
        }
        return result;
    }

    public static GetHalfFillData parseHalfFillData(String json) {
        GetHalfFillData result = null;
        try {
            result = createGson().fromJson(json, GetHalfFillData.class);
        } catch (Exception ex) {
            StackTraceWriter.logException(ex);
        }
        return result;
    }

    public static UploadDocs_HalfFillData parseUploadDocsHalfFill(String json) {
        UploadDocs_HalfFillData result = null;
        try {
            result = createGson().fromJson(json, UploadDocs_HalfFillData.class);
        } catch (Exception ex) {
            StackTraceWriter.logException(ex);
        }
        return result;
    }

    public static ARNDetails parseArnDetails(String json) {
        ARNDetails result = null;
        try {
            result = createGson().fromJson(json, ARNDetails.class);
        } catch (Exception ex) {
            StackTraceWriter.logException(ex);
        }
        return result;
    }

    /**
     * Adapters are registered only for the long, double, float and int primitives, so boxed fields
     * such as Long use Gson's own handling. A new builder runs on each call.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(float.class, new FloatTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .create();
    }
}
