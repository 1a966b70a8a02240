package com.evvivan.palabras.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Holds the board and the rack; its DragController takes the touches that drag a tile. */
public class DragLayer extends FrameLayout {

  private DragController controller;

  public DragLayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDragController(DragController controller) {
    this.controller = controller;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return controller.intercept(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return controller.touch(ev);
  }
}
