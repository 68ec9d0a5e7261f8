/*
 * Holds the game's tasks in one static list and runs each once per frame in insertion order. All
 * methods lock the class, so a task added from another thread waits until the running frame ends.
 */
package com.solvato.uitabialite;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Runs the game's own tasks, each once a frame, in the order they were added.
 */
class TaskManager {
    /** A task of the game's, run every frame with the frame's canvas. */
    public interface Task {
        void Update(Canvas c);
    }

    private static ArrayList<Task> Tasks;

    /**
     * size is only the starting capacity; Init must precede AddTask, and calling it again drops
     * every task already added.
     */
    public static synchronized void Init(int size) {
        Tasks = new ArrayList<Task>(size);
    }

    public static synchronized void AddTask(Task task) {
        Tasks.add(task);
    }

    public static synchronized void Update(Canvas c) {
        // By index, so that a task may add another during the frame.
        for (int i = 0; i < Tasks.size(); i++) {
            Tasks.get(i).Update(c);
        }
    }
}
