/*
 * Sets up app-wide services when the process starts and hands them to the rest of the app.
 * onCreate configures the analytics SDKs, builds the Dagger component and injects the fields,
 * starts the image loader and, for a logged-in user, connects the chat socket with the stored
 * token. The ExoPlayer offline-download pieces (database provider, download directory, cache and
 * both download managers) are built lazily on first request and then reused. CleverTap
 * notification clicks become a tracking event sent through DataManager. The static context and
 * instance fields are only set once onCreate has run.
 */
package co.valmera.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import co.valmera.app.cloudmessaging.handle.NotificationHandler;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.facebook.FacebookEventLogger;
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chatV2.events.SocketEventRxBus;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.di.component.DaggerAppComponent;
import co.valmera.app.di.module.AppModule;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager;
import co.valmera.app.ui.common.offline.manager.OfflineHelper;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConfig;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppConstants.LoginMode;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.pushnotification.CTPushNotificationListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.survicate.surveys.Survicate;

import io.intercom.android.sdk.Intercom;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * onCreate registers this class as the CleverTap push listener, but only when a CleverTap instance
 * is available.
 */
public class ValmeraApplication extends Application implements CTPushNotificationListener {

    private static final String TAG = ValmeraApplication.class.getSimpleName();
    private static GoogleAnalytics analyticsTracker;
    /**
     * Assigned in onCreate, so getInstance() returns null before the application has been created.
     */
    private static ValmeraApplication instance;

    public static int currentIndex = -1;
    public static boolean isForeground = true;
    public static String orgCode = null;
    public static SMFeedbackFragment feedbackFragment = null;
    public static boolean isNotificationsEnabled = true;
    public static boolean isAnalyticsEnabled = true;
    public static boolean isLoggingEnabled = true;
    public static String appOpenEventName = "APP_OPEN";
    public static boolean isTrackingEnabled = true;
    /**
     * Becomes true only when onCreate finds a Facebook app id for this build's org id.
     */
    public static boolean isFacebookInitialized = false;
    private RequestQueue requestQueue;
    /**
     * getAppContext() and getAndroidId() read this field.
     */
    public static Context context;

    /**
     * Built in onCreate, and every HTTP data source factory from getHttpDataSourceFactory() sends
     * it.
     */
    protected String userAgent;

    @Inject
    DataManager dataManager;

    @Inject
    ChatSocketManager chatHelper;

    @Inject
    OfflineHelper offlineHelper;

    @Inject
    SchedulerProvider schedulerProvider;

    @Inject
    UxcamAnalytics localRepository;

    @Inject
    FacebookEventLogger databaseRepository;

    /**
     * These download objects are not built in onCreate; the getters below create each one on first
     * use.
     */
    private DatabaseProvider databaseProvider;
    private File downloadDirectory;
    private Cache downloadCache;
    private DownloadManager downloadManager;
    private OfflineDownloadManager offlineDownloadManager;
    private DownloadNotificationHelper downloadNotificationHelper;

    /**
     * onCreate fills these four with separate instances, so the primary and secondary handler and
     * bus never share state.
     */
    NotificationHandler notificationHandler;
    NotificationHandler secondaryNotificationHandler;
    private SocketEventRxBus socketEventBus;
    private SocketEventRxBus secondarySocketEventBus;

    private AppComponent appComponent;
    public static Boolean isReady = true;

    public boolean isInitialized = true;
    public boolean isOrgSet = false;

    public int liveSessionId = -1;


    static {
        // Runs once when the class loads, before any activity can inflate vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static String getAndroidId() {
        // Uses the static context, so it only works after onCreate has assigned it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Context getAppContext() {
        return context;
    }

    protected static CacheDataSourceFactory createCacheDataSourceFactory(
            DataSource.Factory upstreamFactory, Cache cache) {
        // The null cache-write sink means data fetched from upstream is read but not stored in the
        // cache. Flag 2 is CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, so a cache read error falls
        // back to upstream.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSource.Factory(), null, 2, null);
    }

    /**
     * Only the read is synchronized; onCreate writes the field without holding the lock.
     */
    public static synchronized ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID", "YOUR_CLEVERTAP_TOKEN");
        // Registered before super.onCreate(), so the listener is in place before any activity
        // starts.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // The static context is set here. getAppContext() and getAndroidId() depend on it.
        context = this;
        // The Facebook app id is looked up by this build's org id string. With no entry, the
        // Facebook SDK is never set up and isFacebookInitialized stays false.
        final Map appMap = AppConstants.getAppIdMap();
        String faceBookAppId = null;
        if (appMap.containsKey(context.getResources().getString(R.string.valmera_org_id))) {
            faceBookAppId = (String) appMap.get(context.getResources().getString(R.string.valmera_org_id));
        }
        if (faceBookAppId != null) {
            isFacebookInitialized = true;
            // The application id is set before sdkInitialize so the SDK starts with that id.
            FacebookSdk.setApplicationId(faceBookAppId);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        }
        instance = this;
        analyticsTracker = GoogleAnalytics.getInstance(this);
        // The user agent combines app details with the "ExoPlayerDemo" name and is stored for
        // later HTTP factories.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        notificationHandler = new NotificationHandler();
        secondaryNotificationHandler = new NotificationHandler();
        socketEventBus = new SocketEventRxBus();
        secondarySocketEventBus = new SocketEventRxBus();
        Intercom.initialize(this, AppConfig.getIntercomAppId(), AppConfig.getIntercomApiKey());
        // Every use of an injected field, such as dataManager below, must come after this
        // injection or it sees null.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        appComponent.inject(this);

        orgCode = getString(R.string.valmera_org_code);
        AppLogger.init();
        initImageLoader();
        CleverTapAPI clTap = AnalyticsManager.getInstance().getCleverTapInstance(this);

        // getCleverTapInstance may return null, and then no push listener is registered.
        if (clTap != null) {
            clTap.setCTPushNotificationListener(this);
        }
        // Initialization comes before the login mode and auth token are read.
        dataManager.initialize();
        // The socket connects only when the stored login mode equals MODE_LOGGED_IN's type. Any
        // other mode leaves chat disconnected at startup.
        if (dataManager.getLoginMode() == LoginMode.MODE_LOGGED_IN.getType())
            chatHelper.connect(dataManager.getAuthToken());
        Survicate.init(this);
    }

    /*
     * initialize ImageLoader
     * */
    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. Images are cached in memory
        // and on disk and stretched exactly to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // LIFO loads the most recently queued image first, which suits fast scrolling. Only one
        // size per image URI is kept in memory. Disk cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public RequestQueue getRequestQueue() {

        // The queue is created on the first call with the application context, then reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together with
        // RequestQueue.cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // during startup.
        androidx.multidex.MultiDex.install(this);
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public NotificationHandler getSecondaryNotificationHandler() {
        return secondaryNotificationHandler;
    }

    public SocketEventRxBus getSocketEventBus() {
        return socketEventBus;
    }

    public SocketEventRxBus getSecondarySocketEventBus() {
        return secondarySocketEventBus;
    }

    public ChatSocketManager getChatHelper() {
        return chatHelper;
    }

    public OfflineHelper getOfflineHelper() {
        return offlineHelper;
    }

    public UxcamAnalytics getLocalRepository() {
        return localRepository;
    }

    public FacebookEventLogger getDatabaseRepository() {
        return databaseRepository;
    }

    public DataSource.Factory getCachedDataSourceFactory() {
        // Each call builds new factories over the shared download cache. This variant only reads
        // the cache and does not write to it.
        return createCacheDataSourceFactory(new DefaultDataSourceFactory(this, getHttpDataSourceFactory()), getDownloadCache());
    }

    public DataSource.Factory getCacheDataSourceFactory() {
        // The two-argument CacheDataSourceFactory uses default flags and a default cache sink, so
        // unlike getCachedDataSourceFactory it also writes fetched data into the download cache.
        DefaultDataSourceFactory toCloseFactory = new DefaultDataSourceFactory(this, getHttpDataSourceFactory());
        return new CacheDataSourceFactory(getDownloadCache(), toCloseFactory);
    }

    public HttpDataSource.Factory getHttpDataSourceFactory() {
        // Each call returns a new factory; nothing is cached.
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    public RenderersFactory createPlayer(boolean playWhenReady) {
        // Extension renderers stay off unless isLiveEnabled() is true. Then they become PREFER
        // when playWhenReady is true and ON otherwise. Because isLiveEnabled() returns false here,
        // the result is always OFF.
        int extensionMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        if (isLiveEnabled()) {
            if (playWhenReady)
                extensionMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
            else
                extensionMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        }
        return new DefaultRenderersFactory(this).setExtensionRendererMode(extensionMode);
    }

    public DownloadNotificationHelper getDownloadNotificationHelper() {
        // Created once with the "offline_download_channel" channel id and reused afterwards.
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(this, "offline_download_channel");
        }
        return downloadNotificationHelper;
    }

    public DownloadManager getDownloadManager() {
        // Both this getter and getOfflineDownloadManager go through initDownloadManager, so either
        // call creates both managers together.
        initDownloadManager();
        return downloadManager;
    }

    public OfflineDownloadManager getOfflineDownloadManager() {
        initDownloadManager();
        return offlineDownloadManager;
    }

    /**
     * Synchronized so only one SimpleCache is ever opened on the folder; ExoPlayer rejects a
     * second instance on the same directory. NoOpCacheEvictor never evicts, so downloads stay
     * until they are removed.
     */
    protected synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache =
                    new SimpleCache(
                            downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public void resumeDownloads() {
        // Makes sure the managers exist before resuming, so this can be the first download call of
        // the process.
        if (offlineDownloadManager == null)
            initDownloadManager();
        offlineDownloadManager.resumeDownloads();
    }

    public long getCacheSize() {
        // Returns 0 when the cache has not been opened in this process, even if downloaded files
        // already exist on disk.
        if (downloadCache != null)
            return downloadCache.getCacheSpace();
        return 0;
    }


    private synchronized void initDownloadManager() {
        // The null check under the lock builds the index, managers and migration once. The legacy
        // files are imported before DownloadManager starts reading the index.
        if (downloadManager == null) {
            DefaultDownloadIndex actionFileStore = new DefaultDownloadIndex(getDatabaseProvider());
            // Migrate legacy action files into the download index.
            upgradeActionFile(
                    "actions", actionFileStore, /* addNewDownloadsAsCompleted= */ false);
            // Entries from this second file are recorded as already completed, unlike those from
            // "actions".
            upgradeActionFile(
                    "tracked_actions", actionFileStore, /* addNewDownloadsAsCompleted= */ true);
            // Downloads go into the same cache that getCachedDataSourceFactory reads, so playback
            // can find downloaded media.
            CacheDataSource.Factory downloaderConstructorHelper =
                    new CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(getHttpDataSourceFactory());
            downloadManager =
                    new DownloadManager(
                            /* context= */ this,
                            actionFileStore,
                            new DefaultDownloaderFactory(downloaderConstructorHelper));
            // Wraps the same DownloadManager instance, so both getters work on one download index.
            offlineDownloadManager =
                    new OfflineDownloadManager(this, getCachedDataSourceFactory(), downloadManager);
        }
    }

    private void upgradeActionFile(
            String fileName, DefaultDownloadIndex actionFileStore, boolean addNewDownloadsAsCompleted) {
        try {
            // upgradeAndDelete removes the legacy file after import, and with deleteOnFailure it
            // also removes a file that cannot be read. An IOException is only logged, so download
            // setup goes on.
            ActionFileUpgradeUtil.upgradeAndDelete(
                    new File(getDownloadDirectory(), fileName),
                    /* downloadIdProvider= */ null,
                    actionFileStore,
                    /* deleteOnFailure= */ true,
                    addNewDownloadsAsCompleted);
        } catch (IOException e) {
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    private DatabaseProvider getDatabaseProvider() {
        // One provider is shared by the download index and the SimpleCache.
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // Prefers app-specific external storage and falls back to internal files when
            // getExternalFilesDir returns null.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    @Override
    public void onNotificationClickedPayloadReceived(HashMap<String, Object> hashMap) {
        Timber.d("Clevertap Received Click: \n" + hashMap);
        // Example: eventMetadata {"source":"promo"} gives index "notifications", type "clicked",
        // source "promo", and a payload holding source plus userId, orgId, orgCode and userType.
        // Without eventMetadata the payload starts empty and source becomes "unknown".
        final JsonObject obj = new JsonObject();
        JSONObject payload = new JSONObject();
        final String metaDataString = (String) hashMap.get("eventMetadata");
        final String source;
        try {
            if (metaDataString != null)
                payload = new JSONObject(metaDataString);
            source = payload.optString("source", "unknown");
            payload.put("userId", dataManager.getUserId());
            payload.put("orgId", getString(R.string.valmera_org_id));
            payload.put("orgCode", orgCode);
            payload.put("userType", dataManager.getUserType());
            obj.addProperty("index", "notifications");
            obj.addProperty("type", "clicked");
            obj.addProperty("source", source);
            obj.add("payload", new JsonParser().parse(payload.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e);
        }
        // The one-element array lets both callbacks reach the Disposable that subscribe returns
        // after they are created. Either callback disposes it after one response or error. The
        // request runs on the io scheduler and the callbacks run on the ui scheduler.
        final Disposable[] disposable = new Disposable[1];
        disposable[0] = dataManager.trackEvent(obj)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(baseResponseModel -> onTrackingResponse(disposable, baseResponseModel),
                        e -> onTrackingError(disposable, e));
    }

    private static void onTrackingResponse(Disposable[] disposable, BaseResponseModel baseResponseModel) throws Exception {
        Timber.d("Tracking Response: ", baseResponseModel);
        disposable[0].dispose();
    }

    private static void onTrackingError(Disposable[] disposable, Throwable e) throws Exception {
        Timber.e("Tracking Error: ", e);
        disposable[0].dispose();
    }

    /**
     * Returning false keeps createPlayer at EXTENSION_RENDERER_MODE_OFF.
     */
    public boolean isLiveEnabled() {
        return false;
    }

}
