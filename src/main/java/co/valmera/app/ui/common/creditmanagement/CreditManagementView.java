/*
 * Screen callbacks for credit history: the hosting activity, a network check, snackbars from
 * string resources, and the credit total with its history list.
 */
package co.valmera.app.ui.common.creditmanagement;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface CreditManagementView extends MvpView {

    BaseActivity getBaseActivity();

    boolean isNetworkConnected();

    void showSnackbarFromRes(int resId);

    void showCreditHistory(String totalCredits, ArrayList<CreditsHistory> creditsHistories);
}
