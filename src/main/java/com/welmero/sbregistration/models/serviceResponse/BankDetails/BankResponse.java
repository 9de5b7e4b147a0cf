/*
 * Wraps a reply made of a message string, a boolean result flag and a list of BankFromServer
 * records, and passes the whole reply through Android Parcels. The list is parcelled element by
 * element with BankFromServer's own layout and rebuilt through its CREATOR.
 */
package com.welmero.sbregistration.models.serviceResponse.BankDetails;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BankResponse implements Parcelable{

    private String Message;

    private boolean Result;

    private List<BankFromServer> _BankDetails;

    public BankResponse()
    {
    }

    public String getMessage()
    {
        return Message;
    }

    public void setMessage(String Message)
    {
        this.Message = Message;
    }

    public boolean isResult()
    {
        return Result;
    }

    public void setResult(boolean Result)
    {
        this.Result = Result;
    }

    public List<BankFromServer> get_BankDetails()
    {
        return _BankDetails;
    }

    public void set_BankDetails(List<BankFromServer> _BankDetails)
    {
        this._BankDetails = _BankDetails;
    }


    public static final Creator<BankResponse> CREATOR = new Creator<BankResponse>() {
        @Override
        public BankResponse createFromParcel(Parcel in) {
            return new BankResponse(in);
        }

        @Override
        public BankResponse[] newArray(int size) {
            return new BankResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Message);
        // The flag goes out as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (Result ? 1 : 0));
        // A null list is written as a length marker of -1 and comes back as null, not as an empty
        // list.
        dest.writeTypedList(_BankDetails);
    }

    public BankResponse(Parcel in) {
        Message = in.readString();
        Result = in.readByte() != 0;
        // Builds an ArrayList by running BankFromServer.CREATOR once per element. This read must
        // stay after the message and flag reads, matching writeToParcel.
        _BankDetails = in.createTypedArrayList(BankFromServer.CREATOR);
    }
}
