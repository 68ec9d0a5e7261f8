/*
 * Drives the real activity and game thread under Robolectric. Before each test the activity is
 * launched and laid out, the view's holder is taken as a Screen, and a recording task is added
 * that stores a Frame each time the game runs its tasks. Tests then create the surface, let the
 * game thread run, destroy it, and check the recorded frames, the screen bitmap or the views
 * afterwards.
 */
package com.solvato.uitabialite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game as it starts: the activity launched, its view given a surface by ShadowScreen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class, qualifiers = "xhdpi") // 640 pixels wide: a scale of 2
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UitaBIALiteTest {
    /** A frame as a game task saw it. */
    static class Frame {
        /**
         * The fields copy the statics when the recording task builds the Frame, so each holds what
         * tasks saw in that frame.
         */
        final int interUpdate = Sprite.interUpdate, genCt = Gen.GenCt;
        final int touchX = UitaBIALite.TouchX, touchY = UitaBIALite.TouchY;
        final boolean touchDown = UitaBIALite.TouchDown;
    }

    /**
     * Synchronized because the game thread adds while the test thread reads size and elements.
     */
    private final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
    private UitaBIALite activity;
    private UitaView view;
    private ShadowScreen.Screen screen;

    @Before
    public void launch() {
        // setup takes the activity through create, start, resume and visible, so the view has a
        // size before screen.create.
        activity = Robolectric.buildActivity(UitaBIALite.class).setup().get();
        view = activity.findViewById(R.id.uita);
        screen = (ShadowScreen.Screen) view.getHolder();
        // Added before each test's own tasks, so within a frame it records state as it was before
        // they ran.
        TaskManager.AddTask(c -> frames.add(new Frame()));
    }

    /**
     * destroy returns only once the game thread has stopped, as the first test checks, so frames
     * are stable afterwards.
     */
    private void runFrames(long millis) throws InterruptedException {
        screen.create();
        Thread.sleep(millis);
        screen.destroy();
    }

    /**
     * Calls in from a plain thread, as the game thread would, then idles the main looper so
     * anything posted to the UI thread has run before the asserts.
     */
    private static void fromThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchRunsGameViewOnEachSurface() throws InterruptedException {
        assertSame(activity, GameState.AppUita);
        screen.create();
        Thread.sleep(200);
        UitaView.UitaThread first = view.getThread();
        assertTrue(first.isAlive());
        screen.destroy();
        assertFalse(first.isAlive());
        int ran = frames.size();
        assertTrue(ran > 0);
        GameState.Log(ran + " frames ran on the first surface");

        runFrames(200);
        // Each new surface gets a new thread rather than restarting the old one.
        assertNotSame(first, view.getThread());
        assertTrue(frames.size() > ran);
    }

    @Test
    public void framesDrawTheSpritesQueuedThatFrameScaled() throws InterruptedException {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        TaskManager.AddTask(new TaskManager.Task() {
            boolean first = true;

            public void Update(Canvas c) {
                Sprite.AddSprite(red, 10, 20);
                // Blue is queued in the first frame only, so its absence later shows the queue is
                // emptied every frame.
                if (first) Sprite.AddSprite(blue, 100, 20);
                first = false;
            }
        });
        runFrames(200);

        Bitmap shown = screen.bitmap;
        // Red at units 10,20 spans pixels 20 to 27 and 40 to 47 at scale 2, so 27,47 is its last
        // pixel and 29,49 is background.
        assertEquals(Color.RED, shown.getPixel(21, 41));
        assertEquals(Color.RED, shown.getPixel(27, 47));
        assertEquals(Color.BLACK, shown.getPixel(29, 49));
        // Blue at unit 100 lands on pixel 200; later frames, clearing the screen, no longer draw
        // it.
        assertEquals(Color.BLACK, shown.getPixel(201, 41));
    }

    @Test
    public void frameStepsHoldOffAtStartAndAreCapped() throws InterruptedException {
        int count = Gen.GenCt;
        TaskManager.AddTask(new TaskManager.Task() {
            boolean stalled = false;

            public void Update(Canvas c) {
                // Stalls 200 ms once, in the first frame with a nonzero step, so the next step
                // would be far beyond three standard frames.
                if (stalled || Sprite.interUpdate == 0) return;
                stalled = true;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
        });
        runFrames(500);

        // The first two frames fall in the start hold-off: a zero step in the first, and GenCt
        // unchanged in both.
        assertEquals(0, frames.get(0).interUpdate);
        assertEquals(count, frames.get(0).genCt);
        assertEquals(count, frames.get(1).genCt);
        // Hold-off frames are recorded but not counted, so fewer counts than frames.
        assertTrue(Gen.GenCt - count < frames.size());
        boolean capped = false;
        for (Frame frame : frames) {
            // 768 is three standard frames of 256; no step may exceed it, and the stall must drive
            // one to exactly that.
            assertTrue(frame.interUpdate <= 768);
            capped |= frame.interUpdate == 768;
        }
        assertTrue(capped);
    }

    @Test
    public void touchReachesTasksInGameUnits() throws InterruptedException {
        int[] at = new int[2];
        // The view's window offset, so the touch lands at 100,60 within the view.
        view.getLocationInWindow(at);
        screen.create();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 60, 0));
        Thread.sleep(100);
        Frame pressed = frames.get(frames.size() - 1);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 60, 0));
        Thread.sleep(100);
        screen.destroy();

        // 100,60 pixels over scale 2 give 50,30 units.
        assertEquals(50, pressed.touchX);
        assertEquals(30, pressed.touchY);
        assertTrue(pressed.touchDown);
        assertFalse(frames.get(frames.size() - 1).touchDown);
    }

    @Test
    public void backKeySetsAndClearsBackPressed() {
        // Back down is consumed, sets BackPressed and does not finish the activity; back up clears
        // it; other keys are not consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(GameState.BackPressed);
        assertFalse(activity.isFinishing());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(GameState.BackPressed);
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void adsShowHideAndReload() throws InterruptedException {
        AdView ad = activity.findViewById(R.id.ad);
        // AdsOff hides the view without a request, AdsOn shows it and asks for one ad,
        // RequestNewAd asks again while it stays hidden.
        fromThread(UitaView::AdsOff);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        fromThread(UitaView::AdsOn);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.adsRequested);
        fromThread(UitaView::AdsOff);
        fromThread(UitaView::RequestNewAd);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(2, ad.adsRequested);
    }

    @Test
    public void noAdsAskedForWhenShowAdsIsZero() throws InterruptedException {
        AdView ad = activity.findViewById(R.id.ad);
        // ShowAds 0 must stop both showing and requesting; it is reset in finally because the
        // static field outlives this test.
        UitaBIALite.ShowAds = 0;
        try {
            fromThread(UitaView::AdsOff);
            fromThread(UitaView::AdsOn);
            fromThread(UitaView::RequestNewAd);
            assertEquals(View.INVISIBLE, ad.getVisibility());
            assertEquals(0, ad.adsRequested);
        } finally {
            UitaBIALite.ShowAds = 1;
        }
    }

    @Test
    public void scoresShowsTheScore() throws InterruptedException {
        // Scores must show GameScore as the dialog's message, and OK must dismiss it once the
        // looper runs.
        GameState.GameScore = 4321;
        fromThread(UitaView::Scores);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4321", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
