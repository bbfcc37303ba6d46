package com.mirerix.swipeshortcuts.Other;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.TreeMap;

/**
 * Loads every installed app that has a launch intent, label to package name, and stores the list
 * in the application as the full and the shown list.
 */
public class AppListAsyncTask extends AsyncTask<Void, Void, TreeMap<String, String>> {

    public interface AsyncResponse {
        void processFinish();
    }

    /**
     * Told when the list is stored, if set.
     */
    public AsyncResponse delegate;
    private SwipeShortcuts application;
    private PackageManager packageManager;

    public AppListAsyncTask(Activity activity) {
        application = (SwipeShortcuts) activity.getApplication();
        packageManager = activity.getPackageManager();
        application.setAppListAsyncTask(this);
    }

    @Override
    protected TreeMap<String, String> doInBackground(Void... params) {
        TreeMap<String, String> apps = new TreeMap<>();
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                apps.put(app.loadLabel(packageManager).toString(), app.packageName);
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(TreeMap<String, String> apps) {
        application.setAppList(apps);
        application.resetTempList();
        if (delegate != null) {
            delegate.processFinish();
        }
    }
}
