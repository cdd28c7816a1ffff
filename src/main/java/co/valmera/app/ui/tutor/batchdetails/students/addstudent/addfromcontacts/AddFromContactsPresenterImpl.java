/*
 * Every add follows the same path. start checks that the view is attached and the list is
 * non-empty, then signals onAddStarted and loading. rememberContacts records the names, and
 * contactsBody builds {"contacts":[...]}. The request runs on io and its result lands on ui.
 * addStudents and addFacultyToCourse subscribe inline for their own callbacks; the other adds use
 * simple with a Runnable. Failures hide loading, call onAddFailed, then onApiError.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Sends picked contacts to the server. Mobiles are cleaned of spaces/hyphens and sent with the
 * device's country extension.
 */
public class AddFromContactsPresenterImpl<V extends AddFromContactsView> extends BasePresenter<V> implements AddFromContactsPresenter<V> {

    /**
     * Returned by reference. It is cleared at the start of every add, and for students it is
     * replaced by the server's list when that list is non-empty.
     */
    private final ArrayList<NameId> addedNameIds = new ArrayList<>();

    @Inject
    public AddFromContactsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    private static String cleanMobile(String mobile) {
        // Strips only spaces and hyphens, so "98 76-543 210" becomes "9876543210". Other
        // characters such as "+" or brackets stay. Null becomes "".
        return mobile == null ? "" : mobile.replaceAll(" ", "").replaceAll("-", "").trim();
    }

    private JsonObject contactJson(ContactModel contact) {
        JsonObject object = new JsonObject();
        object.addProperty("name", contact.getName());
        object.addProperty("mobile", cleanMobile(contact.getMobile()));
        // countryExt is left out entirely when the view is detached or has no country code.
        String countryCode = isViewAttached() ? getMvpView().getCountryCode() : null;
        if (countryCode != null) object.addProperty("countryExt", countryCode);
        return object;
    }

    private JsonObject contactsBody(ArrayList<ContactModel> contacts) {
        JsonArray array = new JsonArray();
        // A null list gives an empty "contacts" array.
        if (contacts != null) for (ContactModel contact : contacts) array.add(contactJson(contact));
        JsonObject body = new JsonObject();
        body.add("contacts", array);
        return body;
    }

    private void rememberContacts(ArrayList<ContactModel> contacts) {
        addedNameIds.clear();
        // Id 0 stands for "no server id yet"; only addStudents can replace it.
        if (contacts != null) for (ContactModel contact : contacts) addedNameIds.add(new NameId(contact.getName(), 0));
    }

    private boolean start(ArrayList<ContactModel> contacts) {
        // A detached view gets no callback at all, not even onNoContactsSelected.
        if (!isViewAttached()) return false;
        if (contacts == null || contacts.isEmpty()) {
            getMvpView().onNoContactsSelected();
            return false;
        }
        // onAddStarted is called before showLoading, and simple relies on loading having been
        // shown here.
        getMvpView().onAddStarted();
        getMvpView().showLoading();
        return true;
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // onAddFailed is called before onApiError shows the error.
        getMvpView().onAddFailed();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public void addStudents(ArrayList<ContactModel> contacts) {
        if (!start(contacts)) return;
        rememberContacts(contacts);
        // The batch code comes from the view, which returns null outside batch mode.
        getCompositeDisposable().add(getDataManager().addBatchStudentContacts(getDataManager().getAccessToken(), getMvpView().getBatchCode(), contactsBody(contacts))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing data or students field is treated as an empty list.
                    ArrayList<StudentBaseModel> students = response == null || response.getData() == null || response.getData().getStudents() == null
                            ? new ArrayList<>() : response.getData().getStudents();
                    // Server ids replace the id-0 entries only when students came back; an empty
                    // result keeps the picked names with id 0.
                    if (!students.isEmpty()) {
                        addedNameIds.clear();
                        for (StudentBaseModel student : students) addedNameIds.add(new NameId(student.getName(), student.getStudentId()));
                    }
                    // The order is onStudentsAddedToBatch, then logAddEvent, then onContactsAdded
                    // with the server's students.
                    getMvpView().onStudentsAddedToBatch();
                    getMvpView().logAddEvent();
                    getMvpView().onContactsAdded(students);
                }, throwable -> onError(throwable, "API_ADD_BATCH_STUDENTS")));
    }

    @Override
    public void addFacultyToBatch(ArrayList<ContactModel> contacts, int batchId) {
        if (!start(contacts)) return;
        rememberContacts(contacts);
        // No server data is used; onContactsAdded gets an empty list.
        simple(getDataManager().addBatchFaculties(getDataManager().getAccessToken(), batchId, contactsBody(contacts)), () -> {
            getMvpView().logAddEvent();
            getMvpView().onContactsAdded(new ArrayList<>());
        }, "API_ADD_BATCH_FACULTY");
    }

    @Override
    public void addFacultyToCourse(ArrayList<ContactModel> contacts, int courseId) {
        if (!start(contacts)) return;
        rememberContacts(contacts);
        // Subscribed inline so onFacultyAddedToCourse can run before the logging and the final
        // callback.
        getCompositeDisposable().add(getDataManager().addCourseFaculties(getDataManager().getAccessToken(), courseId, contactsBody(contacts))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onFacultyAddedToCourse();
                    getMvpView().logAddEvent();
                    getMvpView().onContactsAdded(new ArrayList<>());
                }, throwable -> onError(throwable, "API_ADD_COURSE_FACULTY")));
    }

    @Override
    public void addEnquiryCaretakers(ArrayList<ContactModel> contacts) {
        if (!start(contacts)) return;
        rememberContacts(contacts);
        // Caretaker adds do not call logAddEvent.
        simple(getDataManager().addEnquiryCaretakers(getDataManager().getAccessToken(), contactsBody(contacts)), () -> {
            getMvpView().onEnquiryCaretakersAdded();
            getMvpView().onContactsAdded(new ArrayList<>());
        }, "API_ADD_ENQUIRY_CARETAKERS");
    }

    @Override
    public void addPaymentCaretakers(ArrayList<ContactModel> contacts) {
        if (!start(contacts)) return;
        rememberContacts(contacts);
        simple(getDataManager().addPaymentCaretakers(getDataManager().getAccessToken(), contactsBody(contacts)), () -> {
            getMvpView().onPaymentCaretakersAdded();
            getMvpView().onContactsAdded(new ArrayList<>());
        }, "API_ADD_PAYMENT_CARETAKERS");
    }

    @Override
    public void addParent(ContactModel contact, int studentId) {
        if (!isViewAttached()) return;
        // A null contact is reported the same way as an empty selection.
        if (contact == null) {
            getMvpView().onNoContactsSelected();
            return;
        }
        ArrayList<ContactModel> contacts = new ArrayList<>();
        contacts.add(contact);
        if (!start(contacts)) return;
        rememberContacts(contacts);
        // The body is the contact object itself plus studentId, not wrapped in a "contacts" array.
        JsonObject body = contactJson(contact);
        body.addProperty("studentId", studentId);
        simple(getDataManager().addParent(getDataManager().getAccessToken(), body), () -> {
            getMvpView().onParentAdded();
            getMvpView().logAddEvent();
            getMvpView().onContactsAdded(new ArrayList<>());
        }, "API_ADD_PARENT");
    }

    /**
     * Shared success path for adds that ignore the response; any response type is accepted. It
     * does not call showLoading, because start already did.
     */
    private void simple(Observable<? extends Object> request, Runnable onDone, String apiKey) {
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onDone.run();
                }, throwable -> onError(throwable, apiKey)));
    }

    @Override
    public ArrayList<NameId> getAddedNameIds() {
        // The live list, which the next add will clear and refill.
        return addedNameIds;
    }
}
