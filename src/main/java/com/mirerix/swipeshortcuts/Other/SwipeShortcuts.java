package com.mirerix.swipeshortcuts.Other;

import android.app.Application;
import android.os.AsyncTask;

import java.util.TreeMap;

/**
 * Holds the installed apps (label to package name) for the app picker, the part of them it shows
 * and the task that loads them.
 */
public class SwipeShortcuts extends Application {

    private TreeMap<String, String> appList;
    private TreeMap<String, String> tempList;
    private AsyncTask appListAsyncTask;

    /**
     * Null until the first load has finished.
     */
    public TreeMap<String, String> getAppList() {
        return appList;
    }

    public void setAppList(TreeMap<String, String> appList) {
        this.appList = appList;
    }

    public TreeMap<String, String> getTempList() {
        return tempList;
    }

    public void setTempList(TreeMap<String, String> tempList) {
        this.tempList = tempList;
    }

    /**
     * Shows the full list again.
     */
    public void resetTempList() {
        tempList = appList;
    }

    public AsyncTask getAppListAsyncTask() {
        return appListAsyncTask;
    }

    public void setAppListAsyncTask(AsyncTask appListAsyncTask) {
        this.appListAsyncTask = appListAsyncTask;
    }
}
