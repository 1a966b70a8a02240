package com.evvivan.palabras.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivan.palabras.R;

/**
 * Drags a rack tile (kind 1) or a tile placed this turn (kind 4) onto an empty board square
 * (kind 2) or an empty rack slot (kind 0). Other touches on the scroll views go to the
 * Activity's onTouchEvent, which zooms and pans the board.
 */
public class DragController {

  private final Context context;
  private DragLayer layer;
  private BoardCell source;
  private TextView floating;
  private boolean toActivity;

  public DragController(Context context) {
    this.context = context;
  }

  public void setDragLayer(DragLayer layer) {
    this.layer = layer;
  }

  boolean intercept(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      View v = under(layer, ev);
      toActivity = v != null;
      if (v instanceof BoardCell && (((BoardCell) v).kind == 1 || ((BoardCell) v).kind == 4)) {
        source = (BoardCell) v;
        toActivity = false;
        floating = new TextView(context);
        floating.setText(source.letterView.getText());
        floating.setTextColor(source.letterView.getCurrentTextColor());
        floating.setGravity(Gravity.CENTER);
        floating.setBackgroundResource(R.drawable.tablero_letra);
        layer.addView(floating, new FrameLayout.LayoutParams(source.getWidth(), source.getHeight()));
        source.setAlpha(0.4f);
      }
    }
    return source != null || toActivity;
  }

  boolean touch(MotionEvent ev) {
    if (toActivity) return ((Activity) context).onTouchEvent(ev);
    if (source == null) return false;
    floating.setTranslationX(ev.getX() - floating.getWidth() / 2f);
    floating.setTranslationY(ev.getY() - floating.getHeight() / 2f);
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_UP) drop(under(layer, ev));
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      layer.removeView(floating);
      source.setAlpha(1);
      source = null;
    }
    return true;
  }

  // The tile moves to an empty square or slot, and the cell it left becomes empty. A board cell's
  // listener is told: the target's, or the source's when the tile went back to the rack.
  private void drop(View v) {
    if (!(v instanceof BoardCell)) return;
    BoardCell target = (BoardCell) v;
    boolean board = target.kind == 2;
    if (!board && target.kind != 0) return;
    String score = source.scoreView.getText().toString();
    // A blank goes back to the rack as "*", as returnTilesToRack does.
    String letter = board || score.length() > 0 ? source.letterView.getText().toString() : "*";
    target.setState(target, board ? 4 : 1, letter, score, false);
    source.setState(source, source.kind == 4 ? 2 : 0, "", "", true);
    BoardCell told = board ? target : source;
    if (told.listener != null) told.listener.onTileClicked(told);
  }

  // The deepest BoardCell under the touch, else the scroll view under it, else null.
  private View under(View v, MotionEvent ev) {
    int[] at = new int[2];
    layer.getLocationInWindow(at);
    Rect r = new Rect();
    if (v == floating || !v.isShown() || !v.getGlobalVisibleRect(r)
        || !r.contains(at[0] + (int) ev.getX(), at[1] + (int) ev.getY())) return null;
    if (v instanceof BoardCell) return v;
    if (v instanceof ViewGroup) {
      for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
        View hit = under(((ViewGroup) v).getChildAt(i), ev);
        if (hit != null) return hit;
      }
    }
    return v instanceof ScrollView || v instanceof HorizontalScrollView ? v : null;
  }
}
