/*
 * Routes a PreferenceActivity's content view, menu inflater, title and lifecycle callbacks through
 * one AppCompatDelegate, so preference screens can use AppCompat features. Subclasses call the
 * usual activity methods, and each one is forwarded to the delegate. The delegate is created on
 * first use and then kept for the activity's lifetime.
 */
package com.evvivan.palabras;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity
  extends PreferenceActivity
{
  private AppCompatDelegate delegate;
  
  /**
   * The delegate is built lazily with a null callback and then reused, so every forwarded call
   * reaches the same instance.
   */
  private AppCompatDelegate getDelegate()
  {
    if (delegate == null) {
      delegate = AppCompatDelegate.create(this, null);
    }
    return delegate;
  }
  
  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params)
  {
    getDelegate().addContentView(view, params);
  }
  
  @Override
  public MenuInflater getMenuInflater()
  {
    return getDelegate().getMenuInflater();
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    // AppCompat requires installViewFactory and the delegate's onCreate to run before
    // super.onCreate, which is why they come first here.
    getDelegate().installViewFactory();
    getDelegate().onCreate(bundle);
    super.onCreate(bundle);
  }
  
  @Override
  protected void onDestroy()
  {
    // The superclass tears down before the delegate, the reverse of the creation order.
    super.onDestroy();
    getDelegate().onDestroy();
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    getDelegate().onConfigurationChanged(configuration);
  }
  
  @Override
  protected void onPostCreate(Bundle bundle)
  {
    super.onPostCreate(bundle);
    getDelegate().onPostCreate(bundle);
  }
  
  @Override
  protected void onPostResume()
  {
    super.onPostResume();
    getDelegate().onPostResume();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    getDelegate().onStop();
  }
  
  @Override
  protected void onTitleChanged(CharSequence title, int color)
  {
    super.onTitleChanged(title, color);
    // Only the title is passed to the delegate; the color argument goes only to the superclass.
    getDelegate().setTitle(title);
  }
  
  @Override
  public void invalidateOptionsMenu()
  {
    getDelegate().invalidateOptionsMenu();
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    getDelegate().setContentView(layoutResId);
  }
  
  @Override
  public void setContentView(View view)
  {
    getDelegate().setContentView(view);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    getDelegate().setContentView(view, params);
  }
}
