/*
 * Nullable types mark where callers must expect absence: organization details, the current user,
 * email and the toolbar deeplink may be null. Flags and stored ids are non-null Boolean and Int.
 * The fetch, register and logout calls return Unit, so their outcome never reaches the caller as a
 * return value.
 */
package co.valmera.app.ui.base

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import permissions.runtime.PermissionType

/**
 * The session, user and organization calls every screen's view model answers (BaseViewModel).
 */
interface BaseViewModelContract {

    /**
     * Accepts any number of possibly null strings and yields a non-null array.
     */
    fun getPermissionEnums(vararg permissions: String?): Array<PermissionType>

    /**
     * onStateUpdated takes the same nullable bundle and key pair.
     */
    fun handleError(e: RetrofitException?, savedBundle: Bundle?, savedKey: String?)

    fun onStateUpdated(savedBundle: Bundle?, savedKey: String?)

    fun forceLogout(showLogoutMsg: Boolean)

    fun registerDeviceToken(orgCode: String?)

    fun getOrganizationDetails(): OrganizationDetails?

    fun getOrganizationDetailsFromPrefs(): OrganizationDetails?

    fun getTaxValue(): Float

    fun isPremiumTutor(): Boolean

    fun isFacultyTutor(): Boolean

    fun hasValidOrgUrl(): Boolean

    fun isTutor(): Boolean

    fun isStudent(): Boolean

    fun isParent(): Boolean

    fun isGuest(): Boolean

    fun getCurrentUserModel(): UserBaseModel?

    fun hasFeature(featureCode: String?): Boolean

    fun hasPermissionFor(permission: String?): Boolean

    fun setPreference(key: String?, value: String?)

    fun getStoredAccountType(): Int

    fun getStoredStudentId(): Int

    fun getStoredParentId(): Int

    fun getUserEmail(): String?

    fun getUserMobile(): String?

    fun fetchFeeSettings(tutorId: Int)

    /**
     * Boxed and nullable, so null is a legal instalment id, unlike the Int tutorId of
     * fetchFeeSettings.
     */
    fun createLead(instalmentId: Int?)

    fun fetchOrgDetails()

    fun getTutorIdPref(): Int

    fun getUserTypeId(): Int

    fun hasChildren(): Boolean

    fun isOnboardingDone(): Boolean

    fun setOnboardingDone(onboardingDone: Boolean)

    fun getOnboardingStep(): Int

    fun getHelpVideos(): ArrayList<HelpVideoData>

    fun fetchBlockedPackages()

    fun getToolbarDeeplink(): DeeplinkModel?

    fun subscribeSocketEvents()
}
