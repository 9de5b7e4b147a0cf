/*
 * Holds six strings, Address, Bank, Branch, Branch_Code, Ifsc and Micr, and moves them across
 * Android Parcels. An instance is built either empty and filled through setters, or by the Parcel
 * constructor. writeToParcel and that constructor must handle the six strings in the same order.
 * BankResponse rebuilds its list of these through CREATOR.
 */
package com.welmero.sbregistration.models.serviceResponse.BankDetails;

import android.os.Parcel;
import android.os.Parcelable;

public class BankFromServer implements Parcelable
{

    private String Address;

    private String Bank;

    private String Branch;

    private String Branch_Code;

    private String Ifsc;

    private String Micr;

    /**
     * Leaves every field null until the setters run. The Parcel constructor further down is the
     * other way to build an instance.
     */
    public BankFromServer()
    {
    }

    /*
    *
    * Getter and Setter
    *
    */

    public String getAddress ()
    {
        return Address;
    }

    public void setAddress (String Address)
    {
        this.Address = Address;
    }

    public String getBank ()
    {
        return Bank;
    }

    public void setBank (String Bank)
    {
        this.Bank = Bank;
    }

    public String getBranch ()
    {
        return Branch;
    }

    public void setBranch (String Branch)
    {
        this.Branch = Branch;
    }

    public String getBranch_Code ()
    {
        return Branch_Code;
    }

    public void setBranch_Code (String Branch_Code)
    {
        this.Branch_Code = Branch_Code;
    }

    public String getIfsc ()
    {
        return Ifsc;
    }

    public void setIfsc (String Ifsc)
    {
        this.Ifsc = Ifsc;
    }

    public String getMicr ()
    {
        return Micr;
    }

    public void setMicr (String Micr)
    {
        this.Micr = Micr;
    }

    /*
    *
    * Parcelable
    *
    */


    public static final Creator<BankFromServer> CREATOR = new Creator<BankFromServer>() {
        // Rebuilds an instance by calling the Parcel constructor, which reads the six strings back
        // in writeToParcel's order.
        @Override
        public BankFromServer createFromParcel(Parcel in) {
            return new BankFromServer(in);
        }

        @Override
        public BankFromServer[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform fills when
            // unparcelling arrays of this type.
            return new BankFromServer[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because only strings are written and no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null marker and read back as null, so an unset field
        // survives the round trip unchanged.
        dest.writeString(Address);
        dest.writeString(Bank);
        dest.writeString(Branch);
        dest.writeString(Branch_Code);
        dest.writeString(Ifsc);
        dest.writeString(Micr);
    }

    public BankFromServer(Parcel in) {
        // Each readString takes the next value in sequence, so these reads must follow the write
        // order exactly: Address, Bank, Branch, Branch_Code, Ifsc, Micr.
        Address = in.readString();
        Bank = in.readString();
        Branch = in.readString();
        Branch_Code = in.readString();
        Ifsc = in.readString();
        Micr = in.readString();
    }

}
