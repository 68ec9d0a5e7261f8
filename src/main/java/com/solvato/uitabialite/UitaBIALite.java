/*
 * Activity hosting the game view. onCreate registers itself in GameState, inflates the layout,
 * hands the ad view to the game view and takes the view's touches. Touches arrive on the UI thread
 * and are kept in screen pixels under the class lock. Once a frame the game thread copies them
 * through UpdateInput into the public fields in game units, so a touch that changes mid-frame
 * cannot give tasks mixed values. Back goes to the view, and ShowScore opens a dialog with the
 * score and an OK button.
 */
package com.solvato.uitabialite;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's activity: shows the game view with its ad view, and takes the player's touches.
 */
public class UitaBIALite extends Activity implements View.OnTouchListener {
    /** 1 in this Lite app: ads are shown. */
    public static int ShowAds = 1;

    /** The touch as the tasks see it this frame, in game units. */
    public static int TouchX, TouchY;
    public static boolean TouchDown = false;

    /** The latest touch event, in screen pixels, recorded on the UI thread. */
    private static float EventX, EventY;
    private static boolean EventDown = false;

    private UitaView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameState.AppUita = this;
        setContentView(R.layout.main);
        mView = findViewById(R.id.uita);
        mView.setAdView(findViewById(R.id.ad));
        mView.setOnTouchListener(this);
    }

    public boolean onTouch(View v, MotionEvent event) {
        synchronized (UitaBIALite.class) {
            EventX = event.getX();
            EventY = event.getY();
            int action = event.getAction();
            // Any action other than up or cancel counts as pressed, so a move keeps the touch
            // down.
            EventDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }
        return true;
    }

    /**
     * Called by the game thread once a frame, after Sprite.SetScreenScale, so every task of the
     * frame sees the same touch.
     */
    public static void UpdateInput() {
        synchronized (UitaBIALite.class) {
            // Sprite.Scale must already hold this frame's value. E.g. 100 pixels at scale 2 give
            // 50 units; the cast truncates, so 101 pixels also give 50.
            TouchX = (int) (EventX / Sprite.Scale);
            TouchY = (int) (EventY / Sprite.Scale);
            TouchDown = EventDown;
        }
    }

    /** The game handles back itself, so the activity does not finish. */
    @Override
    public void onBackPressed() {
        mView.onBackPressed();
    }

    public void ShowScore(int score) {
        new AlertDialog.Builder(this)
                .setTitle("Score")
                .setMessage(String.valueOf(score))
                .setPositiveButton("OK", null)
                .show();
    }
}
