/*
 * Tests offline downloads and the video players under Robolectric. keepOffline fakes a finished
 * download: it writes the record into the offline preferences and a completed Download into the
 * app's download manager, so the list and the offline player treat it as stored. Each player is
 * left with onBackPressed, after which the test checks the started report service or the result
 * intent. Reports reach the backend only after reportService's intent is run by hand. The YouTube
 * and help-video tests call DeeplinkRouter from a bare Activity and then start the intent it
 * produced.
 */
package co.valmera.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.WindowManager;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OfflinePlayerTest extends AppTest {

    /**
     * One address serves as the stored record's path and as the download manager's key.
     */
    private static final String URL = "https://videos.valmera.in/chem/mechanisms.m3u8";

    /** A downloaded video is listed, opens in the offline player, and can be removed. */
    @Test
    public void downloadsListOpenAndRemove() {
        signIn("9876500005");
        // Record id "3" is also the key later passed to getContent.
        keepOffline("{\"id\":\"3\",\"mediaId\":\"3\",\"contentName\":\"Reaction mechanisms\",\"path\":\"" + URL + "\"}");
        Activity list = start(deeplink("SCREEN_OFFLINE_DOWNLOAD", null, null));
        waitUntil(() -> texts(list).contains("Reaction mechanisms"));
        // The tab title carries the number of stored downloads.
        assertTrue(texts(list).toString(), texts(list).contains("OFFLINE DOWNLOADS(1)"));
        click(list, "Reaction mechanisms");
        // The player intent is only checked here, not started.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        list.findViewById(R.id.iv_trash).performClick();
        settle();
        // Removal must be confirmed in a dialog, whose button is clicked by its text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES, REMOVE");
        waitUntil(() -> texts(list).stream().noneMatch("Reaction mechanisms"::equals));
        // Removal drops the record from the offline helper as well as from the list.
        assertNull(((ValmeraApplication) RuntimeEnvironment.getApplication()).getOfflineHelper().getContent("3"));
    }

    /** The offline player runs on a secure window; leaving a time-limited video reports the time left and position, which reach the server. */
    @Test
    public void offlinePlayerReportsWatchTime() {
        signIn("9876500005");
        // durationLimited marks the video as time-limited, and videoDurationAvailable is the
        // allowance left to watch.
        keepOffline("{\"id\":\"3\",\"mediaId\":\"3\",\"contentName\":\"Reaction mechanisms\",\"path\":\"" + URL + "\",\"durationLimited\":1,\"videoDurationAvailable\":600000}");
        Activity list = start(deeplink("SCREEN_OFFLINE_DOWNLOAD", null, null));
        waitUntil(() -> texts(list).contains("Reaction mechanisms"));
        click(list, "Reaction mechanisms");
        Activity player = next(list);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Leaving the player starts SubscriberUpdateService with the watch report rather than
        // calling the server itself.
        Intent report = reportService();
        assertNotNull("nothing reported", report);
        assertEquals(2, report.getIntExtra("PARAM_TYPE", -1));
        // With an allowance of 600000, the window of 10000 below it leaves room for the time the
        // test takes.
        long left = report.getLongExtra("PARAM_DURATION", -1);
        assertTrue(String.valueOf(left), left > 590000 && left <= 600000);  // the allowance less the seconds watched
        // Robolectric does not start the service, so it is run here; its progress record must then
        // name content "3" and user 5.
        Robolectric.buildService(SubscriberUpdateService.class, report).create().startCommand(0, 1);
        waitUntil(() -> backend.collection("progress").stream().anyMatch(p -> "3".equals(p.get("contentId").getAsString()) && p.get("userId").getAsInt() == 5));
    }

    /** An app link plays the linked video as a sampling preview, and hands the preview length back when closed. */
    @Test
    public void appLinkSamplingPreview() {
        signIn("9876500003");
        // NO_WRAP keeps the encoded address on one line so it fits in a single path segment.
        String b64 = Base64.encodeToString("https://videos.valmera.in/chem/nomenclature.m3u8".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The path holds the encoded video address, the title and the preview length, in that
        // order; setClass sends the link straight to the player.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://valmera.in/app/video/" + b64 + "/Nomenclature basics/30000"))
                .setClass(RuntimeEnvironment.getApplication(), OnlineExoPlayerActivity.class);
        Activity player = start(link);
        // A well-formed link keeps the player open.
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        Intent result = shadowOf(player).getResultIntent();
        assertTrue(result.getBooleanExtra("PARAM_SAMPLING_ENABLED", false));
        // The preview length from the link's last segment comes back unchanged: 30000 in, 30000
        // out.
        assertEquals(30000L, result.getLongExtra("PARAM_SAMPLING_DURATION", 0));
    }

    /** Leaving a course video saves its progress and viewing activity on the server. */
    @Test
    public void courseVideoReportsProgress() {
        signIn("9876500005");
        // The content model is built by hand with its id, course id, name and address.
        ContentBaseModel c = new ContentBaseModel();
        c.setId(2);
        c.setCourseId(1);
        c.setName("Nomenclature basics");
        c.setUrl("https://videos.valmera.in/chem/nomenclature.m3u8");
        Activity player = start(OnlineExoPlayerActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), c, 2, null, true));
        // Progress and viewing activity are sent on leaving, so the test waits for both records
        // for user 5.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        waitUntil(() -> backend.collection("progress").stream().anyMatch(p -> "2".equals(p.get("contentId").getAsString()) && p.get("userId").getAsInt() == 5));
        waitUntil(() -> backend.collection("viewingActivity").stream().anyMatch(v -> v.get("userId").getAsInt() == 5));
    }

    /** A YouTube video link opens the secure YouTube player for the video's id. */
    @Test
    public void youtubeLinkOpensPlayer() {
        signIn("9876500003");
        // link builds the model for the UTIL_VIDEO screen from the watch address and the player
        // type.
        DeeplinkModel d = link("UTIL_VIDEO", "https://www.youtube.com/watch?v=vq3oQ2K5Dr0", "YOUTUBE_EXO");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();  // the screen whose link is tapped
        // The router starts the player from the given activity, so its started intent can be read
        // from that activity's shadow.
        DeeplinkRouter.INSTANCE.handleDeeplink(screen, d, null);
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(YTPlayerActivity.class.getName(), i.getComponent().getClassName());
        // The id comes from the v query parameter of the watch address.
        assertEquals("vq3oQ2K5Dr0", i.getStringExtra("PARAM_VIDEO_ID"));
        Activity yt = start(i);
        assertFalse(yt.isFinishing());
        // The YouTube player also runs on a secure window.
        assertTrue((yt.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /** A help video plays its address in the video player; one without an address closes with a message. */
    @Test
    public void helpVideoPlays() {
        signIn("9876500001");
        // HelpVideoData is built from JSON through Gson, with just an id and an address.
        HelpVideoData help = new com.google.gson.Gson().fromJson("{\"id\":1,\"url\":\"https://videos.valmera.in/help/batches.mp4\"}", HelpVideoData.class);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();  // the screen with the help banner
        DeeplinkRouter.INSTANCE.openHelpVideo(screen, help);
        Intent i = shadowOf(screen).getNextStartedActivity();
        Activity jw = start(i);
        assertEquals(JWPlayerActivity.class, jw.getClass());
        PlayerView pv = jw.findViewById(R.id.pv_jw_player);
        // The player view's current item must point at the help video's address.
        assertEquals(Uri.parse("https://videos.valmera.in/help/batches.mp4"), pv.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        // An empty video parameter makes the player finish with a message instead of playing.
        Activity empty = start(deeplink("JW_PLAYER_VIDEOS", "", null));
        assertTrue(empty.isFinishing());
        assertEquals("Video not available", ShadowToast.getTextOfLatestToast());
    }

    /** The SubscriberUpdateService start the player asked for, if any. */
    private static Intent reportService() {
        // Drains the started-service queue the same way as the notification tests. Other services
        // are dropped, and the first SubscriberUpdateService start is returned, or null if there
        // is none.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && SubscriberUpdateService.class.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** Keeps the record as the download start does, and gives the download manager the finished download. */
    private static void keepOffline(String record) {
        JsonObject r = com.google.gson.JsonParser.parseString(record).getAsJsonObject();
        // commit writes synchronously, so the record is there before the list screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("offline_contents", Context.MODE_PRIVATE).edit()
                .putString(r.get("id").getAsString(), record).commit();
        Uri uri = Uri.parse(r.get("path").getAsString());
        // The request id is the address itself, and the state is completed so the list treats the
        // download as ready to play.
        Download done = new Download(new DownloadRequest.Builder(uri.toString(), uri).build(), Download.STATE_COMPLETED, 0, 0, 1000, 0, 0);
        ((ValmeraApplication) RuntimeEnvironment.getApplication()).getOfflineDownloadManager().getDownloads().put(uri, done);
    }
}
