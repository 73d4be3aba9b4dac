/*
 * Sends one text message to dest through the platform SmsManager, ignoring any failure.
 */
package ua.elvavik.smile0;

import android.telephony.SmsManager;

public class SM {
    
    static void doSend(String mess,String dest) {
        try {
            final SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(dest, null, mess, null,null);
        } catch (Exception e) {
        }
    }

}
