/*
 * Drives MainActivity under Robolectric from launch. Each test resets the database, builds a
 * resumed activity, and steps through tabs, dialogs and started activities by hand. Robolectric
 * only records activities started for a result, so next finds the recorded Intent, the test builds
 * that activity itself, and back feeds its result code and Intent into the starter's
 * onActivityResult. Game activities work in background tasks, so next polls with real sleeps
 * between looper idles. nearEnd rewrites a saved game in the database before it is opened, so that
 * game can be finished with three passes.
 */
package com.evvivan.palabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvivan.palabras.database.GameState;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;
import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.lists.WordScore;
import com.evvivan.palabras.tournament.AboutFragment;
import com.evvivan.palabras.tournament.PlayFragment;
import com.evvivan.palabras.tournament.SummaryFragment;
import com.evvivan.palabras.tournament.TournamentFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The app from its start: the tabs, About's links, a single game and a league round to their end. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private MainActivity main;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    // Each test starts from a reset database, so counts such as the single listed game do not
    // depend on other tests.
    FreshDatabase.reset();
    // setup() runs create, start and resume, so the first tab's summary is already in the
    // container.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // This is the preferences file the tests seed and read through GameUtils.
    prefs = main.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
  }

  private static void idle() {
    // Runs the main-looper tasks due within the next 50 ms, such as fragment transactions and
    // posted UI updates, without a real wait.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  private Fragment tab(int index) {
    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
    // Selecting the tab fires the listener that calls showTab, so once the looper has run, the
    // container holds the new fragment.
    idle();
    return main.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static void click(View root, int id) {
    root.findViewById(id).performClick();
    idle();
  }

  private Intent link(int id) {
    // Clearing first makes the returned Intent the click's own, or null when the click starts
    // nothing.
    shadowOf(main).clearNextStartedActivities();
    click(main.getWindow().getDecorView(), id);
    return shadowOf(main).getNextStartedActivity();
  }

  /** The next activity started for a result by from, waiting for the game's background tasks. */
  private static Intent next(Activity from, int requestCode) throws InterruptedException {
    // 600 rounds of an idle plus a 100 ms sleep give background work about 60 seconds of real time
    // before the test fails.
    for (int i = 0; i < 600; i++) {
      idle();
      IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
      if (started != null) {
        // A requestCode of 0 skips the check; the calls made for main pass 0.
        if (requestCode > 0) assertEquals(requestCode, started.requestCode);
        return started.intent;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("nothing started for " + requestCode);
  }

  /** Hands the result of the finished activity back to the one that started it. */
  private static void back(Activity to, Intent request, Activity from) {
    // A popup or game must have called finish before its result is handed back.
    assertTrue(from.isFinishing());
    // receiveResult calls onActivityResult on `to` with from's result code and Intent.
    shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    idle();
  }

  /** Answers the game's popup for requestCode with the button given. */
  private static void answer(PartidaActivity game, int requestCode, int button) throws InterruptedException {
    Intent request = next(game, requestCode);
    // The popup is built from the game's own request Intent, so it reads the same requestCode and
    // extras.
    PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, request).setup().get();
    click(popup.getWindow().getDecorView(), button);
    back(game, request, popup);
  }

  /**
   * Brings the saved game near its end: the bag empty, the player 100 to the rival's 90, and a
   * rack of Q's the machine can lay no word with.
   */
  private void nearEnd(int id) {
    Opponent game = Queries.loadOpponent(main.getDbHelper(), id);
    // Fields of the saved game are split on '#', and each player's record on ','. Index 1 of a
    // record is its score, and index 6 of the machine's record is its rack.
    String[] data = game.getGameData().split("#");
    String[] human = data[3].split(",");
    String[] machine = data[4].split(",");
    human[1] = "100";
    machine[1] = "90";
    machine[6] = "QQQQQQQ";
    data[2] = " ,";
    // String.split drops trailing empty strings, so the ',' that ended each record and the '#'
    // that ended the data are appended again.
    data[3] = String.join(",", human) + ",";
    data[4] = String.join(",", machine) + ",";
    game.setGameData(String.join("#", data) + "#");
    Queries.saveOpponent(main.getDbHelper(), game);
  }

  /** Plays the game main started to its end: both sides pass until it ends; returns the end screen. */
  private PartidaActivity playToTheEnd(Intent request) throws InterruptedException {
    PartidaActivity game = Robolectric.buildActivity(PartidaActivity.class, request).setup().get();
    // Popup 1 is the game's opening message.
    answer(game, 1, R.id.nueva1);
    for (int pass = 0; pass < 3; pass++) {
      // The game ignores a click that comes within a second of the previous one.
      Thread.sleep(1001);
      click(game.getWindow().getDecorView(), R.id.btnpasarcambiar);
      // The second button of popup 10 passes, returning result 0.
      answer(game, 10, R.id.nueva2);
      // Popup 4 is answered after the first two passes only. After the third pass, the next
      // activity started must be the end screen with request 99.
      if (pass < 2) answer(game, 4, R.id.nueva1);
    }
    Intent end = next(game, 99);
    FinPartidaActivity fin = Robolectric.buildActivity(FinPartidaActivity.class, end).setup().get();
    // No word was laid, so the end screen shows the scores nearEnd wrote.
    assertEquals("100", ((TextView) fin.findViewById(R.id.puntos1)).getText().toString());
    assertEquals("90", ((TextView) fin.findViewById(R.id.puntos2)).getText().toString());
    // Leaving the end screen with back finishes it, which back() requires.
    fin.onBackPressed();
    back(game, end, fin);
    return game;
  }

  @Test
  public void everyTabOpensItsScreenAndSetsItsTitle() {
    // tab() selects the tab and returns its fragment, so each title check runs after that fragment
    // is shown.
    assertTrue(tab(0) instanceof SummaryFragment);
    assertEquals(main.getString(R.string.app_name), main.getTitle());
    assertTrue(tab(1) instanceof PlayFragment);
    assertEquals(main.getString(R.string.tipo1), main.getTitle());
    // Tabs 2 and 3 are the same fragment class, and only MODO tells them apart.
    assertEquals("A", tab(2).getArguments().getString("MODO"));
    assertEquals(main.getString(R.string.tipo2), main.getTitle());
    assertEquals("C", tab(3).getArguments().getString("MODO"));
    assertEquals(main.getString(R.string.tipo3), main.getTitle());
    assertTrue(tab(4) instanceof AboutFragment);
    assertEquals(main.getString(R.string.about), main.getTitle());

    // Signed in, the summary shows its sign-out button each time it is shown.
    tab(0);
    // The sign-in happens while the summary is in the container, which signIn's cast needs.
    click(main.getWindow().getDecorView(), R.id.button_sign_in);
    tab(1);
    // Coming back runs showTab(0) again, which checks isSignedIn.
    tab(0);
    assertEquals(View.VISIBLE, main.findViewById(R.id.button_sign_out).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.button_sign_in).getVisibility());
  }

  @Test
  public void aboutOpensHelpTheStoreTheShareChooserAndTheOtherApp() {
    tab(4);
    String store = "market://details?id=com.evvivan.palabras";
    // Help opens a dialog, so no activity is started.
    assertNull(link(R.id.boton_ayuda));
    Dialog help = ShadowDialog.getLatestDialog();
    // helpbt1 only closes the dialog; helpbt2 below closes it and also opens the store page.
    click(help.getWindow().getDecorView(), R.id.helpbt1);
    assertFalse(help.isShowing());
    link(R.id.boton_ayuda);
    help = ShadowDialog.getLatestDialog();
    click(help.getWindow().getDecorView(), R.id.helpbt2);
    assertFalse(help.isShowing());
    assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());

    assertEquals(store, link(R.id.boton_valora).getDataString());
    // Share wraps an ACTION_SEND Intent in a chooser, and the shared text must carry the app's web
    // store page.
    Intent chooser = link(R.id.share);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.evvivan.palabras"));
    assertEquals("market://details?id=com.evvivan.flashlight", link(R.id.linterna).getDataString());
  }

  @Test
  public void aCloseSingleGameWinFromThePlayTabEndsInTheRatingPrompt() throws Exception {
    // Eleven games won already: a close win now offers the rating prompt.
    GameState progress = new GameState();
    progress.getScores()[7] = 11L;
    // Progress is stored encrypted under "data", in the form the app reads back.
    GameUtils.putString(prefs, "data", progress.encrypt());

    tab(1);
    click(main.getWindow().getDecorView(), R.id.btn_nueva);
    Dialog newGame = ShadowDialog.getLatestDialog();
    ((RadioButton) newGame.findViewById(R.id.RadioLang2)).setChecked(true);
    // The game is set up in the new-game dialog with language 2 and option LR1, then started with
    // the dialog's own start button.
    click(newGame.getWindow().getDecorView(), R.id.LR1);
    click(newGame.getWindow().getDecorView(), R.id.btn_nueva);
    // main starts games with request 0, which next leaves unchecked.
    Intent request = next(main, 0);
    // The ID extra names the saved game, so it is rewritten before the game activity loads it.
    nearEnd(request.getIntExtra("ID", 0));

    // Left and saved, the game is listed with its score; tapping it resumes it.
    PartidaActivity game = Robolectric.buildActivity(PartidaActivity.class, request).setup().get();
    answer(game, 1, R.id.nueva1);
    // The back key brings up popup 8, whose first button saves the game and finishes it with a
    // result for main.
    game.onBackPressed();
    answer(game, 8, R.id.nueva1);
    back(main, request, game);
    ListView list = main.findViewById(android.R.id.list);
    // The saved game is the only row, and it shows the scores nearEnd set.
    assertEquals(1, list.getCount());
    assertEquals("100 - 90", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.marcador)).getText().toString());
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    request = next(main, 0);

    // Once the ended game's result reaches main, the list is gone and the empty-list view shows
    // instead.
    back(main, request, playToTheEnd(request));
    assertEquals(View.VISIBLE, main.findViewById(R.id.nopartidas).getVisibility());
    assertEquals(View.GONE, list.getVisibility());
    // ultimamuestra no longer holds "0" once the rating prompt has been shown.
    assertNotEquals("0", GameUtils.getString(prefs, "ultimamuestra"));
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertEquals(main.getString(R.string.tegusta), ((TextView) prompt.findViewById(R.id.texto)).getText().toString());
    shadowOf(main).clearNextStartedActivities();
    // The prompt's first button opens the store page and stores "1" under quierepuntuar.
    click(prompt.getWindow().getDecorView(), R.id.nueva1);
    assertEquals("market://details?id=com.evvivan.palabras", shadowOf(main).getNextStartedActivity().getDataString());
    assertEquals("1", GameUtils.getString(prefs, "quierepuntuar"));
  }

  @Test
  public void aLeagueRoundFromTheTournamentTabUpdatesTheRanking() throws Exception {
    // Tab 2 is the tournament with MODO "A".
    ListFragment league = (ListFragment) tab(2);
    // A game's result reaching a recreated tab, which shows no loading dialog
    league.onActivityResult(333, 5, null);
    ((RadioButton) main.findViewById(R.id.RadioLang2)).setChecked(true);
    click(main.getWindow().getDecorView(), R.id.btn_crearliga);
    // The five rivals fade in one after another before the league is saved.
    for (int i = 0; i < 100 && main.findViewById(R.id.zonaclasif).getVisibility() != View.VISIBLE; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(View.GONE, main.findViewById(R.id.zonacrear).getVisibility());
    // The list has six rows: the player's and the five rivals'.
    assertEquals(6, league.getListAdapter().getCount());

    click(main.getWindow().getDecorView(), R.id.btn_continuar);
    // Continuing starts the player's game of the round, with request 0.
    Intent request = next(main, 0);
    nearEnd(request.getIntExtra("ID", 0));
    back(main, request, playToTheEnd(request));

    // Each match adds one played game to each of its two players, so three matches sum to 6.
    int played = 0;
    for (int i = 0; i < 6; i++) {
      WordScore row = (WordScore) league.getListAdapter().getItem(i);
      played += row.getPlayed();
      // The player plays as "xxx" and wins 100 to 90, which gives one win and 100 points.
      if (row.getName().equals("xxx")) {
        assertEquals(1, row.getWon());
        assertEquals(100, row.getPoints());
      }
    }
    // The player's match and the round's two others are played.
    assertEquals(6, played);
  }
}
