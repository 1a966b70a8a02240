/*
 * Exercises PartidaActivity's board on games written straight into the database. create builds a
 * level 1 Spanish game with a chosen rack, opener and row 7, and launch opens it. The tests drive
 * the game with touches dispatched to the activity and with button clicks. Every popup the game
 * starts for a result is built from its Intent, answered by one of its buttons, and its result fed
 * back through receiveResult, so the game moves on only when the test lets it. Real sleeps cover
 * the game's one-second click guard and its background work.
 */
package com.evvivan.palabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivan.palabras.database.GameDatabase;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;
import com.evvivan.palabras.dictionary.LanguageData;
import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.view.BoardCell;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The board through PartidaActivity: tiles dragged with touches, popups answered by their buttons. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

  private GameDatabase database;
  private String rival;
  /**
   * The activity under test, replaced by each launch.
   */
  private PartidaActivity game;

  @Before
  public void setUp() {
    // Every test starts from a reset database, so the last test can expect no stored games once
    // one is deleted.
    FreshDatabase.reset();
    database = new GameDatabase(RuntimeEnvironment.getApplication());
  }

  /**
   * Creates a level 1 Spanish game as PlayFragment does, forcing through its saved data the
   * player's rack, who opens (1 the player, 2 the machine) and row 7 of the board; a word there
   * gives the machine 10 points, so it is not the first move.
   */
  private int create(String rack, int turn, String row7) {
    // The first level 1 Spanish player stored becomes the rival; its name is kept to check the
    // machine's popup.
    rival = Queries.loadPlayers(database, "es", 1).get(0);
    // This is the game data PlayFragment would build, split on '#' so single fields can be
    // overwritten below.
    String[] data = GameUtils.buildGameData("xxx", rival, 0, 1, "es", 1).split("#");
    StringBuilder letters = new StringBuilder();
    StringBuilder scores = new StringBuilder();
    // The board is 225 cells in row order, with i / 15 the row and i % 15 the column. row7 "
    // SOL" puts S, O and L at i = 111, 112 and 113, that is columns 6 to 8, and every other cell
    // is " ".
    for (int i = 0; i < 225; i++) {
      String letter = i / 15 == 7 && i % 15 < row7.length() ? "" + row7.charAt(i % 15) : " ";
      letters.append(letter).append(',');
      // Each laid letter's score comes from the Spanish table; empty cells keep " ".
      scores.append(letter.equals(" ") ? " " : LanguageData.esScores.get(letter)).append(',');
    }
    data[0] = letters.toString();
    data[1] = scores.toString();
    String[] human = data[3].split(",");
    // Index 6 of the player's record is the rack.
    human[6] = rack;
    data[3] = String.join(",", human) + ",";
    String[] machine = data[4].split(",");
    machine[1] = row7.trim().isEmpty() ? "0" : "10";
    data[4] = String.join(",", machine) + ",";
    // Language, whose turn it is, and a third value kept at 1.
    data[5] = "es," + turn + ",1";
    return Queries.createOpponent(database,
        new Opponent(0, 1, rival, 0, 0, 0, "es", "S", String.join("#", data) + "#"));
  }

  private void launch(int id) {
    // The game is opened the way the list opens it, by its stored ID.
    game = Robolectric.buildActivity(PartidaActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), PartidaActivity.class).putExtra("ID", id)).setup().get();
    idle();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** The next activity the game starts for a result, waiting for its background tasks. */
  private Intent next(int requestCode) throws InterruptedException {
    // This polls as AppTest does, for about 60 seconds of sleeps, but here the request code must
    // always match.
    for (int i = 0; i < 600; i++) {
      idle();
      IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
      if (started != null) {
        assertEquals(requestCode, started.requestCode);
        return started.intent;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no activity started for " + requestCode);
  }

  /** Opens the popup the game asked for, presses a button and hands its result back; returns its text. */
  private String answer(int requestCode, int button) throws InterruptedException {
    Intent intent = next(requestCode);
    PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    // The text is read before the click, since the button finishes the popup.
    String text = ((TextView) popup.findViewById(R.id.texto)).getText().toString();
    popup.findViewById(button).performClick();
    back(intent, popup);
    return text;
  }

  private void back(Intent request, Activity from) {
    shadowOf(game).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    idle();
  }

  /** The game takes a button click only a second after the last one. */
  private void click(int id) throws InterruptedException {
    Thread.sleep(1001);
    game.findViewById(id).performClick();
    idle();
  }

  private BoardCell cell(int row, int col) {
    // tablero holds 15 row layouts of 15 cells each.
    return (BoardCell) ((LinearLayout) ((LinearLayout) game.findViewById(R.id.tablero)).getChildAt(row)).getChildAt(col);
  }

  private BoardCell slot(int i) {
    // The rack's seven slots, in order.
    return (BoardCell) ((LinearLayout) game.findViewById(R.id.atril)).getChildAt(i);
  }

  private String rack() {
    char[] letters = new char[7];
    // Empty slots read '-', which sorts before any capital letter, so CASA laid from CASAZOL
    // leaves "----LOZ".
    for (int i = 0; i < 7; i++) letters[i] = slot(i).kind == 1 ? slot(i).letterView.getText().charAt(0) : '-';
    Arrays.sort(letters);
    return new String(letters);
  }

  /** A touch at the middle of a view, moved dx to the right. */
  private void touch(int action, View on, float dx, long time) {
    int[] at = new int[2];
    // Window coordinates are used, because DragController hit-tests the touch against each view's
    // rectangle on screen.
    on.getLocationInWindow(at);
    touch(action, at[0] + on.getWidth() / 2f + dx, at[1] + on.getHeight() / 2f, time);
  }

  private void touch(int action, float x, float y, long time) {
    game.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
  }

  private void drag(View from, View to) {
    long t = SystemClock.uptimeMillis();
    // DragController picks up a tile on DOWN, moves it with MOVE and drops it on UP over the
    // target.
    touch(MotionEvent.ACTION_DOWN, from, 0, t);
    touch(MotionEvent.ACTION_MOVE, to, 0, t + 50);
    touch(MotionEvent.ACTION_UP, to, 0, t + 100);
    idle();
  }

  /** Drags the rack tiles of a word to the board, from row, col rightwards. */
  private void place(String word, int row, int col) {
    for (char letter : word.toCharArray()) {
      for (int i = 0; i < 7; i++) {
        // The first rack tile with that letter is used. A letter missing from the rack is skipped
        // without advancing col.
        if (slot(i).kind == 1 && slot(i).letterView.getText().toString().equals("" + letter)) {
          drag(slot(i), cell(row, col++));
          break;
        }
      }
    }
  }

  private String string(int id) {
    return game.getString(id);
  }

  private boolean shows(View v, String text) {
    // Matches only text that is shown, searched depth first through the whole view tree.
    if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
    }
    return false;
  }

  @Test
  public void dragsAWordPlaysItAndTheMachineAnswers() throws Exception {
    launch(create("CASAZOL", 1, ""));
    // The player opens on an empty board, so popup 1 asks for the first word.
    assertEquals(string(R.string.colocaprimera), answer(1, R.id.nueva1));
    // Columns 6 to 9 of row 7 cover the centre square (7,7).
    place("CASA", 7, 6);
    // Kind 4 marks a tile placed this turn.
    assertEquals(4, cell(7, 7).kind);
    assertEquals("A", cell(7, 7).letterView.getText().toString());
    // Four empty slots and L, O, Z remain.
    assertEquals("---LOZ", rack().substring(1));
    assertEquals(View.VISIBLE, game.findViewById(R.id.btnjugar).getVisibility());

    click(R.id.btnjugar);
    // Popup 3's first button plays the word.
    String shown = answer(3, R.id.nueva1);
    // C 3 + A 1 + S 1 + A 1 on the centre's double word square
    assertTrue(shown, shown.startsWith(string(R.string.jugaras) + " 'CASA'") && shown.endsWith("\n12 puntos"));
    // Kind 3 is a letter laid for good.
    assertEquals(3, cell(7, 6).kind);
    assertEquals("12", ((TextView) game.findViewById(R.id.p1puntos)).getText().toString());
    // The rack has been refilled from the bag.
    assertFalse(rack().contains("-"));

    shown = answer(4, R.id.nueva1);
    // The machine's reply begins with the rival's first name, the text before its first space.
    assertTrue(shown, shown.startsWith(rival.substring(0, rival.indexOf(' '))));
    assertEquals(View.VISIBLE, game.findViewById(R.id.btnpasarcambiar).getVisibility());
  }

  @Test
  public void refusesAnInvalidWordAGapAndAFirstWordOffTheCentre() throws Exception {
    launch(create("CASAZOL", 1, ""));
    answer(1, R.id.nueva1);
    place("ZCA", 7, 6);
    click(R.id.btnjugar);
    // ZCA is no word, so popup 1 names it and the tiles stay on the board.
    assertEquals(String.format(string(R.string.novalidas), "'ZCA'"), answer(1, R.id.nueva1));
    assertEquals(4, cell(7, 6).kind);

    // btntraer returns every tile placed this turn to the rack.
    click(R.id.btntraer);
    place("C", 7, 6);
    // C at column 6 and A at column 8 leave column 7 empty.
    place("A", 7, 8);
    click(R.id.btnjugar);
    // This refusal appears as text in the game's layout, not as a popup.
    assertTrue(shows(game.getWindow().getDecorView(), string(R.string.malapos)));

    click(R.id.btntraer);
    // Row 3 is off the centre square of an empty board.
    place("CASA", 3, 6);
    click(R.id.btnjugar);
    assertTrue(shows(game.getWindow().getDecorView(), string(R.string.ocupacentro)));
    // The last two refusals started no popup.
    assertNull(shadowOf(game).getNextStartedActivityForResult());
  }

  @Test
  public void returnsShufflesExchangesAndPasses() throws Exception {
    launch(create("CASAZOL", 1, ""));
    answer(1, R.id.nueva1);
    // C and A come from slots 0 and 1 and land at (7,7) and (7,8).
    place("CA", 7, 7);
    // The A goes back to the empty slot 1, and its board square turns empty again (kind 2).
    drag(cell(7, 8), slot(1));
    assertEquals(2, cell(7, 8).kind);
    assertEquals("A", slot(1).letterView.getText().toString());
    click(R.id.btntraer);
    assertEquals(2, cell(7, 7).kind);
    assertEquals("AACLOSZ", rack());
    // With no tile on the board, the play button hides.
    assertEquals(View.GONE, game.findViewById(R.id.btnjugar).getVisibility());

    click(R.id.btnremover);
    assertEquals("AACLOSZ", rack());
    // The shuffle keeps the letters, and the tags still follow slot positions, C0 to C6.
    for (int i = 0; i < 7; i++) assertEquals("C" + i, slot(i).tag);

    String bag = ((TextView) game.findViewById(R.id.saco)).getText().toString();
    click(R.id.btnpasarcambiar);
    // The first button of popup 10 exchanges the rack.
    assertEquals(string(R.string.cambiarpasar), answer(10, R.id.nueva1));
    assertNotEquals("AACLOSZ", rack());
    assertEquals(bag, ((TextView) game.findViewById(R.id.saco)).getText().toString());
    answer(4, R.id.nueva1);

    String kept = rack();
    click(R.id.btnpasarcambiar);
    // The second button passes and keeps the rack.
    answer(10, R.id.nueva2);
    assertEquals(kept, rack());
    answer(4, R.id.nueva1);

    // With the bag empty only the pass is offered.
    Intent empty = new Intent().putExtra("requestCode", 10).putExtra("bolsavacia", true);
    PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, empty).setup().get();
    assertEquals(View.GONE, popup.findViewById(R.id.nueva1).getVisibility());
    assertEquals(string(R.string.popup_pasar), ((TextView) popup.findViewById(R.id.nueva2)).getText().toString());
  }

  @Test
  public void aHintLaysTheBestWord() throws Exception {
    launch(create("CASAZOL", 1, "      SOL"));
    // Row 7 already holds SOL and the machine has 10 points, so this is not the first move.
    assertEquals(string(R.string.porfacontinuajugando), answer(1, R.id.nueva1));
    assertEquals("1", ((TextView) game.findViewById(R.id.nayudas)).getText().toString());
    click(R.id.btnayuda);
    // Popup 11's first button uses the hint, and popup 2 then shows the word it lays.
    answer(11, R.id.nueva1);
    assertTrue(answer(2, R.id.nueva1).startsWith(string(R.string.jugaras) + " '"));
    int placed = 0;
    // Counts the squares holding tiles placed this turn.
    for (int i = 0; i < 225; i++) placed += cell(i / 15, i % 15).kind == 4 ? 1 : 0;
    assertTrue(placed > 0);
    assertTrue(rack().contains("-"));
    // With its one hint spent, the hint button and its counter hide.
    assertEquals(View.GONE, game.findViewById(R.id.btnayuda).getVisibility());
    assertEquals(View.GONE, game.findViewById(R.id.layayudas).getVisibility());
  }

  @Test
  public void aBlankTakesTheLetterChosenAndScoresNothing() throws Exception {
    // The rack's first tile is a blank, held as "*".
    launch(create("*ASAZOL", 1, ""));
    answer(1, R.id.nueva1);
    place("*", 7, 6);
    // Dropping the blank on the board opens the letter chooser with request 20.
    Intent request = next(20);
    ComodinActivity comodin = Robolectric.buildActivity(ComodinActivity.class, request).setup().get();
    ViewGroup letters = comodin.findViewById(R.id.matriz);
    // matriz is a grid of rows; the item whose letra reads C is clicked.
    for (int r = 0; r < letters.getChildCount(); r++) {
      ViewGroup row = (ViewGroup) letters.getChildAt(r);
      for (int i = 0; i < row.getChildCount(); i++) {
        TextView letter = row.getChildAt(i).findViewById(R.id.letra);
        if (letter.getText().toString().equals("C")) letter.performClick();
      }
    }
    back(request, comodin);
    assertEquals("C", cell(7, 6).letterView.getText().toString());
    // A blank scores 0, which setState shows as empty.
    assertEquals("", cell(7, 6).scoreView.getText().toString());

    place("ASA", 7, 7);
    click(R.id.btnjugar);
    // Blank C 0 + A 1 + S 1 + A 1 = 3, doubled on the centre's double word square to 6. The second
    // button cancels the play.
    assertTrue(answer(3, R.id.nueva2).endsWith("\n6 puntos"));
    // After the cancel, the tiles stay placed this turn.
    assertEquals(4, cell(7, 6).kind);
  }

  @Test
  public void aDoubleTapZoomsAndADragPans() throws Exception {
    launch(create("CASAZOL", 1, ""));
    answer(1, R.id.nueva1);
    // Cell sizes scale with the display width divided by 320.
    double scale = game.getWindowManager().getDefaultDisplay().getWidth() / 320.0;
    BoardCell square = cell(7, 7);
    long t = SystemClock.uptimeMillis();
    // Two taps 100 ms apart on the centre square form a double tap.
    for (int tap = 0; tap < 2; tap++) {
      touch(MotionEvent.ACTION_DOWN, square, 0, t + 100 * tap);
      touch(MotionEvent.ACTION_UP, square, 0, t + 100 * tap + 50);
    }
    idle();
    // When zoomed, a cell grows from 20 to 35 times the scale.
    assertEquals((int) (35 * scale), square.getLayoutParams().width);
    // 15 rows of 35 + 1.75 fit in the zoomed board's height
    assertEquals((int) (560 * scale), game.findViewById(R.id.tablero).getLayoutParams().height);

    HorizontalScrollView scroll = game.findViewById(R.id.hScroll);
    t += 1000;
    // A touch on a square with no tile to drag goes to the activity, which pans the board.
    touch(MotionEvent.ACTION_DOWN, 200, 200, t);
    touch(MotionEvent.ACTION_MOVE, 160, 200, t + 50);
    touch(MotionEvent.ACTION_UP, 160, 200, t + 100);
    // Moving the finger 40 px left scrolls the board 40 px right.
    assertEquals(40, scroll.getScrollX());

    t += 1000;
    for (int tap = 0; tap < 2; tap++) {
      touch(MotionEvent.ACTION_DOWN, square, 0, t + 100 * tap);
      touch(MotionEvent.ACTION_UP, square, 0, t + 100 * tap + 50);
    }
    idle();
    // A second double tap zooms back to 20 and resets the scroll.
    assertEquals((int) (20 * scale), square.getLayoutParams().width);
    assertEquals(0, scroll.getScrollX());
  }

  @Test
  public void leavingSavesOrDeletesTheGame() throws Exception {
    int id = create("CASAZOL", 1, "");
    launch(id);
    answer(1, R.id.nueva1);
    game.onBackPressed();
    Intent request = next(8);
    PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, request).setup().get();
    // Closing popup 8 with its own back key sends no result, so the game stays open.
    popup.onBackPressed();
    back(request, popup);
    assertFalse(game.isFinishing());

    game.onBackPressed();
    // Saving gives result 2, and the stored game keeps the rack CASAZOL.
    answer(8, R.id.nueva1);
    assertTrue(game.isFinishing());
    assertEquals(2, shadowOf(game).getResultCode());
    assertTrue(Queries.loadOpponent(database, id).getGameData().contains(",CASAZOL,"));

    launch(id);
    answer(1, R.id.nueva1);
    game.onBackPressed();
    // Deleting gives result 3, and no game is left stored.
    answer(8, R.id.nueva2);
    assertEquals(3, shadowOf(game).getResultCode());
    assertTrue(Queries.loadOpponents(database).isEmpty());
  }
}
