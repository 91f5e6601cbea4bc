// Stand-in for the OpenInstall attribution SDK: no attribution service here; a wake-up intent (one that
// carries a link) is answered with empty AppData.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void init(Context context) {
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (intent != null && intent.getData() != null && adapter != null) adapter.onWakeUp(new AppData());
    }

    /**
     * Does nothing here; the library reports the point to its service.
     */
    public static void reportEffectPoint(String pointId, long pointValue) {
    }
}
