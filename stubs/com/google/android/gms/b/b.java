package com.google.android.gms.b;

import java.util.concurrent.Executor;

/** Stand-in for the Play services Task: a result that completes once and tells its listeners. */
public abstract class b<TResult> {
    /** Adds a completion listener, run once on the executor. */
    public abstract b<TResult> a(Executor executor, a<TResult> listener);

    /** Whether the task completed with no exception. */
    public abstract boolean a();

    /** The exception the task failed with, or null. */
    public abstract Exception b();
}
