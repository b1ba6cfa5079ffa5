/*
 * Process-wide singleton that finishes every open activity when the installed versionCode is below
 * a minimum stored in preferences. init starts the first check after 30 seconds. appCmd parses a
 * JSON command and, for type "exit", stores its mrv as the new minimum and starts a check after 1
 * second. Each check runs on its own thread and moves to the UI thread only to finish activities.
 */
package com.cydelio.shoes.manager;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.cydelio.shoes.data.AppCmd;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class AppManager {

    private static AppManager instance = new AppManager();
    private static final String KEY_APP_MIN_VERSION = "KEY_APP_MIN_VERSION";
    /**
     * Seconds to wait before each check. appCmd lowers it to 1 permanently, so later exitApp calls
     * also wait only 1 second.
     */
    private int delay = 30;
    private Context context;

    public static AppManager getInstance(){
        return instance;
    }
    private AppManager(){}

    public void init(Context context){
        this.context = context;
        exitApp();
    }

    public void exitApp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // delay is in seconds, so the default 30 sleeps for 30000 ms.
                    Thread.sleep(delay * 1000);

                    // Below the stored minimum version (the manifest's versionCode), every open activity is finished.
                    if (AppUtils.getAppVersionCode() < PrefManager.getInstance().getInt(KEY_APP_MIN_VERSION))
                        ThreadUtils.runOnUiThread(ActivityUtils::finishAllActivities);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void appCmd(String cmd){
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Malformed JSON ends in the IOException catch and changes nothing.
            AppCmd appCmd = mapper.readValue(cmd, AppCmd.class);
            if("exit".equals(appCmd.type)){
                PrefManager.getInstance().putInt(KEY_APP_MIN_VERSION, appCmd.mrv);
                delay = 1;
                exitApp();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
