package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the Play services task's listener queue. a(task) runs and removes every queued
 * listener, so each one runs once however often the queue is flushed.
 */
final class g<TResult> {
    private final Queue<d<TResult>> queue = new ArrayDeque<>();

    synchronized void a(d<TResult> entry) {
        queue.add(entry);
    }

    void a(b<TResult> task) {
        d<TResult> entry;
        while ((entry = poll()) != null) {
            entry.a(task);
        }
    }

    private synchronized d<TResult> poll() {
        return queue.poll();
    }
}
