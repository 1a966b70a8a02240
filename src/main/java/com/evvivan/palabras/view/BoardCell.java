package com.evvivan.palabras.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.palabras.R;

/**
 * One square of the board or slot of the rack. Kinds: 0 empty rack slot, 1 rack tile, 2 empty
 * board square, 3 letter laid on the board, 4 tile placed this turn, -1 a square whose original
 * letter comes back.
 */
public class BoardCell extends RelativeLayout {

  public interface TileListener {
    void onTileClicked(BoardCell parent);
  }

  public int row;
  public int col;
  public int kind;
  public String tag;
  public String originalLetter;
  public boolean blank;
  public TextView letterView;
  public TextView scoreView;
  public View overlay;
  TileListener listener;
  private final TextView label;
  private final int color;

  public BoardCell(Context c, int row, int col, String letter, int score, int kind, String tag,
      String premiumType, DragController dc, double scale, Typeface tf) {
    super(c);
    this.row = row;
    this.col = col;
    this.tag = tag;
    originalLetter = letter;
    boolean rack = kind < 2;
    // Premium types "" plain, "2"/"3" double/triple letter, "4"/"5" double/triple word, "C" joker,
    // "B" bomb and "A" hint index the colours and names in board.xml.
    int type = Math.max(0, " 2345CBA".indexOf(premiumType));
    color = getResources().getIntArray(R.array.casilla_colores)[type];
    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) (20 * scale), (int) (20 * scale));
    lparams.setMargins(0, 0, (int) scale, (int) scale);
    setLayoutParams(lparams);

    overlay = new View(c);
    addView(overlay, rack ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        : new LayoutParams((int) (20 * scale), (int) (20 * scale)));
    label = text(c, tf, R.style.text7, RelativeLayout.CENTER_IN_PARENT);
    label.setText(getResources().getStringArray(R.array.casilla_nombres)[type]);
    letterView = text(c, tf, rack ? R.style.text25_bold : R.style.text15, RelativeLayout.CENTER_IN_PARENT);
    scoreView = text(c, tf, rack ? R.style.text12 : R.style.text7, RelativeLayout.ALIGN_PARENT_BOTTOM);
    ((LayoutParams) scoreView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    setState(this, kind, letter, "" + score, letter.length() == 0);
  }

  private TextView text(Context c, Typeface tf, int style, int rule) {
    TextView t = new TextView(c);
    t.setTextAppearance(c, style);
    t.setTypeface(tf);
    t.setGravity(Gravity.CENTER);
    t.setIncludeFontPadding(false);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(rule);
    addView(t, params);
    return t;
  }

  public void setEventListener(TileListener l) {
    listener = l;
  }

  /** Sets the cell's kind and tile; a score of 0 (a blank's) shows empty. */
  public void setState(BoardCell cell, int kind, String letter, String score, boolean blank) {
    cell.kind = kind;
    cell.blank = blank;
    cell.letterView.setText(kind == -1 ? cell.originalLetter : letter);
    cell.scoreView.setText(score.equals("0") ? "" : score);
    // The player's tile; WordPlacer gives the machine's tiles tablero_letra2 after this.
    cell.overlay.setBackgroundResource(R.drawable.tablero_letra);
    setFondo(cell);
  }

  /** Shows the square's colour and sort, or the tile over it when it holds a letter. */
  public void setFondo(BoardCell cell) {
    boolean tile = cell.letterView.length() > 0;
    cell.setBackgroundColor(cell.color);
    cell.overlay.setVisibility(tile ? VISIBLE : INVISIBLE);
    cell.label.setVisibility(tile ? INVISIBLE : VISIBLE);
    int ink = getResources().getColor(R.color.ficha_texto);
    cell.letterView.setTextColor(ink);
    cell.scoreView.setTextColor(ink);
    cell.label.setTextColor(ink);
  }
}
