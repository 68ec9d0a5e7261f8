/*
 * Queues bitmaps each frame and draws them in game units. SetScreenScale stores the frame's canvas
 * and scales it so 320 units fill its width, tasks call AddSprite, RenderSpriteList draws the
 * queue in order, so later sprites cover earlier ones, and RestoreScreenScale undoes the scale.
 * The queue empties only through ResetSprList, so it must run between frames or sprites pile up.
 * InitSprList must run before any of these.
 */
package com.solvato.uitabialite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A bitmap at a position in game units, queued by a task to be drawn in this frame.
 */
class Sprite {
    /** The game's fixed width in units, which fills the screen's width. */
    public static final int GAME_WIDTH = 320;

    /** This frame's time step, fixed point: 256 is one standard frame. Set by updatePhysics. */
    public static int interUpdate = 0;

    /** Screen pixels per game unit, set by SetScreenScale. */
    public static float Scale = 1f;

    private static Canvas ScreenCanvas;
    private static ArrayList<Sprite> SprList;

    public Bitmap Image;
    public float X, Y;

    Sprite(Bitmap image, float x, float y) {
        Image = image;
        X = x;
        Y = y;
    }

    public static void InitSprList() {
        SprList = new ArrayList<Sprite>();
    }

    public static void ResetSprList() {
        SprList.clear();
    }

    /** Queues a sprite for this frame only. */
    public static void AddSprite(Bitmap image, float x, float y) {
        SprList.add(new Sprite(image, x, y));
    }

    public static void RenderSpriteList() {
        // With no locked surface this frame nothing is drawn, and the queue is left as it is.
        if (ScreenCanvas == null) return;
        for (Sprite s : SprList) {
            ScreenCanvas.drawBitmap(s.Image, s.X, s.Y, null);
        }
    }

    // The canvas is null for a frame whose surface could not be locked.
    public static void SetScreenScale(Canvas c) {
        ScreenCanvas = c;
        if (c == null) return;
        // E.g. a 640-pixel-wide canvas gives 2, so unit 10 lands on pixel 20 and a 4-pixel bitmap
        // covers 8.
        Scale = c.getWidth() / (float) GAME_WIDTH;
        c.save();
        c.scale(Scale, Scale);
    }

    public static void RestoreScreenScale(Canvas c) {
        if (c != null) c.restore();
    }
}
