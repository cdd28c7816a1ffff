/*
 * Declares the callbacks a home screen gets from its presenter. The names the presenter calls
 * (setupTabs, addToolbarItems, openCategoryIfPending, startSurveyIfEligible) forward by default to
 * a second name. That name ends in an empty default, so a home overrides whichever name it uses
 * and can ignore the rest.
 */
package co.valmera.app.ui.tutor.home;

import java.util.ArrayList;

import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.MvpView;

/**
 * The tutor, student and parent homes. The homes name some callbacks differently; the defaults
 * hand each call on to the name a home implements.
 */
public interface HomeView extends MvpView {

    default void setupTabs(ArrayList<BottomTabs> tabs, FixedModel fixedModel) {
        showTabs(tabs, fixedModel);
    }

    default void showTabs(ArrayList<BottomTabs> tabs, FixedModel fixedModel) {
    }

    default void addToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        setToolbarItems(toolbarItems);
    }

    /**
     * setToolbarItems is a middle link: a home that overrides it stops the call from reaching
     * onToolbarItemsLoaded unless it calls that itself.
     */
    default void setToolbarItems(ArrayList<ToolbarItem> items) {
        onToolbarItemsLoaded(items);
    }

    default void onToolbarItemsLoaded(ArrayList<ToolbarItem> items) {
    }

    default void openCategoryIfPending() {
        checkPendingCategoryOpen();
    }

    default void checkPendingCategoryOpen() {
    }

    default void startSurveyIfEligible(String surveyHash) {
        showSurvey(surveyHash);
    }

    default void showSurvey(String surveyHash) {
    }

    void onUserDetailsLoaded(UserLoginDetails userLoginDetails);

    void checkForceUpdate(ForceUpdateModel.ForceUpdate update);
}
