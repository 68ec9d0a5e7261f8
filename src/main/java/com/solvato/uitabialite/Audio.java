/*
 * Holds one shared SoundPool for effects and the context sounds load with; Init must run first, as
 * both start null.
 */
package com.solvato.uitabialite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sound: a SoundPool for its effects, and the context to load them with.
 */
class Audio {
    public static SoundPool Pool;
    public static Context AudioContext;

    public static void Init(Context context) {
        AudioContext = context;
        // Up to eight sounds play at once, on the music stream.
        Pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }
}
