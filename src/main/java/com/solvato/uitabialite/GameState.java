/*
 * Static flags, score and activity reference shared between threads, plus debug logging under one
 * tag.
 */
package com.solvato.uitabialite;

/**
 * State shared by the engine and the game's tasks.
 */
class GameState {
    public static boolean BackPressed = false;
    public static UitaBIALite AppUita;
    public static int GameScore = 0;

    public static void Log(String msg) {
        android.util.Log.d("UitaBIALite", msg);
    }
}
