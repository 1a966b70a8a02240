/*
 * Holds one outcome, either a result or an exception, set at most once under lock a. Flag c marks
 * completion. Registrations go to b as d entries. d() repeats b.a(this) when the task is already
 * complete, so a registration made late gets the same call made at completion.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

final class h<TResult>
  extends b<TResult>
{
  private final Object a = new Object();
  private final g<TResult> b = new g<>();
  private boolean c;
  private Exception e;
  private TResult d;
  
  /**
   * Called under the lock by both throwing setters. A second outcome therefore trips the "Task is
   * already complete" check.
   */
  private final void c()
  {
    ae.a(!c, "Task is already complete");
  }
  
  private final void d()
  {
    // c is read under the lock, but b.a(this) runs outside it.
    synchronized (a)
    {
      if (!c) {
        return;
      }
    }
    b.a(this);
  }
  
  @Override
  public final b<TResult> a(Executor executor, a<TResult> listener)
  {
    b.a(new d(executor, listener));
    d();
    return this;
  }
  
  public final void a(Exception exception)
  {
    ae.a(exception, "Exception must not be null");
    synchronized (a)
    {
      c();
      c = true;
      e = exception;
    }
    b.a(this);
  }
  
  public final void a(TResult result)
  {
    synchronized (a)
    {
      c();
      c = true;
      d = result;
    }
    b.a(this);
  }
  
  /**
   * Returns true only when the task is complete and no exception was stored.
   */
  @Override
  public final boolean a()
  {
    synchronized (a)
    {
      if (!c) {
        return false;
      }
      return e == null;
    }
  }
  
  @Override
  public final Exception b()
  {
    synchronized (a)
    {
      return e;
    }
  }
  
  /**
   * Unlike a(Exception), this returns false when the task is already complete instead of failing,
   * so the first outcome wins.
   */
  public final boolean b(Exception exception)
  {
    ae.a(exception, "Exception must not be null");
    synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      e = exception;
    }
    b.a(this);
    return true;
  }
}
