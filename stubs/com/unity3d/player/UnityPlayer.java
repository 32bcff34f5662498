// Stand-in for Unity's engine class com.unity3d.player.UnityPlayer, which the game that loads this
// library provides; Unity is not rebuilt here. It holds the game's activity and logs each message
// sent to the game under the tag "UnityPlayer".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
