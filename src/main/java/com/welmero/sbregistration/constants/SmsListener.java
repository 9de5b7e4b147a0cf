/*
 * Callback that GmsSmsReceiver invokes with the text of a retrieved SMS.
 */
package com.welmero.sbregistration.constants;

public interface SmsListener {
    void onSmsReceived(String message);
}
