// Generated from the injection sites in the sources by the infra helper; re-generate, do not edit by hand.
package co.valmera.app.di.module;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import co.valmera.app.di.ActivityContext;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.ui.common.chat.chatwindow.ChatPresenter;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowPresenter;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowView;
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastPresenter;
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastPresenterImpl;
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastView;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupPresenterImpl;
import co.valmera.app.ui.common.chatV2.options.CategoryPresenter;
import co.valmera.app.ui.common.chatV2.options.CategoryPresenterImpl;
import co.valmera.app.ui.common.chatV2.options.CategoryView;
import co.valmera.app.ui.common.chatV2.selectrecipient.RecipientPresenter;
import co.valmera.app.ui.common.chatV2.selectrecipient.RecipientPresenterImpl;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientView;
import co.valmera.app.ui.common.counselling.CounsellingPresenter;
import co.valmera.app.ui.common.counselling.CounsellingPresenterImpl;
import co.valmera.app.ui.common.counselling.CounsellingView;
import co.valmera.app.ui.common.creditmanagement.CreditHistoryMvpPresenter;
import co.valmera.app.ui.common.creditmanagement.CreditHistoryPresenter;
import co.valmera.app.ui.common.creditmanagement.CreditManagementView;
import co.valmera.app.ui.common.customgrading.CustomGradingPresenter;
import co.valmera.app.ui.common.customgrading.CustomGradingPresenterImpl;
import co.valmera.app.ui.common.customgrading.CustomGradingView;
import co.valmera.app.ui.common.dynamiccards.DynamicCardsPresenter;
import co.valmera.app.ui.common.dynamiccards.DynamicCardsPresenterImpl;
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView;
import co.valmera.app.ui.common.dynamicstore.DynamicStorePresenter;
import co.valmera.app.ui.common.dynamicstore.DynamicStorePresenterImpl;
import co.valmera.app.ui.common.dynamicstore.DynamicStoreView;
import co.valmera.app.ui.common.edituserprofile.EditUserProfileListener;
import co.valmera.app.ui.common.edituserprofile.EditUserProfilePresenter;
import co.valmera.app.ui.common.edituserprofile.EditUserProfilePresenterImpl;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.FolderDetailsMvpPresenter;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.FolderDetailsPresenter;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.FolderDetailsView;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsPresenter;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsPresenterImpl;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsView;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialPresenter;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialPresenterImpl;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialView;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderPresenter;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderPresenterImpl;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderView;
import co.valmera.app.ui.common.leaderboard.LeaderboardPresenter;
import co.valmera.app.ui.common.leaderboard.LeaderboardPresenterImpl;
import co.valmera.app.ui.common.leaderboard.LeaderboardView;
import co.valmera.app.ui.common.liveClasses.LiveClassPresenter;
import co.valmera.app.ui.common.liveClasses.LiveClassPresenterImpl;
import co.valmera.app.ui.common.liveClasses.LiveClassView;
import co.valmera.app.ui.common.liveclasses.LiveClassesPresenter;
import co.valmera.app.ui.common.liveclasses.LiveClassesPresenterImpl;
import co.valmera.app.ui.common.liveclasses.LiveClassesView;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientsPresenter;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientsPresenterImpl;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientsView;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsPresenter;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsPresenterImpl;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsView;
import co.valmera.app.ui.common.notifications.details.NotificationDetailPresenter;
import co.valmera.app.ui.common.notifications.details.NotificationDetailPresenterImpl;
import co.valmera.app.ui.common.notifications.details.NotificationDetailView;
import co.valmera.app.ui.common.notifications.landing.LandingPresenter;
import co.valmera.app.ui.common.notifications.landing.LandingPresenterImpl;
import co.valmera.app.ui.common.notifications.landing.LandingView;
import co.valmera.app.ui.common.offline.download.OfflineDownloadPresenter;
import co.valmera.app.ui.common.offline.download.OfflineDownloadPresenterImpl;
import co.valmera.app.ui.common.offline.download.OfflineDownloadView;
import co.valmera.app.ui.common.offline.player.PlayerContract;
import co.valmera.app.ui.common.offline.player.PlayerPresenterImpl;
import co.valmera.app.ui.common.otp.OtpPresenter;
import co.valmera.app.ui.common.otp.OtpPresenterImpl;
import co.valmera.app.ui.common.otp.OtpView;
import co.valmera.app.ui.common.settings.SettingsPresenter;
import co.valmera.app.ui.common.settings.SettingsPresenterImpl;
import co.valmera.app.ui.common.settings.SettingsView;
import co.valmera.app.ui.common.signup.SignupPresenter;
import co.valmera.app.ui.common.signup.SignupPresenterImpl;
import co.valmera.app.ui.common.signup.SignupView;
import co.valmera.app.ui.common.signupType.SignUpTypePresenter;
import co.valmera.app.ui.common.signupType.SignUpTypePresenterImpl;
import co.valmera.app.ui.common.signupType.SignUpTypeView;
import co.valmera.app.ui.common.splash.SplashPresenter;
import co.valmera.app.ui.common.splash.SplashPresenterImpl;
import co.valmera.app.ui.common.splash.SplashView;
import co.valmera.app.ui.common.userprofile.ProfilePresenter;
import co.valmera.app.ui.common.userprofile.ProfilePresenterImpl;
import co.valmera.app.ui.common.userprofile.ProfileView;
import co.valmera.app.ui.common.userprofile.base.ProfileTabPresenter;
import co.valmera.app.ui.common.userprofile.base.ProfileTabPresenterImpl;
import co.valmera.app.ui.common.userprofile.base.ProfileTabView;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenter;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenterImpl;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentView;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsView;
import co.valmera.app.ui.common.videostore.batchdetail.ContentPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.ContentPresenterImpl;
import co.valmera.app.ui.common.videostore.batchdetail.ContentView;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailPresenterImpl;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailView;
import co.valmera.app.ui.common.videostore.batchdetail.settings.BatchSettingsPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.settings.BatchSettingsView;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingPresenterImpl;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingView;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingPresenter;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingPresenterImpl;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingView;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailPresenterImpl;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailView;
import co.valmera.app.ui.common.videostore.editCourse.CourseEditPresenterImpl;
import co.valmera.app.ui.common.videostore.editCourse.CourseEditView;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.SubcategoryPresenter;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.SubcategoryPresenterImpl;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.SubcategoryView;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersPresenter;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersPresenterImpl;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersView;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCoursePresenterImpl;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptPresenter;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptPresenterImpl;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptView;
import co.valmera.app.ui.common.videostore.teststats.TestStatsPresenter;
import co.valmera.app.ui.common.videostore.teststats.TestStatsPresenterImpl;
import co.valmera.app.ui.common.videostore.teststats.TestStatsView;
import co.valmera.app.ui.live.ui.message.MessagePresenter;
import co.valmera.app.ui.live.ui.message.MessagePresenterImpl;
import co.valmera.app.ui.live.ui.message.MessageView;
import co.valmera.app.ui.parent.linkstudent.SearchStudentPresenter;
import co.valmera.app.ui.parent.linkstudent.SearchStudentPresenterImpl;
import co.valmera.app.ui.parent.linkstudent.SearchStudentView;
import co.valmera.app.ui.student.attendance.StudentAttendancePresenter;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsPresenter;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsPresenterImpl;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsView;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkPresenter;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkPresenterImpl;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkView;
import co.valmera.app.ui.student.cms.CmsTestPresenter;
import co.valmera.app.ui.student.cms.CmsTestPresenterImpl;
import co.valmera.app.ui.student.cms.CmsTestView;
import co.valmera.app.ui.student.dashboard.StudentDashboardPresenter;
import co.valmera.app.ui.student.dashboard.StudentDashboardPresenterImpl;
import co.valmera.app.ui.student.dashboard.StudentDashboardView;
import co.valmera.app.ui.student.home.batcheslist.BatchListPresenter;
import co.valmera.app.ui.student.home.batcheslist.BatchListPresenterImpl;
import co.valmera.app.ui.student.home.batcheslist.BatchesView;
import co.valmera.app.ui.student.payfee.PayFeePresenter;
import co.valmera.app.ui.student.payfee.PayFeePresenterImpl;
import co.valmera.app.ui.student.payfee.PayFeeView;
import co.valmera.app.ui.student.testdetails.StudentTestPerformancePresenter;
import co.valmera.app.ui.student.testdetails.StudentTestPerformancePresenterImpl;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceView;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingView;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingsPresenter;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryPresenter;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryView;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.NoticeHistoryPresenter;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPresenter;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementView;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkRole;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdatePresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdatePresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateView;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkView;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkView;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailView;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectStudentPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectStudentPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectStudentView;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwView;
import co.valmera.app.ui.tutor.batchdetails.overview.BatchDetailsPresenter;
import co.valmera.app.ui.tutor.batchdetails.overview.BatchDetailsView;
import co.valmera.app.ui.tutor.batchdetails.overview.BatchOverviewPresenter;
import co.valmera.app.ui.tutor.batchdetails.resources.FreeResourcesView;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesPresenter;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceMvpPresenter;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceMvpView;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourcePresenter;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsPresenter;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsView;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsPresenter;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsView;
import co.valmera.app.ui.tutor.batchdetails.students.SearchCallback;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsView;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsPresenter;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsView;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsPresenter;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsPresenterImpl;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsView;
import co.valmera.app.ui.tutor.composemessage.CreateMessagePresenter;
import co.valmera.app.ui.tutor.composemessage.CreateMessagePresenterImpl;
import co.valmera.app.ui.tutor.composemessage.CreateMessageView;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetailsPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetailsPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetailsView;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelpPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelpPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelpView;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistoryPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistoryPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistoryView;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingView;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCoursesPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCoursesPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCoursesView;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponSharePresenter;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponSharePresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShareView;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetailsPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetailsPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetailsView;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelectionView;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.StudentSelectionPresenter;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.StudentSelectionPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsagePresenter;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsagePresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageView;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsPresenterImpl;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsView;
import co.valmera.app.ui.tutor.createbatch.CreateBatchPresenter;
import co.valmera.app.ui.tutor.createbatch.CreateBatchPresenterImpl;
import co.valmera.app.ui.tutor.createbatch.CreateBatchView;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoPresenter;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoPresenterImpl;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoView;
import co.valmera.app.ui.tutor.createbatch.batchupdate.BatchUpdatePresenter;
import co.valmera.app.ui.tutor.createbatch.batchupdate.BatchUpdatePresenterImpl;
import co.valmera.app.ui.tutor.createbatch.batchupdate.BatchUpdateView;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectPresenter;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectPresenterImpl;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectView;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsPresenter;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsPresenterImpl;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsView;
import co.valmera.app.ui.tutor.createclass.CreateClassPresenter;
import co.valmera.app.ui.tutor.createclass.CreateClassPresenterImpl;
import co.valmera.app.ui.tutor.createclass.CreateClassView;
import co.valmera.app.ui.tutor.createtest.CreateTestPresenter;
import co.valmera.app.ui.tutor.createtest.CreateTestPresenterImpl;
import co.valmera.app.ui.tutor.createtest.CreateTestView;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestStudentsPresenter;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestStudentsPresenterImpl;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestStudentsView;
import co.valmera.app.ui.tutor.createtest.selectchapter.ChapterPresenter;
import co.valmera.app.ui.tutor.createtest.selectchapter.ChapterPresenterImpl;
import co.valmera.app.ui.tutor.createtest.selectchapter.ChapterView;
import co.valmera.app.ui.tutor.createtest.selecttopic.TopicPresenter;
import co.valmera.app.ui.tutor.createtest.selecttopic.TopicPresenterImpl;
import co.valmera.app.ui.tutor.createtest.selecttopic.TopicView;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsMvpView;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsPresenter;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsPresenterImpl;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypePresenter;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypePresenterImpl;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeView;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserPresenter;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserPresenterImpl;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserView;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentPresenter;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentPresenterImpl;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentView;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryCreatePresenter;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryCreatePresenterImpl;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryCreateView;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsMvpPresenter;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsMvpView;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsPresenter;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryPresenter;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryPresenterImpl;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryView;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryPresenter;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryPresenterImpl;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryView;
import co.valmera.app.ui.tutor.enquiry.list.DateFormatter;
import co.valmera.app.ui.tutor.enquiry.list.DateSource;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesPresenter;
import co.valmera.app.ui.tutor.enquiry.list.filter.FilterPresenter;
import co.valmera.app.ui.tutor.enquiry.list.filter.FilterPresenterImpl;
import co.valmera.app.ui.tutor.enquiry.list.filter.FilterToggleListener;
import co.valmera.app.ui.tutor.feemanagement.PaymentsMvpPresenter;
import co.valmera.app.ui.tutor.feemanagement.PaymentsMvpView;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordPresenter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordView;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsPresenter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsView;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.PaymentStudentsPresenter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.PaymentStudentsPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.PaymentStudentsView;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidPresenter;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidView;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentPresenter;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentView;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsPresenter;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsView;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidPresenter;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidView;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingPresenter;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingPresenterImpl;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingView;
import co.valmera.app.ui.tutor.home.HomePresenter;
import co.valmera.app.ui.tutor.home.HomePresenterImpl;
import co.valmera.app.ui.tutor.home.HomeView;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListPresenter;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListPresenterImpl;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListView;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListMvpPresenter;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListPresenter;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListView;
import co.valmera.app.ui.tutor.home.dashboard.DashboardMvpPresenter;
import co.valmera.app.ui.tutor.home.dashboard.DashboardPresenterImpl;
import co.valmera.app.ui.tutor.home.dashboard.DashboardView;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventPresenter;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventPresenterImpl;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventView;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTablePresenter;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableView;
import co.valmera.app.ui.tutor.home.timetable.list.TimetablePresenter;
import co.valmera.app.ui.tutor.signups.DetailsProvider;
import co.valmera.app.ui.tutor.signups.SignUpsHost;
import co.valmera.app.ui.tutor.signups.SignUpsPresenter;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenter;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenterImpl;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeView;
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsPresenter;
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsPresenterImpl;
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsView;
import co.valmera.app.ui.tutor.testdetails.TestPerformancePresenter;
import co.valmera.app.ui.tutor.testdetails.TestPerformancePresenterImpl;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceView;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditMarksPresenter;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksPresenter;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksView;
import dagger.Module;
import dagger.Provides;

/**
 * The screen-level bindings: the host activity and each presenter interface a screen injects,
 * bound to its implementation.
 */
@Module
public class ActivityModule {

    private final FragmentActivity activity;

    public ActivityModule(FragmentActivity activity) {
        this.activity = activity;
    }

    @Provides
    @ActivityContext
    Context provideContext() {
        return activity;
    }

    @Provides
    FragmentActivity provideActivity() {
        return activity;
    }

    @Provides
    Activity provideBaseActivity() {
        return activity;
    }

    @Provides
    AddEditParentPresenter<AddEditParentView> provideAddEditParentPresenter(AddEditParentPresenterImpl<AddEditParentView> presenter) {
        return presenter;
    }

    @Provides
    AddFromContactsPresenter<AddFromContactsView> provideAddFromContactsPresenter(AddFromContactsPresenterImpl<AddFromContactsView> presenter) {
        return presenter;
    }

    @Provides
    AddHomeworkPresenter<AddHomeworkView> provideAddHomeworkPresenter(AddHomeworkPresenterImpl<AddHomeworkView> presenter) {
        return presenter;
    }

    @Provides
    AddResourceMvpPresenter<AddResourceMvpView> provideAddResourceMvpPresenter(AddResourcePresenter<AddResourceMvpView> presenter) {
        return presenter;
    }

    @Provides
    AllFiltersPresenter<AllFiltersView> provideAllFiltersPresenter(AllFiltersPresenterImpl<AllFiltersView> presenter) {
        return presenter;
    }

    @Provides
    AnnouncementHistoryPresenter<AnnouncementHistoryView> provideAnnouncementHistoryPresenter(NoticeHistoryPresenter<AnnouncementHistoryView> presenter) {
        return presenter;
    }

    @Provides
    AnnouncementPresenter<AnnouncementView> provideAnnouncementPresenter(AnnouncementPresenterImpl<AnnouncementView> presenter) {
        return presenter;
    }

    @Provides
    AssignTestStudentsPresenter<AssignTestStudentsView> provideAssignTestStudentsPresenter(AssignTestStudentsPresenterImpl<AssignTestStudentsView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.student.attendance.AttendancePresenter<co.valmera.app.ui.student.attendance.AttendanceView> provideAttendancePresenter(StudentAttendancePresenter<co.valmera.app.ui.student.attendance.AttendanceView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.attendance.AttendancePresenter<co.valmera.app.ui.tutor.attendance.AttendanceView> provideAttendanceAttendancePresenter(co.valmera.app.ui.tutor.attendance.AttendancePresenterImpl<co.valmera.app.ui.tutor.attendance.AttendanceView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.attendance.viewmark.AttendancePresenter<co.valmera.app.ui.tutor.attendance.viewmark.AttendanceView> provideViewmarkAttendancePresenter(co.valmera.app.ui.tutor.attendance.viewmark.AttendancePresenterImpl<co.valmera.app.ui.tutor.attendance.viewmark.AttendanceView> presenter) {
        return presenter;
    }

    @Provides
    BatchDetailsTestsPresenter<BatchDetailsTestsView> provideBatchDetailsTestsPresenter(BatchDetailsTestsPresenterImpl<BatchDetailsTestsView> presenter) {
        return presenter;
    }

    @Provides
    BatchInfoPresenter<BatchInfoView> provideBatchInfoPresenter(BatchInfoPresenterImpl<BatchInfoView> presenter) {
        return presenter;
    }

    @Provides
    BatchListPresenter<BatchesView> provideBatchListPresenter(BatchListPresenterImpl<BatchesView> presenter) {
        return presenter;
    }

    @Provides
    BatchOverviewPresenter<BatchDetailsView> provideBatchOverviewPresenter(BatchDetailsPresenter<BatchDetailsView> presenter) {
        return presenter;
    }

    @Provides
    BatchSettingsPresenter<BatchSettingsView> provideBatchSettingsPresenter(co.valmera.app.ui.common.videostore.batchdetail.settings.BatchSettingsPresenterImpl<BatchSettingsView> presenter) {
        return presenter;
    }

    @Provides
    BatchTabsPresenter<BatchTabsSettingsView> provideBatchTabsPresenter(BatchTabsPresenterImpl<BatchTabsSettingsView> presenter) {
        return presenter;
    }

    @Provides
    BatchTimingsPresenter<BatchTimingView> provideBatchTimingsPresenter(BatchTimingsPresenterImpl<BatchTimingView> presenter) {
        return presenter;
    }

    @Provides
    BatchUpdatePresenter<BatchUpdateView> provideBatchUpdatePresenter(BatchUpdatePresenterImpl<BatchUpdateView> presenter) {
        return presenter;
    }

    @Provides
    BatchesListPresenter<BatchesListView> provideBatchesListPresenter(BatchesListPresenterImpl<BatchesListView> presenter) {
        return presenter;
    }

    @Provides
    CaretakerSettingsPresenter<CaretakerSettingsView> provideCaretakerSettingsPresenter(CaretakerSettingsPresenterImpl<CaretakerSettingsView> presenter) {
        return presenter;
    }

    @Provides
    CategoryPresenter<CategoryView> provideCategoryPresenter(CategoryPresenterImpl<CategoryView> presenter) {
        return presenter;
    }

    @Provides
    ChapterPresenter<ChapterView> provideChapterPresenter(ChapterPresenterImpl<ChapterView> presenter) {
        return presenter;
    }

    @Provides
    ChatPresenter<ChatWindowView> provideChatPresenter(ChatWindowPresenter<ChatWindowView> presenter) {
        return presenter;
    }

    @Provides
    ChatsListMvpPresenter<ChatsListView> provideChatsListMvpPresenter(ChatsListPresenter<ChatsListView> presenter) {
        return presenter;
    }

    @Provides
    CmsTestPresenter<CmsTestView> provideCmsTestPresenter(CmsTestPresenterImpl<CmsTestView> presenter) {
        return presenter;
    }

    @Provides
    ContentPresenter<ContentView> provideContentPresenter(ContentPresenterImpl<ContentView> presenter) {
        return presenter;
    }

    @Provides
    CounsellingPresenter<CounsellingView> provideCounsellingPresenter(CounsellingPresenterImpl<CounsellingView> presenter) {
        return presenter;
    }

    @Provides
    CouponCourseDetailsPresenter<CouponCourseDetailsView> provideCouponCourseDetailsPresenter(CouponCourseDetailsPresenterImpl<CouponCourseDetailsView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreatePresenter<co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateView> provideCouponCreatePresenter(co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreatePresenterImpl<co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.couponManagement.createCoupon.CouponCreatePresenter<co.valmera.app.ui.tutor.couponManagement.createCoupon.CouponCreateView> provideCreateCouponCouponCreatePresenter(co.valmera.app.ui.tutor.couponManagement.createCoupon.CouponCreatePresenterImpl<co.valmera.app.ui.tutor.couponManagement.createCoupon.CouponCreateView> presenter) {
        return presenter;
    }

    @Provides
    CouponHelpPresenter<CouponHelpView> provideCouponHelpPresenter(CouponHelpPresenterImpl<CouponHelpView> presenter) {
        return presenter;
    }

    @Provides
    CouponHistoryPresenter<CouponHistoryView> provideCouponHistoryPresenter(CouponHistoryPresenterImpl<CouponHistoryView> presenter) {
        return presenter;
    }

    @Provides
    CouponListingPresenter<CouponListingView> provideCouponListingPresenter(CouponListingPresenterImpl<CouponListingView> presenter) {
        return presenter;
    }

    @Provides
    CouponSelectedCoursesPresenter<CouponSelectedCoursesView> provideCouponSelectedCoursesPresenter(CouponSelectedCoursesPresenterImpl<CouponSelectedCoursesView> presenter) {
        return presenter;
    }

    @Provides
    CouponSharePresenter<CouponShareView> provideCouponSharePresenter(CouponSharePresenterImpl<CouponShareView> presenter) {
        return presenter;
    }

    @Provides
    CouponStudentDetailsPresenter<CouponStudentDetailsView> provideCouponStudentDetailsPresenter(CouponStudentDetailsPresenterImpl<CouponStudentDetailsView> presenter) {
        return presenter;
    }

    @Provides
    CouponUsagePresenter<CouponUsageView> provideCouponUsagePresenter(CouponUsagePresenterImpl<CouponUsageView> presenter) {
        return presenter;
    }

    @Provides
    CourseListingPresenter<CourseListingView> provideCourseListingPresenter(CourseListingPresenterImpl<CourseListingView> presenter) {
        return presenter;
    }

    @Provides
    CownerDetailsPresenter<CownerDetailsView> provideCownerDetailsPresenter(CownerDetailsPresenterImpl<CownerDetailsView> presenter) {
        return presenter;
    }

    @Provides
    CreateBatchPresenter<CreateBatchView> provideCreateBatchPresenter(CreateBatchPresenterImpl<CreateBatchView> presenter) {
        return presenter;
    }

    @Provides
    CreateBroadcastPresenter<CreateBroadcastView> provideCreateBroadcastPresenter(CreateBroadcastPresenterImpl<CreateBroadcastView> presenter) {
        return presenter;
    }

    @Provides
    CreateClassPresenter<CreateClassView> provideCreateClassPresenter(CreateClassPresenterImpl<CreateClassView> presenter) {
        return presenter;
    }

    @Provides
    CreateEventPresenter<CreateEventView> provideCreateEventPresenter(CreateEventPresenterImpl<CreateEventView> presenter) {
        return presenter;
    }

    @Provides
    CreateMessagePresenter<CreateMessageView> provideCreateMessagePresenter(CreateMessagePresenterImpl<CreateMessageView> presenter) {
        return presenter;
    }

    @Provides
    CreateTestPresenter<CreateTestView> provideCreateTestPresenter(CreateTestPresenterImpl<CreateTestView> presenter) {
        return presenter;
    }

    @Provides
    CreditHistoryMvpPresenter<CreditManagementView> provideCreditHistoryMvpPresenter(CreditHistoryPresenter<CreditManagementView> presenter) {
        return presenter;
    }

    @Provides
    CustomGradingPresenter<CustomGradingView> provideCustomGradingPresenter(CustomGradingPresenterImpl<CustomGradingView> presenter) {
        return presenter;
    }

    @Provides
    DashboardMvpPresenter<DashboardView> provideDashboardMvpPresenter(DashboardPresenterImpl<DashboardView> presenter) {
        return presenter;
    }

    @Provides
    DateFormatter<DateSource> provideDateFormatter(EnquiriesPresenter<DateSource> presenter) {
        return presenter;
    }

    @Provides
    DeleteUserPresenter<DeleteUserView> provideDeleteUserPresenter(DeleteUserPresenterImpl<DeleteUserView> presenter) {
        return presenter;
    }

    @Provides
    DetailsProvider<SignUpsHost> provideDetailsProvider(SignUpsPresenter<SignUpsHost> presenter) {
        return presenter;
    }

    @Provides
    DynamicCardsPresenter<DynamicCardsView> provideDynamicCardsPresenter(DynamicCardsPresenterImpl<DynamicCardsView> presenter) {
        return presenter;
    }

    @Provides
    DynamicStorePresenter<DynamicStoreView> provideDynamicStorePresenter(DynamicStorePresenterImpl<DynamicStoreView> presenter) {
        return presenter;
    }

    @Provides
    EditEnquiryPresenter<EditEnquiryView> provideEditEnquiryPresenter(EditEnquiryPresenterImpl<EditEnquiryView> presenter) {
        return presenter;
    }

    @Provides
    EditHomeworkPresenter<EditHomeworkView> provideEditHomeworkPresenter(EditHomeworkPresenterImpl<EditHomeworkView> presenter) {
        return presenter;
    }

    @Provides
    EditStudentParentPresenter<EditStudentParentView> provideEditStudentParentPresenter(EditStudentParentPresenterImpl<EditStudentParentView> presenter) {
        return presenter;
    }

    @Provides
    EditTestMarksPresenter<EditTestMarksView> provideEditTestMarksPresenter(EditMarksPresenter<EditTestMarksView> presenter) {
        return presenter;
    }

    @Provides
    EditUserProfilePresenter<EditUserProfileListener> provideEditUserProfilePresenter(EditUserProfilePresenterImpl<EditUserProfileListener> presenter) {
        return presenter;
    }

    @Provides
    EnquiryCreatePresenter<EnquiryCreateView> provideEnquiryCreatePresenter(EnquiryCreatePresenterImpl<EnquiryCreateView> presenter) {
        return presenter;
    }

    @Provides
    EnquiryDetailsMvpPresenter<EnquiryDetailsMvpView> provideEnquiryDetailsMvpPresenter(EnquiryDetailsPresenter<EnquiryDetailsMvpView> presenter) {
        return presenter;
    }

    @Provides
    EnquiryHistoryPresenter<EnquiryHistoryView> provideEnquiryHistoryPresenter(EnquiryHistoryPresenterImpl<EnquiryHistoryView> presenter) {
        return presenter;
    }

    @Provides
    FeeRecordPresenter<FeeRecordView> provideFeeRecordPresenter(FeeRecordPresenterImpl<FeeRecordView> presenter) {
        return presenter;
    }

    @Provides
    FilterPresenter<FilterToggleListener> provideFilterPresenter(FilterPresenterImpl<FilterToggleListener> presenter) {
        return presenter;
    }

    @Provides
    FolderDetailsMvpPresenter<FolderDetailsView> provideFolderDetailsMvpPresenter(FolderDetailsPresenter<FolderDetailsView> presenter) {
        return presenter;
    }

    @Provides
    HomePresenter<HomeView> provideHomePresenter(HomePresenterImpl<HomeView> presenter) {
        return presenter;
    }

    @Provides
    HomeworkCreateUpdatePresenter<HomeworkCreateUpdateView> provideHomeworkCreateUpdatePresenter(HomeworkCreateUpdatePresenterImpl<HomeworkCreateUpdateView> presenter) {
        return presenter;
    }

    @Provides
    HomeworkDetailPresenter<HomeworkDetailView> provideHomeworkDetailPresenter(HomeworkDetailPresenterImpl<HomeworkDetailView> presenter) {
        return presenter;
    }

    @Provides
    HomeworkPresenter<HomeworkRole> provideHomeworkPresenter(HomeworkPresenterImpl<HomeworkRole> presenter) {
        return presenter;
    }

    @Provides
    LandingPresenter<LandingView> provideLandingPresenter(LandingPresenterImpl<LandingView> presenter) {
        return presenter;
    }

    @Provides
    LeaderboardPresenter<LeaderboardView> provideLeaderboardPresenter(LeaderboardPresenterImpl<LeaderboardView> presenter) {
        return presenter;
    }

    @Provides
    LiveClassPresenter<LiveClassView> provideLiveClassPresenter(LiveClassPresenterImpl<LiveClassView> presenter) {
        return presenter;
    }

    @Provides
    LiveClassesPresenter<LiveClassesView> provideLiveClassesPresenter(LiveClassesPresenterImpl<LiveClassesView> presenter) {
        return presenter;
    }

    @Provides
    MessagePresenter<MessageView> provideMessagePresenter(MessagePresenterImpl<MessageView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.base.MvpPresenter<BaseView> provideMvpPresenter(BasePresenter<BaseView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.offline.player.PlayerPresenter<PlayerContract> providePlayerPresenter(PlayerPresenterImpl<PlayerContract> presenter) {
        return presenter;
    }

    @Provides
    NewFolderPresenter<NewFolderView> provideNewFolderPresenter(NewFolderPresenterImpl<NewFolderView> presenter) {
        return presenter;
    }

    @Provides
    NotificationDetailPresenter<NotificationDetailView> provideNotificationDetailPresenter(NotificationDetailPresenterImpl<NotificationDetailView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.notifications.create.NotificationPresenter<co.valmera.app.ui.common.notifications.create.NotificationView> provideNotificationPresenter(co.valmera.app.ui.common.notifications.create.NotificationPresenterImpl<co.valmera.app.ui.common.notifications.create.NotificationView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.notifications.recieve.NotificationPresenter<co.valmera.app.ui.common.notifications.recieve.NotificationView> provideRecieveNotificationPresenter(co.valmera.app.ui.common.notifications.recieve.NotificationPresenterImpl<co.valmera.app.ui.common.notifications.recieve.NotificationView> presenter) {
        return presenter;
    }

    @Provides
    OfflineDownloadPresenter<OfflineDownloadView> provideOfflineDownloadPresenter(OfflineDownloadPresenterImpl<OfflineDownloadView> presenter) {
        return presenter;
    }

    @Provides
    OnlineBatchDetailPresenter<OnlineBatchDetailView> provideOnlineBatchDetailPresenter(OnlineBatchDetailPresenterImpl<OnlineBatchDetailView> presenter) {
        return presenter;
    }

    @Provides
    OtpPresenter<OtpView> provideOtpPresenter(OtpPresenterImpl<OtpView> presenter) {
        return presenter;
    }

    @Provides
    PaidPresenter<PaidView> providePaidPresenter(PaidPresenterImpl<PaidView> presenter) {
        return presenter;
    }

    @Provides
    PayFeePresenter<PayFeeView> providePayFeePresenter(PayFeePresenterImpl<PayFeeView> presenter) {
        return presenter;
    }

    @Provides
    PaymentStudentsPresenter<PaymentStudentsView> providePaymentStudentsPresenter(PaymentStudentsPresenterImpl<PaymentStudentsView> presenter) {
        return presenter;
    }

    @Provides
    PaymentsInstallmentsPresenter<PaymentsInstallmentsView> providePaymentsInstallmentsPresenter(PaymentsInstallmentsPresenterImpl<PaymentsInstallmentsView> presenter) {
        return presenter;
    }

    @Provides
    PaymentsMvpPresenter<PaymentsMvpView> providePaymentsMvpPresenter(co.valmera.app.ui.tutor.feemanagement.PaymentsPresenterImpl<PaymentsMvpView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.userprofile.paymentsfragment.Presenter<PaymentsView> providePresenter(co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenterImpl<PaymentsView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.videostore.coursedetail.Presenter<CourseDetailView> provideCoursedetailPresenter(CourseDetailPresenterImpl<CourseDetailView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.couponManagement.coupondetails.Presenter<CouponDetailsView> provideCoupondetailsPresenter(CouponDetailsPresenterImpl<CouponDetailsView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.chatV2.createGroup.CreateGroupPresenter<co.valmera.app.ui.common.chatV2.createGroup.CreateGroupView> provideCreateGroupPresenter(CreateGroupPresenterImpl<co.valmera.app.ui.common.chatV2.createGroup.CreateGroupView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.videostore.categoryListing.CategoryListingPresenter<CategoryListingView> provideCategoryListingPresenter(CategoryListingPresenterImpl<CategoryListingView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.videostore.editCourse.CourseEditPresenter<CourseEditView> provideEditCoursePresenter(CourseEditPresenterImpl<CourseEditView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.common.videostore.recommendCourse.RecommendCoursePresenter<co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseView> provideRecommendCoursePresenter(RecommendCoursePresenterImpl<co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseView> presenter) {
        return presenter;
    }

    @Provides
    co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsPresenter<co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsView> provideTutorBatchSettingsPresenter(co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsPresenterImpl<co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsView> presenter) {
        return presenter;
    }

    @Provides
    ProfilePresenter<ProfileView> provideProfilePresenter(ProfilePresenterImpl<ProfileView> presenter) {
        return presenter;
    }

    @Provides
    ProfileTabPresenter<ProfileTabView> provideProfileTabPresenter(ProfileTabPresenterImpl<ProfileTabView> presenter) {
        return presenter;
    }

    @Provides
    RecipientDetailsPresenter<RecipientDetailsView> provideRecipientDetailsPresenter(RecipientDetailsPresenterImpl<RecipientDetailsView> presenter) {
        return presenter;
    }

    @Provides
    RecipientPresenter<SelectRecipientView> provideRecipientPresenter(RecipientPresenterImpl<SelectRecipientView> presenter) {
        return presenter;
    }

    @Provides
    RecipientsPresenter<RecipientsView> provideRecipientsPresenter(RecipientsPresenterImpl<RecipientsView> presenter) {
        return presenter;
    }

    @Provides
    RecommendReceiptPresenter<RecommendReceiptView> provideRecommendReceiptPresenter(RecommendReceiptPresenterImpl<RecommendReceiptView> presenter) {
        return presenter;
    }

    @Provides
    RecordPaymentPresenter<RecordPaymentView> provideRecordPaymentPresenter(RecordPaymentPresenterImpl<RecordPaymentView> presenter) {
        return presenter;
    }

    @Provides
    ResourcesPresenter<FreeResourcesView> provideResourcesPresenter(ResourcesPresenterImpl<FreeResourcesView> presenter) {
        return presenter;
    }

    @Provides
    SearchCallback<StudentsView> provideSearchCallback(StudentsPresenterImpl<StudentsView> presenter) {
        return presenter;
    }

    @Provides
    SearchStudentPresenter<SearchStudentView> provideSearchStudentPresenter(SearchStudentPresenterImpl<SearchStudentView> presenter) {
        return presenter;
    }

    @Provides
    SelectPresenter<SelectView> provideSelectPresenter(SelectPresenterImpl<SelectView> presenter) {
        return presenter;
    }

    @Provides
    SelectStudentPresenter<SelectStudentView> provideSelectStudentPresenter(SelectStudentPresenterImpl<SelectStudentView> presenter) {
        return presenter;
    }

    @Provides
    SelectStudentsPresenter<SelectStudentsView> provideSelectStudentsPresenter(SelectStudentsPresenterImpl<SelectStudentsView> presenter) {
        return presenter;
    }

    @Provides
    SelectTagsPresenter<SelectTagsView> provideSelectTagsPresenter(SelectTagsPresenterImpl<SelectTagsView> presenter) {
        return presenter;
    }

    @Provides
    SettingsPresenter<SettingsView> provideSettingsPresenter(SettingsPresenterImpl<SettingsView> presenter) {
        return presenter;
    }

    @Provides
    SignUpTypePresenter<SignUpTypeView> provideSignUpTypePresenter(SignUpTypePresenterImpl<SignUpTypeView> presenter) {
        return presenter;
    }

    @Provides
    SignupPresenter<SignupView> provideSignupPresenter(SignupPresenterImpl<SignupView> presenter) {
        return presenter;
    }

    @Provides
    SmsRechargePresenter<SmsRechargeView> provideSmsRechargePresenter(SmsRechargePresenterImpl<SmsRechargeView> presenter) {
        return presenter;
    }

    @Provides
    SplashPresenter<SplashView> provideSplashPresenter(SplashPresenterImpl<SplashView> presenter) {
        return presenter;
    }

    @Provides
    StudentBatchDetailsPresenter<StudentBatchDetailsView> provideStudentBatchDetailsPresenter(StudentBatchDetailsPresenterImpl<StudentBatchDetailsView> presenter) {
        return presenter;
    }

    @Provides
    StudentDashboardPresenter<StudentDashboardView> provideStudentDashboardPresenter(StudentDashboardPresenterImpl<StudentDashboardView> presenter) {
        return presenter;
    }

    @Provides
    StudentDetailsPresenter<StudentDetailsView> provideStudentDetailsPresenter(StudentDetailsPresenterImpl<StudentDetailsView> presenter) {
        return presenter;
    }

    @Provides
    StudentHomeworkPresenter<StudentHomeworkView> provideStudentHomeworkPresenter(StudentHomeworkPresenterImpl<StudentHomeworkView> presenter) {
        return presenter;
    }

    @Provides
    StudentHwPresenter<StudentHwView> provideStudentHwPresenter(StudentHwPresenterImpl<StudentHwView> presenter) {
        return presenter;
    }

    @Provides
    StudentSelectionPresenter<CouponStudentSelectionView> provideStudentSelectionPresenter(StudentSelectionPresenterImpl<CouponStudentSelectionView> presenter) {
        return presenter;
    }

    @Provides
    StudentTestPerformancePresenter<StudentTestPerformanceView> provideStudentTestPerformancePresenter(StudentTestPerformancePresenterImpl<StudentTestPerformanceView> presenter) {
        return presenter;
    }

    @Provides
    StudyMaterialPresenter<StudyMaterialView> provideStudyMaterialPresenter(StudyMaterialPresenterImpl<StudyMaterialView> presenter) {
        return presenter;
    }

    @Provides
    SubcategoryPresenter<SubcategoryView> provideSubcategoryPresenter(SubcategoryPresenterImpl<SubcategoryView> presenter) {
        return presenter;
    }

    @Provides
    TestPerformancePresenter<TestPerformanceView> provideTestPerformancePresenter(TestPerformancePresenterImpl<TestPerformanceView> presenter) {
        return presenter;
    }

    @Provides
    TestStatsPresenter<TestStatsView> provideTestStatsPresenter(TestStatsPresenterImpl<TestStatsView> presenter) {
        return presenter;
    }

    @Provides
    TestTimingsPresenter<TestTimingsMvpView> provideTestTimingsPresenter(TestTimingsPresenterImpl<TestTimingsMvpView> presenter) {
        return presenter;
    }

    @Provides
    TestTypePresenter<TestTypeView> provideTestTypePresenter(TestTypePresenterImpl<TestTypeView> presenter) {
        return presenter;
    }

    @Provides
    TimeTablePresenter<TimeTableView> provideTimeTablePresenter(TimetablePresenter<TimeTableView> presenter) {
        return presenter;
    }

    @Provides
    TopicPresenter<TopicView> provideTopicPresenter(TopicPresenterImpl<TopicView> presenter) {
        return presenter;
    }

    @Provides
    UnpaidPresenter<UnpaidView> provideUnpaidPresenter(UnpaidPresenterImpl<UnpaidView> presenter) {
        return presenter;
    }

    @Provides
    UpcomingPresenter<UpcomingView> provideUpcomingPresenter(UpcomingPresenterImpl<UpcomingView> presenter) {
        return presenter;
    }
}
