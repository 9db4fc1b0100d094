/*
 * Watches the system log for key event lines and forwards each down or up press to a listener on
 * the main thread. start launches logcat and a reader thread; that thread matches lines, turns key
 * names into codes and posts the results to the main looper. stop destroys the process and clears
 * the reference, so start can run again.
 */
package com.galnerel.stbplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogButtonHandler {
    private static final String TAG = "LogButtonHandler";
    /**
     * Matches, for example, "action=ACTION_DOWN, keyCode=KEYCODE_DPAD_UP", capturing DOWN and
     * KEYCODE_DPAD_UP; a line that holds only keyCode does not match.
     */
    private static final Pattern KEY_EVENT = Pattern.compile("action=ACTION_(DOWN|UP), keyCode=(KEYCODE_\\w+)");

    public interface OnKeyEventListener {
        void onKeyEvent(String action, int keyCode, String key);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnKeyEventListener listener;
    private Process logcat;

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            // Old key presses are not sent again.
            logcat = new ProcessBuilder("logcat", "-T", "1").start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot read the system log", e);
            // Without the process there is no stream to read, so no reader thread starts.
            return;
        }
        final Scanner log = new Scanner(logcat.getInputStream());
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (log.hasNextLine()) {
                    Matcher matcher = KEY_EVENT.matcher(log.nextLine());
                    if (!matcher.find())
                        continue;
                    // Yields KEY_DOWN or KEY_UP, and keyCodeFromString maps a name such as
                    // KEYCODE_DPAD_UP to 19.
                    final String action = "KEY_" + matcher.group(1);
                    final String key = matcher.group(2);
                    final int keyCode = KeyEvent.keyCodeFromString(key);
                    // The reader runs on its own thread, so the callback is posted to the main
                    // looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onKeyEvent(action, keyCode, key);
                        }
                    });
                }
            }
        }).start();
    }

    public void stop() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
    }
}
