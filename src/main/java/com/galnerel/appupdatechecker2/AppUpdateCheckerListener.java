/*
 * Callbacks through which the update checker reports a newer version or a failure.
 */
package com.galnerel.appupdatechecker2;

import java.util.List;

public interface AppUpdateCheckerListener {
    void onUpdateFound(String versionCode, List<String> manifestUrls, String updateNotes);

    void onUpdateError(Exception exception);
}
