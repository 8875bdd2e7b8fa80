package com.zs.portal;

/** Answer of ZSAgent.load, on the main thread. */
public interface ZSLoadListener {
    /** The game list, the JSON text as the server sent it. */
    void onSuccess(String list);

    void onFail(String reason);
}
