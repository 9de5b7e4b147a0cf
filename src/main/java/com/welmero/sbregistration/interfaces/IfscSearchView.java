/*
 * Callback a view implements to receive bank details returned by the server.
 */
package com.welmero.sbregistration.interfaces;

import com.welmero.sbregistration.models.serviceResponse.BankDetails.BankFromServer;

public interface IfscSearchView {
    void showBankDetails(BankFromServer bankDetails);
}
