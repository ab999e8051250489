/*
 * Keeps three process-wide static values, an int id, an Android Context and an int ad type, which
 * any code can store through the setters and read back through the getters.
 */
package com.solverel.manager;

import android.content.Context;

public class AdUnityManagerListener {


    private static int act_id = 0;
    /**
     * Stays null until setContext runs, so getContext returns null before then.
     */
    private static Context context = null;
    /**
     * Holds the default 0 until setAdType is called.
     */
    private static int adType;


    public static int getAct_id() {
        return act_id;
    }

    public static void setAct_id(int act_id) {
        AdUnityManagerListener.act_id = act_id;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AdUnityManagerListener.context = context;
    }

    public static int getAdType() {
        return adType;
    }

    public static void setAdType(int adType) {
        AdUnityManagerListener.adType = adType;
    }


}
