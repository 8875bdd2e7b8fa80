package com.zs.portal;

/** Outcomes of ZSAgent.navigateToGame, on the main thread; status is the game's id. */
public interface ZSNavigateListener {
    void onFail(int status, String msg);

    void onNavigateSuccess(int status);

    void onDownloadSuccess(int status);

    void onDownloadStart(int status);
}
