/*
 * Hosts a web portal and a native video player on one screen and links them both ways. The page
 * drives playback through the JavaScript bridge, whose commands are posted to the surface view's
 * thread. Player state changes, and hardware key presses on one device brand, are pushed back into
 * the page. onCreate wires everything once, each onStart runs init, which waits for a network
 * connection before forcing an update check and loading the portal, and onStop stops playback,
 * pending retries and the key handler.
 */
package com.galnerel.stbplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;

import com.galnerel.appupdatechecker2.AppUpdateChecker;
import com.galnerel.appupdatechecker2.AppUpdateCheckerListener;

import java.util.List;

public class MainActivity extends Activity {
    private String TAG = "MainActivity";
    private AppUpdateChecker mUpdateChecker;
    /**
     * Holds one manifest address, filled from resources in onCreate and passed to every forced
     * update check.
     */
    private String[] mUpdateManifestUrls = new String[]{""};
    SurfaceView surfaceView;
    EPlayer player;
    private Browser browser;
    LogButtonHandler log_button_handler;
    private boolean useLogButtonHandler = false;
    /**
     * Created with the activity, so posted retries run on that thread's looper until onStop clears
     * them.
     */
    private final Handler retryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Global.app_is_init = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        browser = findViewById(R.id.webView1);
        browser.setPortalUrl(getString(R.string.portal_url));
        browser.setLoadErrorUrl(getString(R.string.load_error_url));
        JsInterface jsInterface = new JsInterface(this);
        browser.addJsInterface(jsInterface);
        surfaceView = findViewById(R.id.exo_player_video_id);

        player = new EPlayer(this, surfaceView);
        // Every state the player reports is forwarded to the page unchanged, so the page can track
        // playback.
        player.setOnStateChangeListener(new EPlayer.OnStateChangeListener() {
            @Override
            public void onStateChange(String state) {
                browser.sendPlayerState(state);
            }
        });

        // Key forwarding is enabled only on an exact brand match; on any other brand
        // log_button_handler stays null and is only touched behind this flag.
        if (Build.BRAND.equals("Xiaomi")) {
            useLogButtonHandler = true;
        }

        if (useLogButtonHandler) {
            log_button_handler = new LogButtonHandler();
            log_button_handler.setOnKeyEventListener(new LogButtonHandler.OnKeyEventListener() {
                @Override
                public void onKeyEvent(String action, int keyCode, String key) {
                    // Only key-down events reach the page; other actions are dropped.
                    if (action.equals("KEY_DOWN")) {
                        browser.sendKeyEvent(action, keyCode, key);
                    }
                }
            });
        }

        mUpdateManifestUrls[0] = getString(R.string.apk_update_url);
        AppUpdatePresenter presenter = new AppUpdatePresenter();
        mUpdateChecker = new AppUpdateChecker(this, presenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on every start, so each return to the foreground shows the wait page again,
        // rechecks for updates and reloads the portal.
        init();
    }

    public void init() {

        // The wait page stays up until a later pass finds a connection and reloads the portal.
        browser.setUrl(getString(R.string.wait_connection_url));

        if (!NetworkHelper.isConnected(this)) {
            // With no connection, init() runs again after 1000 ms on this thread's looper and
            // keeps retrying until the network connects or the activity stops.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 1000);
            return;
        }
        // Reached only with a connection, so the forced update check and portal reload run once
        // per successful pass.
        mUpdateChecker.forceCheckForUpdates(mUpdateManifestUrls);
        browser.reloadPortal();
        if (useLogButtonHandler)
            log_button_handler.start();
    }

    @Override
    public void onDestroy() {
        player.Stop();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        player.Stop();
        // A null token removes every pending retry, so init does not keep running while the
        // activity is stopped.
        retryHandler.removeCallbacksAndMessages(null);
        if (useLogButtonHandler)
            log_button_handler.stop();
        super.onStop();
    }
    /**
     * Exposed to the page's JavaScript. Bridge calls arrive off the UI thread, so each player
     * command is posted to the surface view's handler and returns before it runs.
     */
    public class JsInterface {

        Context context;

        JsInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void Play(final String url, final String mimetype) {
            surfaceView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    player.Play(url, mimetype);
                }
            });
        }

        @JavascriptInterface
        public void Play(String url) {
            Play(url, "");
        }
        /**
         * Behaves the same as Play(url): it posts the command with an empty mime type and returns
         * at once.
         */
        @JavascriptInterface
        public void PlaySync(String url) {
            Play(url, "");
        }

        @JavascriptInterface
        public void Stop() {
            surfaceView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                     player.Stop();
                }
            });
        }

        @JavascriptInterface
        public void Seek(final int seek) {
            surfaceView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    player.Seek(seek);
                }
            });
        }

        @JavascriptInterface
        public void Pause() {
            surfaceView.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        player.Pause();
                    }
                });

        }

        @JavascriptInterface
        public void Continue() {
            surfaceView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    player.Continue();
                }
            });
        }

        /**
         * Unlike the commands, the two getters read the player directly on the calling thread, so
         * the page gets a value back synchronously.
         */
        @JavascriptInterface
        public float getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @JavascriptInterface
        public float getDuration() {
            return player.getDuration();
        }

        @JavascriptInterface
        public String stbInfoJson() { return StbInfo.GetJson(); }
    }

    /**
     * Installs any update found at once, ignoring the version, manifest addresses and notes.
     */
    public class AppUpdatePresenter implements AppUpdateCheckerListener {
        @Override
        public void onUpdateFound(String versionCode, List<String> manifestUrls, String updateNotes) {
            mUpdateChecker.installUpdate();
        }

        @Override
        public void onUpdateError(Exception exception) {
            // Failures are only logged; nothing here schedules another check.
            Log.d(TAG, exception.toString());//Something went wrong :(
        }
    }

}
