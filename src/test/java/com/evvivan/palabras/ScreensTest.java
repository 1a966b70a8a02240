/*
 * Opens each screen of the app under Robolectric and checks that the named controls are on screen
 * with content: an ImageView must have a drawable and a TextView non-empty text. Screens are
 * reached as a user would, by selecting tabs and clicking buttons. An activity another one tried
 * to start is built from the intent Robolectric recorded. Dialogs are found among all those shown
 * so far by a view id they contain.
 */
package com.evvivan.palabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvivan.palabras.database.Queries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each screen opens with its controls shown: texts labelled, images drawn. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Before
  public void setUp() {
    // Each test starts from the bundled database, so the league created in one test does not carry
    // over to the next.
    FreshDatabase.reset();
  }

  /**
   * The id's resource entry name is the assertion message, so a failure names the control.
   */
  private static void shows(View root, int... ids) {
    for (int id : ids) shown(root.findViewById(id), root.getResources().getResourceEntryName(id));
  }

  /**
   * isShown requires the view and all its ancestors to be visible and attached to a window.
   */
  private static void shown(View v, String name) {
    assertTrue(name, v.isShown());
    if (v instanceof ImageView) assertNotNull(name, ((ImageView) v).getDrawable());
    if (v instanceof TextView) assertFalse(name, ((TextView) v).getText().toString().isEmpty());
  }

  private static View dialogWith(int id) {
    // Searches every dialog shown so far, closed ones included, and returns the window of the
    // first that holds the id.
    for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) return d.getWindow().getDecorView();
    throw new AssertionError("no dialog with " + id);
  }

  /**
   * Returns the same root so that calls can be chained, as in click(click(...)).
   */
  private static View click(View root, int id) {
    root.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return root;
  }

  /**
   * Returns the whole window, so the checks see the selected tab's content.
   */
  private static View tab(MainActivity main, int index) {
    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
    shadowOf(Looper.getMainLooper()).idle();
    return main.getWindow().getDecorView();
  }

  /**
   * The intent may be null, as for ComodinActivity below.
   */
  private static View open(Class<? extends Activity> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
  }

  @Test
  public void mainTabsAndTheirDialogs() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    shows(tab(main, 0), R.id.imgrepu, R.id.repuValor, R.id.torneoValor, R.id.maestrosValor,
        R.id.rewardsValor, R.id.numgan, R.id.numper, R.id.button_sign_in, R.id.imgleaderboard, R.id.imgachievement);
    // The new-game click is checked on the tab's window, and the level dialog it opens is checked
    // next.
    shows(click(tab(main, 1), R.id.btn_nueva), R.id.nopartidas);
    shows(dialogWith(R.id.LR1), R.id.RadioLang1, R.id.RadioLang2, R.id.RadioLang3, R.id.RadioLang4, R.id.LR1,
        R.id.LR2, R.id.LR3, R.id.LR4, R.id.LR5, R.id.lock2, R.id.lock3, R.id.lock4, R.id.lock5, R.id.btn_nueva);
    shows(tab(main, 2), R.id.RadioLang1, R.id.img1, R.id.img4, R.id.sorteo1, R.id.sorteo5, R.id.btn_crearliga);
    shows(tab(main, 3), R.id.img1, R.id.avisolayout);
    shows(click(tab(main, 4), R.id.boton_ayuda), R.id.boton_valora, R.id.share, R.id.linterna);
    shows(dialogWith(R.id.helpbt1), R.id.helpbt1, R.id.helpbt2);

    // Creates a league from five drawn Spanish rivals, so the league tab now shows the continue
    // and cancel buttons and a ranking list.
    Queries.createLeague(main.getDbHelper(), "es", "A", Queries.loadPlayers(main.getDbHelper(), "es", 5));
    View ranking = tab(main, 2);
    shows(ranking, R.id.btn_continuar, R.id.btn_cancelar);
    // The first row of the ranking list must show all four of its fields.
    shows(((ViewGroup) ranking.findViewById(android.R.id.list)).getChildAt(0), R.id.nombre, R.id.ganjug, R.id.puntos, R.id.level);
  }

  @Test
  public void gameScreens() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    click(tab(main, 1), R.id.btn_nueva);
    ((RadioButton) dialogWith(R.id.LR1).findViewById(R.id.RadioLang2)).setChecked(true);
    // Clicks the first level row, then the dialog's start button; chaining works because click
    // returns its root.
    click(click(dialogWith(R.id.LR1), R.id.LR1), R.id.btn_nueva);
    Intent newGame = shadowOf(main).getNextStartedActivityForResult().intent;

    // The game is built from the intent MainActivity recorded.
    PartidaActivity game = Robolectric.buildActivity(PartidaActivity.class, newGame).setup().get();
    View board = game.getWindow().getDecorView();
    shows(board, R.id.p1nombre, R.id.p1puntos, R.id.p2nombre, R.id.p2puntos, R.id.saco, R.id.bandera,
        R.id.btnpasarcambiar, R.id.btnremover);
    // The counts are of direct children only: 15 board rows and 7 rack slots.
    assertEquals(15, ((ViewGroup) board.findViewById(R.id.tablero)).getChildCount());
    assertEquals(7, ((ViewGroup) board.findViewById(R.id.atril)).getChildCount());
    // Opening the game shows two dialogs, one with zoom and one with the consent choices; each is
    // found by id.
    shows(dialogWith(R.id.zoom), R.id.zoom, R.id.texto, R.id.nueva1);
    shows(dialogWith(R.id.consPer), R.id.cons4, R.id.consPer, R.id.consNoPer);
    // PopupActivity is built from the intent the game activity started.
    shows(open(PopupActivity.class, shadowOf(game).getNextStartedActivity()), R.id.texto, R.id.nueva1);

    // Only the first cell of the first row of ComodinActivity's matriz is checked, labelled letra
    // in a failure.
    shown(((ViewGroup) ((ViewGroup) open(ComodinActivity.class, null).findViewById(R.id.matriz)).getChildAt(0)).getChildAt(0), "letra");
    tab(main, 0);
    // Tab 1 is entered again from tab 0 before the started game's row is checked.
    shows(tab(main, 1), R.id.opoNombre, R.id.marcador, R.id.numFichas, R.id.opoLevel, R.id.lang);

    // A hand-built end-of-game intent: points, reputation and language go as strings, idpar, nivel
    // and the counts as ints, and rewards as an Integer array.
    Intent end = new Intent().putExtra("MENSA", "fin").putExtra("puntosMAQ", "10").putExtra("puntosHUM", "20")
        .putExtra("idpar", 1).putExtra("mejorjugada", 12).putExtra("rewards", new Integer[] {1})
        .putExtra("tipo", "S").putExtra("maquinaNombre", "Ana Sol").putExtra("idi", "pt")
        .putExtra("repu", "1,5").putExtra("nivel", 1).putExtra("ayudassobra", 2);
    shows(open(FinPartidaActivity.class, end), R.id.txtfin, R.id.mensa, R.id.nom1, R.id.puntos1, R.id.nom2,
        R.id.puntos2, R.id.bandera, R.id.yourlevel1, R.id.yourlevel2, R.id.tunivel, R.id.nivelacum,
        R.id.mejorjugada, R.id.rewardTxt, R.id.rewardDet, R.id.share);
  }
}
