/*
 * Exercises the data layer directly by calling DataManager methods and blocking on each observable
 * with blockingFirst, so every request finishes before its assertions run. The tests cover the
 * two-step OTP login, reading and creating batches, and how an HTTP error surfaces as a
 * RetrofitException. They also cover the token refresh that a view model triggers after the
 * backend expires tokens. Tests that need an access token sign in first and read the token back
 * from the same DataManager.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.ui.base.BaseViewModel;
import com.google.gson.JsonObject;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The data layer (DataManager -> Retrofit -> the backend stand-in) as presenters and view models use it. */
public class DataManagerTest extends AppTest {

    /**
     * Builds the request body shared by OTP generation and verification. Verification adds otp and
     * sessionId to a fresh copy, so both requests carry the same country code, mobile and org.
     */
    private static JsonObject otpBody(String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("countryExt", "91");
        body.addProperty("mobile", mobile);
        body.addProperty("viaSms", 1);
        body.addProperty("orgId", 1);
        return body;
    }

    @Test
    public void otpLoginGivesSessionOfRegisteredUser() {
        DataManager dm = app().getDataManager();
        // generateOtp yields the session id that verification must echo back. The OTP itself is
        // then taken from the backend by mobile, not from this response.
        long session = dm.generateOtp(otpBody("9876500002")).blockingFirst().getData().getSessionId();
        JsonObject verify = otpBody("9876500002");
        verify.addProperty("otp", backend.lastOtp("9876500002"));
        verify.addProperty("sessionId", session);
        LoginResponse.LoginData data = dm.verifyOtp(verify).blockingFirst().getData();
        // An isNewUser of 0 shows the mobile matched an existing account, so the response carries
        // login details with a token and that account's name.
        assertEquals(0, data.getIsNewUser());
        assertNotNull(data.getLoginDetails().getToken());
        assertEquals("Vikram Shah", data.getLoginDetails().getUser().getName());
    }

    @Test
    public void tutorBatchListIsRead() {
        signIn("9876500001");
        DataManager dm = app().getDataManager();
        List<String> codes = dm.getTutorBatches(dm.getAccessToken(), 20, 0, null, null, 0).blockingFirst()
                .getTotalBatches().getBatchList().stream().map(BatchesListingModel.BatchNew::getBatchCode).collect(Collectors.toList());
        // Checks both inclusion and exclusion: this tutor's codes must appear and a code the tutor
        // should not see must be absent, so the listing is filtered rather than returning every
        // batch.
        assertTrue(codes.toString(), codes.contains("math10") && codes.contains("jeephy") && !codes.contains("sci9"));
    }

    @Test
    public void createdBatchIsReadBack() {
        signIn("9876500001");
        DataManager dm = app().getDataManager();
        JsonObject body = new JsonObject();
        body.addProperty("name", "Physics 11");
        body.addProperty("batchCode", "phy11dm");
        // blockingFirst waits for the creation to finish before the details fetch, so the
        // read-back sees the new batch.
        dm.createBatch(dm.getAccessToken(), body).blockingFirst();
        assertEquals("Physics 11", dm.fetchBatchDetails(dm.getAccessToken(), "phy11dm").blockingFirst().getData().getName());
    }

    @Test
    public void httpErrorCarriesServerMessage() {
        signIn("9876500001");
        DataManager dm = app().getDataManager();
        JsonObject body = new JsonObject();
        body.addProperty("name", "Maths again");
        body.addProperty("batchCode", "math10");
        // The body reuses a code that already exists, so the backend refuses it with 409 Conflict.
        // blockingFirst rethrows the stream's error, which must be an HTTP-kind RetrofitException
        // carrying the server's own message.
        try {
            dm.createBatch(dm.getAccessToken(), body).blockingFirst();
            fail("a taken batch code was accepted");
        } catch (RetrofitException e) {
            assertEquals(RetrofitException.ErrorKind.HTTP, e.getKind());
            assertEquals(409, e.getErrorCode());
            assertEquals("The batch code math10 is taken, try another", e.getErrorMessage());
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndCallRetried() {
        signIn("9876500001");
        DataManager dm = app().getDataManager();
        String expired = dm.getAccessToken();
        // Invalidates the current token on the backend, so the next authenticated call fails and
        // has to go through refresh.
        backend.expireTokens();
        AppComponent c = app();
        BaseViewModel vm = new BaseViewModel(dm, c.schedulerProvider(), c.application(), c.firebaseMessaging(),
                new CompositeDisposable(), c.analyticsManager());
        List<BaseViewModel.Companion.Action> actions = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every action the view model emits is
        // collected into the list.
        vm.observeActions().observeForever(actions::add);
        vm.fetchOrgDetails();
        // Org details arriving proves the call was retried after the refresh. A new access token
        // and no Logout action confirm the refresh succeeded instead of ending the session.
        waitUntil(() -> actions.stream().anyMatch(a -> a instanceof BaseViewModel.Companion.Action.OrgDetailsLoaded));
        assertNotEquals(expired, dm.getAccessToken());
        assertTrue(actions.stream().noneMatch(a -> a instanceof BaseViewModel.Companion.Action.Logout));
    }
}
