// Generated from the injection sites in the sources by the infra helper; re-generate, do not edit by hand.
package co.valmera.app.di.component;

import co.valmera.app.di.PerActivity;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.di.module.ViewModelModule;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.app.ui.common.counselling.CounsellingActivity;
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.dynamiccards.DynamicFragmentFactory;
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.common.leaderboard.LeaderboardFragment;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity;
import co.valmera.app.ui.common.liveclasses.LiveClassesFragment;
import co.valmera.app.ui.common.loginV2.LoginSignupFragment;
import co.valmera.app.ui.common.loginV2.OtpFragment;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelFragment;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.signup.SignupActivity;
import co.valmera.app.ui.common.signupType.SignUpTypeActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.UserProfileFragment;
import co.valmera.app.ui.common.userprofile.assignments.AssignmentsTabFragment;
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment;
import co.valmera.app.ui.common.userprofile.courses.CoursesTabFragment;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabFragment;
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity;
import co.valmera.app.ui.common.userprofile.performance.PerformanceTabFragment;
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.videostore.VideoStoreFragment;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity;
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.valmera.app.ui.live.ui.message.MessageFragment;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingsFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.app.ui.tutor.referearn.ReferEarnActivity;
import co.valmera.app.ui.tutor.signups.SignUpsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity;
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import dagger.Component;

/** The graph of screens: one members-injection method per activity/fragment that injects itself. */
@PerActivity
@Component(dependencies = AppComponent.class, modules = {ActivityModule.class, ViewModelModule.class})
public interface ActivityComponent {

    void inject(AddContactManuallyActivity addContactManuallyActivity);

    void inject(AddEditParentActivity addEditParentActivity);

    void inject(AddEnquiryActivity addEnquiryActivity);

    void inject(AddHomeworkActivity addHomeworkActivity);

    void inject(AddParentFromContactsActivity addParentFromContactsActivity);

    void inject(AddResourceActivity addResourceActivity);

    void inject(AddStudentFromContactsActivity addStudentFromContactsActivity);

    void inject(AddStudentsActivity addStudentsActivity);

    void inject(AfterTutorSignupActivity afterTutorSignupActivity);

    void inject(AgoraLiveClassesActivity agoraLiveClassesActivity);

    void inject(AllBatchesActivity allBatchesActivity);

    void inject(AllFiltersActivity allFiltersActivity);

    void inject(AnnouncementHistoryFragment announcementHistoryFragment);

    void inject(AnnouncementPreviewActivity announcementPreviewActivity);

    void inject(AssignLeadActivity assignLeadActivity);

    void inject(AssignTestToStudentsActivity assignTestToStudentsActivity);

    void inject(AssignmentsTabFragment assignmentsTabFragment);

    void inject(AttendanceActivity attendanceActivity);

    void inject(AttendanceFragment attendanceFragment);

    void inject(BaseActivity baseActivity);

    void inject(BatchDetailsActivity batchDetailsActivity);

    void inject(BatchDetailsTestsFragment batchDetailsTestsFragment);

    void inject(BatchInfoFragment batchInfoFragment);

    void inject(BatchSettingsActivity batchSettingsActivity);

    void inject(BatchStudentFragment batchStudentFragment);

    void inject(BatchTabsSettingsActivity batchTabsSettingsActivity);

    void inject(BatchTimingActivity batchTimingActivity);

    void inject(BatchTimingsFragment batchTimingsFragment);

    void inject(BatchesFragment batchesFragment);

    void inject(BatchesListFragment batchesListFragment);

    void inject(BatchesTabFragment batchesTabFragment);

    void inject(CaretakerSettingsActivity caretakerSettingsActivity);

    void inject(CategoryActivity categoryActivity);

    void inject(CategoryListingActivity categoryListingActivity);

    void inject(ChatWindowActivity chatWindowActivity);

    void inject(ChatsListFragment chatsListFragment);

    void inject(CommonOnlinePayActivity commonOnlinePayActivity);

    void inject(ContentActivity contentActivity);

    void inject(CounsellingActivity counsellingActivity);

    void inject(CouponCourseDetails couponCourseDetails);

    void inject(CouponCreateDiscountType couponCreateDiscountType);

    void inject(CouponDetails couponDetails);

    void inject(CouponHelp couponHelp);

    void inject(CouponHistory couponHistory);

    void inject(CouponListing couponListing);

    void inject(CouponSelectedCourses couponSelectedCourses);

    void inject(CouponShare couponShare);

    void inject(CouponStudentDetails couponStudentDetails);

    void inject(CouponStudentSelection couponStudentSelection);

    void inject(CouponUsageDetails couponUsageDetails);

    void inject(CourseDetailActivity courseDetailActivity);

    void inject(CourseListLiveActivity courseListLiveActivity);

    void inject(CourseListingActivity courseListingActivity);

    void inject(CourseResellPermissionsActivity courseResellPermissionsActivity);

    void inject(CoursesTabFragment coursesTabFragment);

    void inject(CownerDetailsActivity cownerDetailsActivity);

    void inject(CreateBatchActivity createBatchActivity);

    void inject(CreateBroadcastActivity createBroadcastActivity);

    void inject(CreateClassActivity createClassActivity);

    void inject(CreateCoupon createCoupon);

    void inject(CreateEventActivity createEventActivity);

    void inject(CreateGroupActivity createGroupActivity);

    void inject(CreateMessageActivity createMessageActivity);

    void inject(CreateNotificationsActivity createNotificationsActivity);

    void inject(CreateTestActivity createTestActivity);

    void inject(CreditManagementActivity creditManagementActivity);

    void inject(CustomGradingActivity customGradingActivity);

    void inject(DashboardFragment dashboardFragment);

    void inject(DeleteUserActivity deleteUserActivity);

    void inject(DynamicFragmentFactory dynamicFragmentFactory);

    void inject(DynamicStoreFragment dynamicStoreFragment);

    void inject(EditCourseActivity editCourseActivity);

    void inject(EditEnquiryActivity editEnquiryActivity);

    void inject(EditHomeworkActivity editHomeworkActivity);

    void inject(EditStudentParentActivity editStudentParentActivity);

    void inject(EditUserProfile editUserProfile);

    void inject(EnquiriesActivity enquiriesActivity);

    void inject(EnquiryDetailsActivity enquiryDetailsActivity);

    void inject(EnquiryDetailsFragment enquiryDetailsFragment);

    void inject(EnquiryFilterActivity enquiryFilterActivity);

    void inject(EnquiryHistoryActivity enquiryHistoryActivity);

    void inject(EzCreditSchemesActivity ezCreditSchemesActivity);

    void inject(FeeRecordActivity feeRecordActivity);

    void inject(HomeActivity homeActivity);

    void inject(HomeworkCreateUpdateFragment homeworkCreateUpdateFragment);

    void inject(HomeworkDetailActivity homeworkDetailActivity);

    void inject(HomeworkFragment homeworkFragment);

    void inject(InfoTabFragment infoTabFragment);

    void inject(InstructionsActivity instructionsActivity);

    void inject(KSplashActivity kSplashActivity);

    void inject(LandingActivity landingActivity);

    void inject(LeaderboardFragment leaderboardFragment);

    void inject(LiveClassesFragment liveClassesFragment);

    void inject(LoginSignupFragment loginSignupFragment);

    void inject(MessageFragment messageFragment);

    void inject(MultiItemSelectActivity multiItemSelectActivity);

    void inject(MultilevelFolderDetailsActivity multilevelFolderDetailsActivity);

    void inject(NewFolderActivity newFolderActivity);

    void inject(NotificationDetailActivity notificationDetailActivity);

    void inject(NotificationPanelActivity notificationPanelActivity);

    void inject(NotificationPanelFragment notificationPanelFragment);

    void inject(NotificationRecipientsActivity notificationRecipientsActivity);

    void inject(OfflineDownloadActivity offlineDownloadActivity);

    void inject(OnlineBatchDetailActivity onlineBatchDetailActivity);

    void inject(OnlineBatchSettingsActivity onlineBatchSettingsActivity);

    void inject(OnlineExoPlayerActivity onlineExoPlayerActivity);

    void inject(OtpActivity otpActivity);

    void inject(OtpFragment otpFragment);

    void inject(OverviewFragment overviewFragment);

    void inject(PaidFragment paidFragment);

    void inject(ParentHomeActivity parentHomeActivity);

    void inject(PayFeeActivity payFeeActivity);

    void inject(PaymentsActivity paymentsActivity);

    void inject(PaymentsInstallmentsActivity paymentsInstallmentsActivity);

    void inject(PaymentsListingActivity paymentsListingActivity);

    void inject(PaymentsTabFragment paymentsTabFragment);

    void inject(PeerChallengeWebViewActivity peerChallengeWebViewActivity);

    void inject(PerformanceTabFragment performanceTabFragment);

    void inject(ProfilePictureViewingActivity profilePictureViewingActivity);

    void inject(RecipientDetailsActivity recipientDetailsActivity);

    void inject(RecommendCourseActivity recommendCourseActivity);

    void inject(RecommendReceiptActivity recommendReceiptActivity);

    void inject(RecordPaymentActivity recordPaymentActivity);

    void inject(ReferEarnActivity referEarnActivity);

    void inject(RequestedStudentsActivity requestedStudentsActivity);

    void inject(ResourcesFragment resourcesFragment);

    void inject(SMSurveyActivity sMSurveyActivity);

    void inject(SearchStudentActivity searchStudentActivity);

    void inject(SelectActivity selectActivity);

    void inject(SelectChapterFragment selectChapterFragment);

    void inject(SelectContactsFragment selectContactsFragment);

    void inject(SelectHomeworkStudentActivity selectHomeworkStudentActivity);

    void inject(SelectRecipientActivity selectRecipientActivity);

    void inject(SelectStudentsFragment selectStudentsFragment);

    void inject(SelectTagsActivity selectTagsActivity);

    void inject(SelectTopicFragment selectTopicFragment);

    void inject(SettingsActivity settingsActivity);

    void inject(ShowAllFiltersActivity showAllFiltersActivity);

    void inject(SignUpActivityV2 signUpActivityV2);

    void inject(SignUpTypeActivity signUpTypeActivity);

    void inject(SignUpsActivity signUpsActivity);

    void inject(SignupActivity signupActivity);

    void inject(SmsRechargeActivity smsRechargeActivity);

    void inject(StoreFacultiesActivity storeFacultiesActivity);

    void inject(StoreTestStatsActivity storeTestStatsActivity);

    void inject(StudentAttendanceFragment studentAttendanceFragment);

    void inject(StudentBatchDetailsActivity studentBatchDetailsActivity);

    void inject(StudentDashboardFragment studentDashboardFragment);

    void inject(StudentDetailsActivity studentDetailsActivity);

    void inject(StudentHomeActivity studentHomeActivity);

    void inject(StudentHomeworkDetailActivity studentHomeworkDetailActivity);

    void inject(StudentHwActivity studentHwActivity);

    void inject(StudentListActivity studentListActivity);

    void inject(StudentTestPerformanceActivity studentTestPerformanceActivity);

    void inject(StudentsFragment studentsFragment);

    void inject(StudyMaterialFragment studyMaterialFragment);

    void inject(TestPerformanceActivity testPerformanceActivity);

    void inject(TestStatsFragment testStatsFragment);

    void inject(TestTakingActivity testTakingActivity);

    void inject(TestTimingsFragment testTimingsFragment);

    void inject(TestTypeFragment testTypeFragment);

    void inject(TimeTableFragment timeTableFragment);

    void inject(UnpaidFragment unpaidFragment);

    void inject(UpcomingFragment upcomingFragment);

    void inject(UpdateBatchActivity updateBatchActivity);

    void inject(UpdateClassActivity updateClassActivity);

    void inject(UpgradeProTutorFragment upgradeProTutorFragment);

    void inject(UserProfileActivity userProfileActivity);

    void inject(UserProfileFragment userProfileFragment);

    void inject(VideoStoreFragment videoStoreFragment);

    void inject(YTPlayerActivity yTPlayerActivity);
}
