/*
 * Serves as the base for tests that run the whole app under Robolectric. A BackendServer is
 * started once per test class and its URL is published as a system property. Before each test, the
 * device gets a fixed phone identity and the manifest's content providers are created. The static
 * helpers then drive the app as a user would: they sign in through the login view model, start
 * screens, follow started activities, wait on the main looper, read visible texts, tap by text,
 * and save screenshots.
 */
package co.valmera.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResourceStatus;
import co.valmera.app.ui.common.loginV2.OtpLoginViewModel;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.backend.BackendServer;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as Android would, under Robolectric, against the backend stand-in on this machine:
 * the app's api_base_url setting is pointed at it through the valmera.api.url system property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test in the class; it is set in startBackend and stopped after the last
     * test.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
        // Set once per class, before any test builds the application's screens.
        System.setProperty("valmera.api.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Robolectric's device has no ANDROID_ID and a robolectric fingerprint: give it a phone's identity. */
    @Before
    public void phoneIdentity() {
        givePhoneIdentity();
        // Runs after givePhoneIdentity, so the providers created here already see the fixed device
        // ID and build values.
        installProviders();
    }

    /** Android creates the manifest's content providers (FirebaseInitProvider among them) as the app starts; Robolectric leaves them out. */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // Asks for the app's own providers as the manifest declares them, with their
            // meta-data, so each one can be created from its ProviderInfo.
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            if (providers == null) return;
            for (ProviderInfo provider : providers) {
                // Each provider class is loaded by name and created with its declared info, which
                // attaches it and runs its onCreate.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A declared provider whose class cannot be loaded fails the test at once.
            throw new AssertionError(e);
        }
    }

    public static void givePhoneIdentity() {
        // Fixed values of a release build of a phone model replace Robolectric's defaults.
        ShadowBuild.setFingerprint("google/oriole/oriole:14/AP2A.240805.005/12025142:user/release-keys");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setTags("release-keys");
        // A fixed, non-empty ANDROID_ID is written into the secure settings, the same on every
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2b9c1e7a3d4086");
    }

    /** The user with this id on the server. */
    public static com.google.gson.JsonObject user(int id) {
        // Throws NoSuchElementException when no seeded user has the id; every user object needs an
        // id field.
        return backend.collection("users").stream().filter(u -> u.get("id").getAsInt() == id).findFirst().get();
    }

    /** The Dagger graph the running app built. */
    public static AppComponent app() {
        return ((ValmeraApplication) RuntimeEnvironment.getApplication()).getAppComponent();
    }

    /**
     * Signs a seeded user in as the login screens do, through the app's OtpLoginViewModel: an OTP for the mobile
     * number (or email) from the stand-in, read off it as the user reads the SMS, then verified.
     */
    public static void signIn(String mobileOrEmail) {
        AppComponent c = app();
        // Built by hand from objects in the app's Dagger graph, so the login model uses the same
        // DataManager and backend URL as the running app.
        BaseViewModel base = new BaseViewModel(c.getDataManager(), c.schedulerProvider(), c.application(),
                c.firebaseMessaging(), new CompositeDisposable(), c.analyticsManager());
        OtpLoginViewModel login = new OtpLoginViewModel(c.getDataManager(), base);
        int orgId = Integer.parseInt(RuntimeEnvironment.getApplication().getString(co.valmera.se.R.string.valmera_org_id));
        // The OTP must be requested first, because its response carries the session id that
        // verification needs.
        login.generateOtp(mobileOrEmail, "91", orgId, 0, false);
        waitUntil(() -> done(login.otpResponseLiveData().getValue()));
        long session = login.otpResponseLiveData().getValue().getData().getSessionId();
        // backend.lastOtp returns the code the server generated for this login, so no message has
        // to be read.
        login.verifyOtp(mobileOrEmail, backend.lastOtp(mobileOrEmail), 0, session, orgId, false);
        waitUntil(() -> done(login.verificationLiveData().getValue()));
        Resource<?> verified = login.verificationLiveData().getValue();
        if (verified.getStatus() != ResourceStatus.SUCCESS) throw new AssertionError("sign-in failed", verified.getError());
    }

    /**
     * Turns an ERROR into an immediate failure instead of waiting for the timeout. Null or a
     * pending status means keep waiting.
     */
    private static boolean done(Resource<?> r) {
        if (r != null && r.getStatus() == ResourceStatus.ERROR) throw new AssertionError("sign-in failed", r.getError());
        return r != null && r.getStatus() == ResourceStatus.SUCCESS;
    }

    /** Runs the main looper until the condition holds, giving background calls time to answer. */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 10_000);
    }

    /** waitUntil with the given time (ms): the first calls of a fresh app can be slow on a loaded machine. */
    public static void waitUntil(BooleanSupplier condition, long millis) {
        // Uses wall-clock time, not looper time, because background threads such as network calls
        // answer in real time. Each round idles the main looper, checks the condition, and sleeps
        // 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that holds just as time
            // runs out still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued and background work settle: idles until nothing new happens for a while. */
    public static void settle() {
        // Fifteen rounds with 40 ms sleeps give background threads about 600 ms to post back. The
        // final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class is read from the intent's component, so the intent must be explicit.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible in order, and settle
            // then lets the first loads finish.
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the service of this class that the app last asked to start, as Android would; false when it asked for none. */
    public static boolean runStartedService(Class<? extends android.app.Service> service) {
        // Takes started-service intents off the queue in order, discarding those of other classes.
        // The first matching one is run with flags 0 and start id 1.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(service, i).create().startCommand(0, 1);
                return true;
            }
        return false;
    }

    /** The deeplink to the screen, with up to three parameters, as a push or a link hands it to the app. */
    public static DeeplinkModel link(String screen, String... params) {
        DeeplinkModel d = new DeeplinkModel();
        d.setScreen(screen);
        // Parameters beyond the third are ignored.
        if (params.length > 0) d.setParamOne(params[0]);
        if (params.length > 1) d.setParamTwo(params[1]);
        if (params.length > 2) d.setParamThree(params[2]);
        return d;
    }

    /** The intent the app's DeeplinkRouter builds for the deeplink. */
    public static Intent deeplink(String screen, String... params) {
        return DeeplinkRouter.INSTANCE.buildIntent(RuntimeEnvironment.getApplication(), link(screen, params), null);
    }

    /** The next activity this one started, started in its turn. */
    public static <T extends Activity> T next(Activity from) {
        // Consumes the activity's next started intent, so a second call gets the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start(intent);
    }

    /**
     * The next screen started that is the given one, or any of the app's own when null; the others started
     * meanwhile (system pickers) are skipped and named. Null when there is none.
     */
    public static Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // With no class given, any intent aimed at a component of this app's package matches;
            // with one, only that exact class matches. Intents without a component never match.
            if (i.getComponent() != null && (screen == null ? i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    : i.getComponent().getClassName().equals(screen.getName()))) return i;
            // Non-matching intents are already off the queue, so they are printed rather than
            // dropped silently.
            System.out.println("also started: " + i);
        }
        return null;
    }

    /**
     * Saves the screen as target/screens/<name>.png, as the user sees it; null when it has no size yet. The picture
     * shows the screen only where the test runs with NATIVE graphics (@GraphicsMode), at a phone's size (@Config qualifiers).
     */
    public static File savePng(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        // A window that has not been laid out has no size and cannot give a bitmap, so nothing is
        // saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The texts a user sees on the screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in the view (a dialog's: its window's decor view). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts a user sees on a home's open tab (the home keeps every tab's page alive in its pager). */
    public static List<String> tabTexts(BaseHomeActivity home) {
        List<String> out = new ArrayList<>();
        // Asks the pager's adapter for the current position's fragment and reads its view. A
        // fragment whose view is not created yet yields no texts.
        View page = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(home.viewPager.getCurrentItem()).getView();
        if (page != null) collect(page, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and blank ones dropped. Buttons and other TextView subclasses
            // count too, and the texts come in depth-first order through the hierarchy.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** What the view shows with every list in it laid out at a phone's width and full length (rows below the fold included). */
    public static List<String> allTexts(View root) {
        // Lists are laid out first, so each list creates and binds rows for 6000 px of height
        // before the texts are read.
        layOut(root, false);
        return texts(root);
    }

    public static List<String> allTexts(Activity activity) {
        return allTexts(activity.getWindow().getDecorView());
    }

    /** Lets frames run (lists lay out their rows), then all the screen's texts, the window laid out tall so that lists below its fixed parts get room. */
    public static List<String> shown(Activity a) {
        // Five rounds of 100 ms of looper time, each followed by settle, give delayed posts,
        // animations and list layouts a chance to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        // Here the decor view itself is measured too, so the whole window becomes 6000 px tall.
        layOut(a.getWindow().getDecorView(), true);
        return texts(a);
    }

    /** Lays the view (when asked) and every list below it out at 1080 x 6000 px: the stand-in layouts can leave a list no height on the test screen. */
    private static void layOut(View v, boolean self) {
        // Only RecyclerViews, and the root when asked, are resized. Other views keep their layout
        // but are still searched for lists inside them.
        if (self || v instanceof RecyclerView) {
            // Both sizes are EXACTLY, so a list whose layout would give it no height still gets
            // the full 6000 px.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 6000);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i), false);
    }

    /** Waits until the text shows on the screen; on time-out, fails with what the screen shows. */
    public static void see(Activity activity, String text) {
        try {
            waitUntil(() -> allTexts(activity).contains(text));
        } catch (AssertionError e) {
            // The message lists all the texts on screen at that moment, so a failure shows what
            // appeared instead.
            throw new AssertionError("\"" + text + "\" not shown; screen: " + allTexts(activity));
        }
    }

    /** The visible view showing the text (trimmed, in any case), or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is case-insensitive and trimmed but covers the whole text: 'ok' finds 'OK '
        // and not 'OK, got it'. The first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the text as a user does: the nearest clickable view holding it. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        tap(v);
    }

    /** Taps the view as a finger does: the view itself or, when it takes no taps, the nearest parent that does. */
    public static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // The walk up from a label to its clickable parent mirrors a tap landing on a row. If
        // nothing up the tree is clickable, performClick runs on the decor view.
        v.performClick();
        // settle lets the click's effects, such as started screens or network calls, play out
        // before the test goes on.
        settle();
    }

    /** Taps the text in the dialog showing on top or, failing that, in the activity, their lists laid out. */
    public static void click(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked; an older dialog that is still showing is not
        // searched.
        View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        layOut(root, false);
        // If the dialog holds no such text, the activity's window is laid out and searched
        // instead. click then fails with the texts of that last root.
        if (find(root, text) == null) layOut(root = a.getWindow().getDecorView(), false);
        click(root, text);
    }

    /** The row of a list under the view (or of the list itself) that shows the text, the lists laid out at full length. */
    public static View row(View root, String text) {
        // A RecyclerView passed in is laid out itself; for any other root, only the lists inside
        // it are.
        layOut(root, root instanceof RecyclerView);
        View r = rowIn(root, text);
        if (r == null) throw new AssertionError("no row " + text + " in " + texts(root));
        return r;
    }

    private static View rowIn(View v, String text) {
        // A row is a direct child of a RecyclerView whose visible texts include the text exactly.
        // A row is checked before its children, so with nested lists the outer row holding the
        // text is returned.
        if (v.getParent() instanceof RecyclerView && texts(v).contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = rowIn(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }
}
