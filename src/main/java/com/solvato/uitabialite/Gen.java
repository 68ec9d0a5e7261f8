/*
 * Holds one static counter, raised by UpdateGenCt; volatile, so other threads read its latest
 * value.
 */
package com.solvato.uitabialite;

/**
 * General counters for the game's tasks.
 */
class Gen {
    /** Frames that took a real time step; the frames of the start hold-off are not counted. */
    public static volatile int GenCt = 0;

    public static void UpdateGenCt() {
        GenCt++;
    }
}
