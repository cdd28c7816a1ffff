/*
 * Wraps a credit summary: a total held as a string plus a list of CreditsHistory entries, both
 * returned as stored and possibly null.
 */
package co.valmera.app.data.model.credit;

import java.util.ArrayList;

public class CreditsModel {
    private Credit credit;

    public Credit getCredit() {
        return credit;
    }

    public static class Credit {
        private String totalCredits;
        private ArrayList<CreditsHistory> creditsHistory;

        public String getTotalCredits() {
            return totalCredits;
        }

        public ArrayList<CreditsHistory> getCreditsHistory() {
            return creditsHistory;
        }
    }
}
