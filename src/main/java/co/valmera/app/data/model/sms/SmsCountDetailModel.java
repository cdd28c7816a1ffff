/*
 * Read-only holder for an SMS length, a float percentage and a list of info messages.
 * infoMessageList stays null when it is never set.
 */
package co.valmera.app.data.model.sms;

import java.util.ArrayList;

public class SmsCountDetailModel {
    private int smsLength;
    private float smsPercentage;
    private ArrayList<String> infoMessageList;

    public int getSmsLength() {
        return smsLength;
    }

    public float getSmsPercentage() {
        return smsPercentage;
    }

    public ArrayList<String> getInfoMessageList() {
        return infoMessageList;
    }
}
