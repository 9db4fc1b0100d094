/*
 * Robolectric tests that drive MainActivity through its WebView, JavaScript interface, player,
 * update checker and key-log reader, checking the last URL loaded or the last script evaluated.
 * start builds the activity and registers a fake 60-second stream. pageAfter waits in real time
 * for background threads, then runs queued main-looper work. Some tests need a local HTTP server
 * on port 18080 or a LOGCAT_FILE environment variable.
 */
package com.galnerel.stbplayer;

import static android.os.Looper.getMainLooper;
import static java.nio.file.StandardOpenOption.APPEND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Port 18080 is the port the server in updateOnStart listens on.
     */
    static final String PORTAL = "http://localhost:18080/portal/", VIDEO = "http://localhost/tv.ts";
    ActivityController<MainActivity> controller;
    ShadowWebView page;
    MainActivity.JsInterface stb;

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = shadowOf((WebView) controller.get().findViewById(R.id.webView1));
        stb = (MainActivity.JsInterface) page.getJavascriptInterface("StbPlayer");
        // MediaInfo(60000, 0) gives VIDEO a 60000 ms duration with no preparation delay, so
        // getDuration reports 60.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    String pageAfter(int millis) throws Exception {
        Thread.sleep(millis);
        // Idling runs posted callbacks, such as key events and player states, before the last
        // evaluated script is read.
        shadowOf(getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    void assertState(String state) throws Exception {
        assertEquals("onPlayerStateChange('" + state + "')", pageAfter(0));
    }

    @Test
    public void startShowsThePortalWithTheInterfaceOrTheLoadError() throws Exception {
        start();
        assertEquals(PORTAL, page.getLastLoadedUrl());
        // The installed version 30 is the number the manifests in updateOnStart are compared
        // against.
        assertEquals(30, new JSONObject(stb.stbInfoJson()).getInt("version_code"));
        // With the default build brand, the activity creates no log key handler.
        assertNull(controller.get().log_button_handler);
        page.getWebViewClient().onReceivedError(controller.get().findViewById(R.id.webView1), -2, "", PORTAL);
        assertEquals(controller.get().getString(R.string.load_error_url), page.getLastLoadedUrl());
    }

    @Test
    public void waitingPageStaysUntilTheNetworkIsUp() {
        start();
        var manager = controller.get().getSystemService(ConnectivityManager.class);
        var connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // The network returns only while the activity is stopped, so the waiting page must stay;
        // after restart, the restored network must lead to the portal.
        controller.get().init();
        controller.pause().stop();
        shadowOf(manager).setActiveNetworkInfo(connected);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(controller.get().getString(R.string.wait_connection_url), page.getLastLoadedUrl());
        shadowOf(manager).setActiveNetworkInfo(null);
        controller.restart();
        shadowOf(manager).setActiveNetworkInfo(connected);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PORTAL, page.getLastLoadedUrl());
    }

    @Test
    public void pagePlaysAndControlsAStreamUntilTheAppIsLeft() throws Exception {
        start();
        // Registering an exception for PORTAL makes setDataSource fail, which must produce the
        // "error" state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(PORTAL), new RuntimeException());
        stb.Play(PORTAL);
        assertState("error");
        stb.Play(VIDEO, "video/mp2t");
        assertState("playing");
        // Seeking to 10 before pausing makes getCurrentPosition read 10.
        stb.Seek(10);
        stb.Pause();
        assertState("paused");
        assertEquals(60, stb.getDuration(), 0);
        assertEquals(10, stb.getCurrentPosition(), 0);
        stb.Continue();
        assertState("playing");
        stb.Stop();
        assertState("stopped");
        stb.PlaySync(VIDEO);
        assertState("playing");
        // Destroying the activity must stop playback, and the page sees "stopped".
        controller.pause().stop().destroy();
        assertState("stopped");
    }

    @Test
    public void updateOnStart() throws Exception {
        // JSONObject accepts the single quotes. The array lets the server lambda see later
        // replacements. apkUrl points back at this server, so the downloaded file holds the
        // manifest text itself.
        String[] manifest = {"{'versionCode': 30, 'apkUrl': 'http://localhost:18080/'}"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(manifest[0].getBytes());
            exchange.close();
        });
        server.start();
        try {
            start();
            // Version 30 equals the installed version, so no install activity may start.
            pageAfter(500);
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            // Version 31 is newer, so an install intent pointing at the downloaded file is
            // expected.
            manifest[0] = manifest[0].replace("30", "31");
            start();
            pageAfter(2000);
            var intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertEquals(manifest[0], new String(Files.readAllBytes(Paths.get(intent.getData().getPath()))));
            // An empty body makes parsing fail, and the error must be logged under the
            // MainActivity tag.
            manifest[0] = "";
            start();
            pageAfter(2000);
            assertNotNull(ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void xiaomiKeyDownsReachThePageUntilStop() throws Exception {
        // Empties the file named by LOGCAT_FILE; the test then appends log lines to it.
        var log = Files.write(Paths.get(System.getenv("LOGCAT_FILE")), new byte[0]);
        String keyDown = "onKeyEvent('KEY_DOWN',19,'KEYCODE_DPAD_UP')";
        ShadowBuild.setBrand("Xiaomi");
        start();
        Files.write(log, "action=ACTION_DOWN, keyCode=KEYCODE_DPAD_UP\n".getBytes(), APPEND);
        assertEquals(keyDown, pageAfter(2000));
        // An up event and a line with no action are added, yet the last script must still be the
        // earlier down event.
        Files.write(log, "action=ACTION_UP, keyCode=KEYCODE_BACK\nkeyCode=KEYCODE_BACK\n".getBytes(), APPEND);
        assertEquals(keyDown, pageAfter(500));
        // Once the activity is stopped, new log lines must no longer reach the page.
        controller.pause().stop();
        Files.write(log, "action=ACTION_DOWN, keyCode=KEYCODE_BACK\n".getBytes(), APPEND);
        assertEquals(keyDown, pageAfter(500));
    }
}
