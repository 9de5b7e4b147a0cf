/*
 * Broadcast receiver that hands the text of a retrieved SMS to a single static listener. The
 * listener is set through setSmsListener and shared by every receiver instance. When a broadcast
 * carries a success status, the message extra is passed to the listener, and any other status is
 * ignored. Exceptions during handling are printed and swallowed, so no exception leaves the
 * receiver.
 */
package com.welmero.sbregistration.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GmsSmsReceiver extends BroadcastReceiver {

    public static SmsListener smsListener;

    public static void setSmsListener(SmsListener listener) {
        smsListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.getAction()) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                    if (status != null)
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                String smsMessage = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                                // With no listener registered, a successful message is silently
                                // dropped.
                                if (smsListener != null)
                                    smsListener.onSmsReceived(smsMessage);
                                break;
                            default:
                                break;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
