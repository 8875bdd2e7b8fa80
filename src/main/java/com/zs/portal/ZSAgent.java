/*
 * Fetches a game list as a JSON array on a worker thread and keeps it in sGames, then navigates to
 * one entry by its id: the installed app is launched, or else its APK is downloaded on another
 * thread and handed to the installer. Every listener answer from a worker thread is posted to the
 * main looper through sHandler, and sGames is written only there. initSdk must run before
 * navigateToGame, which uses sApplication. load must also have succeeded first, since until then
 * findGame finds nothing and the call fails with FAIL_UNKNOWN_GAME.
 */
package com.zs.portal;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zs.portal.log.ZSLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import eldetia.autoupdateversion.AutoUpdateZIP;
import eldetia.autoupdateversion.NetHelper;
import eldetia.game.config.config;

/**
 * Cross-promotion: loads the game list at ZSGameListUrl of config.ini, a JSON array of
 * {"id", "packageName", "apkUrl"}, and sends the player to one of its games: launched when it is
 * installed, else its APK is downloaded and handed to the installer.
 */
public class ZSAgent {
    public static final int FAIL_UNKNOWN_GAME = 1;
    public static final int FAIL_DOWNLOAD = 2;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static JSONArray sGames;

    public static void initSdk(Application application) {
        sApplication = application;
        ZSLog.logDebug("initSdk " + application.getPackageName());
    }

    public static void load(final ZSLoadListener listener) {
        final String url = config.GetInstance().getProperty("ZSGameListUrl");
        new Thread() {
            @Override
            public void run() {
                try {
                    final String list = NetHelper.httpStringGet(url);
                    // Parsing before the post means a malformed body falls into the catch, and
                    // sGames keeps its previous list.
                    final JSONArray games = new JSONArray(list);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replaced only on success, so a failed reload leaves the earlier list
                            // usable by navigateToGame.
                            sGames = games;
                            listener.onSuccess(list);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, from the network or from the parse, ends here, and the
                    // listener gets its toString.
                    ZSLog.logError("load " + url + ": " + e);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e.toString());
                        }
                    });
                }
            }
        }.start();
    }

    public static void navigateToGame(final int id, final ZSNavigateListener listener) {
        final JSONObject game = findGame(id);
        if (game == null) {
            ZSLog.logError("navigateToGame: no game " + id + " in the list");
            listener.onFail(FAIL_UNKNOWN_GAME, "no game " + id);
            return;
        }
        String packageName = game.optString("packageName");
        // A null intent means the package has no launchable activity, which sends the flow to the
        // download branch.
        Intent launch = sApplication.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // Needed because startActivity is called on the Application, not on an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sApplication.startActivity(launch);
            listener.onNavigateSuccess(id);
            return;
        }
        // Called synchronously, before the worker thread begins.
        listener.onDownloadStart(id);
        final String downloadPath = sApplication.getExternalFilesDir(null).getAbsolutePath();
        // The file is named after the package, so a packageName of a.b gives a.b.apk in the
        // external files dir; a later download for the same game overwrites it.
        final String apkName = packageName + ".apk";
        new Thread() {
            @Override
            public void run() {
                try {
                    // No progress callback is passed, so only the end result is reported.
                    NetHelper.httpDownload(game.optString("apkUrl"), new File(downloadPath, apkName), null);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(id);
                            // The listener hears of the success before the installer is started.
                            AutoUpdateZIP.updateAPK(sApplication, downloadPath, apkName);
                        }
                    });
                } catch (final Exception e) {
                    ZSLog.logError("download game " + id + ": " + e);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(FAIL_DOWNLOAD, e.toString());
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Linear scan in which the first matching entry wins; entries without an id read as -1, so
     * they match only a request for -1.
     */
    private static JSONObject findGame(int id) {
        if (sGames == null) {
            return null;
        }
        for (int i = 0; i < sGames.length(); i++) {
            JSONObject game = sGames.optJSONObject(i);
            if (game != null && game.optInt("id", -1) == id) {
                return game;
            }
        }
        return null;
    }
}
