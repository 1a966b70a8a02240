/*
 * Shows the end-of-match screen from the scores and match data passed in the launching intent. It
 * computes a reward from three parts: a level bonus on a win, the sum of per-play rewards, and
 * leftover helps. It then shows both players, the level icons, the best play, the reward breakdown
 * and a language flag. The opponent record is deleted. For any match type other than "S", the
 * league result is recorded, the other matches are simulated and four ranking rows are shown.
 * Finally, persistent stats kept encrypted in preferences are updated. Leaving by back returns
 * code 99 with a flag for the rating prompt.
 */
package com.evvivan.palabras;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.palabras.database.GameDatabase;
import com.evvivan.palabras.database.GameState;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;

import java.util.Date;

public class FinPartidaActivity
  extends Activity
{
  /**
   * This is the average reputation read from preferences as a string. Commas are turned into dots
   * before it is parsed for the icon and share text.
   */
  String nivelAcumulado;
  String nivelUsuario;
  String puntosHumano;
  String puntosMaquina;
  /**
   * Starts at 0 and is built up in onCreate. It must be final before updateStats adds it to
   * scores[9].
   */
  Integer recompensa;
  private GameDatabase dbHelper;
  /**
   * Set only from isLeagueFinished in non-"S" matches. It picks between the finl and finp texts.
   */
  boolean ligaTerminada;
  GameState stats;
  int nivel;
  /**
   * Per-play rewards from the "rewards" extra; they are summed into premioJugadas.
   */
  Integer[] rewards;
  SharedPreferences prefs;
  String tipo;
  
  /**
   * These defaults are overwritten in onCreate from the intent extras.
   */
  public FinPartidaActivity()
  {
    ligaTerminada = false;
    puntosHumano = "";
    puntosMaquina = "";
    nivel = 0;
    nivelUsuario = "";
    recompensa = Integer.valueOf(0);
  }
  
  /**
   * Always finishes with result 99 and a boolean "mensajeTeGusta" extra. diferencia is human minus
   * machine points. For example, 250 against 230 gives 20, which falls inside the close-win window
   * of 1 to 30. partidas counts wins plus losses only, so ties are excluded. Because updateStats
   * has already run, the current match is included in that count.
   */
  private void finishWithRating()
  {
    Intent intent = new Intent();
    long diferencia = Long.valueOf(puntosHumano).longValue() - Long.valueOf(puntosMaquina).longValue();
    long partidas = stats.getScores()[7] + stats.getScores()[8];
    // Seeds an empty "ultimamuestra" with "0" so parseLong does not fail on first use. Zero also
    // makes the weekly check pass immediately.
    if (GameUtils.getString(prefs, "ultimamuestra").equals("")) {
      GameUtils.putString(prefs, "ultimamuestra", "0");
    }
    long ultimaMuestra = Long.parseLong(GameUtils.getString(prefs, "ultimamuestra"));
    // Offer the rating prompt after a close win, at most once a week
    if ((diferencia > 0L) && (diferencia <= 30L) && (partidas > 10L) && (new Date().getTime() - ultimaMuestra > DateUtils.WEEK_IN_MILLIS))
    {
      // If the stored "quierepuntuar" value is "1", the prompt is suppressed. The timestamp is
      // refreshed only when the prompt is actually offered.
      if (!GameUtils.getString(prefs, "quierepuntuar").equals("1")) {
        intent.putExtra("mensajeTeGusta", true);
        GameUtils.putString(prefs, "ultimamuestra", String.valueOf(new Date().getTime()));
      } else {
        intent.putExtra("mensajeTeGusta", false);
      }
    }
    else
    {
      intent.putExtra("mensajeTeGusta", false);
    }
    setResult(99, intent);
    finish();
  }
  
  /**
   * Achievement flags 0 to 3 are set once the score is strictly above 300, 400, 500 or 600, and
   * they are never cleared. For example, 450 sets flags 0 and 1, while exactly 300 sets none.
   */
  private void updateStats(Long puntos, Long puntosRival, int nivelPartida)
  {
    boolean[] logros = stats.getFlags();
    if ((!logros[0]) && (puntos.longValue() > 300L)) {
      logros[0] = true;
    }
    if ((!logros[1]) && (puntos.longValue() > 400L)) {
      logros[1] = true;
    }
    if ((!logros[2]) && (puntos.longValue() > 500L)) {
      logros[2] = true;
    }
    if ((!logros[3]) && (puntos.longValue() > 600L)) {
      logros[3] = true;
    }
    stats.setFlags(logros);
    // On a win, the win flag at index nivelPartida minus 1 is set. Levels outside 1 to 5 leave the
    // flags unchanged.
    if (puntos.longValue() > puntosRival.longValue())
    {
      logros = stats.getWins();
      if ((!logros[0]) && (nivelPartida == 1)) {
        logros[0] = true;
      }
      if ((!logros[1]) && (nivelPartida == 2)) {
        logros[1] = true;
      }
      if ((!logros[2]) && (nivelPartida == 3)) {
        logros[2] = true;
      }
      if ((!logros[3]) && (nivelPartida == 4)) {
        logros[3] = true;
      }
      if ((!logros[4]) && (nivelPartida == 5)) {
        logros[4] = true;
      }
      stats.setWins(logros);
    }
    // scores[0] to scores[4] hold the best score per level 1 to 5. scores[7] counts wins and
    // scores[8] counts losses, so a tie changes neither. scores[9] accumulates rewards.
    Long[] scores = stats.getScores();
    if (puntos.longValue() > scores[0].longValue()) {
      if (nivelPartida == 1) {
        scores[0] = puntos;
      }
    }
    if (puntos.longValue() > scores[1].longValue()) {
      if (nivelPartida == 2) {
        scores[1] = puntos;
      }
    }
    if (puntos.longValue() > scores[2].longValue()) {
      if (nivelPartida == 3) {
        scores[2] = puntos;
      }
    }
    if (puntos.longValue() > scores[3].longValue()) {
      if (nivelPartida == 4) {
        scores[3] = puntos;
      }
    }
    if (puntos.longValue() > scores[4].longValue()) {
      if (nivelPartida == 5) {
        scores[4] = puntos;
      }
    }
    if (puntos.longValue() > puntosRival.longValue()) {
      scores[7] = Long.valueOf(scores[7].longValue() + 1L);
    }
    if (puntos.longValue() < puntosRival.longValue()) {
      scores[8] = Long.valueOf(scores[8].longValue() + 1L);
    }
    scores[9] = Long.valueOf(scores[9].longValue() + recompensa.intValue());
    stats.setScores(scores);
    // The stats are re-encrypted under the same "data" key that onCreate decrypts, so changes
    // persist across matches.
    GameUtils.putString(prefs, "data", stats.encrypt());
  }
  
  @Override
  public void onBackPressed()
  {
    finishWithRating();
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.finpartida);
    GameUtils.requestConsent(this, (RelativeLayout)findViewById(R.id.publiFinpartida));
    ImageView shareView = (ImageView)findViewById(R.id.share);
    shareView.setVisibility(View.GONE);
    // Preferences must be open before stats are decrypted from them.
    prefs = getSharedPreferences("GamePrefs", MODE_PRIVATE);
    dbHelper = new GameDatabase(this);
    stats = new GameState();
    stats.decrypt(GameUtils.getString(prefs, "data"));
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
    // The scores arrive as strings and are parsed with Long.valueOf wherever they are compared.
    String mensaje = (String)getIntent().getExtras().get("MENSA");
    puntosMaquina = ((String)getIntent().getExtras().get("puntosMAQ"));
    puntosHumano = ((String)getIntent().getExtras().get("puntosHUM"));
    Integer idPartida = (Integer)getIntent().getExtras().get("idpar");
    Integer mejorJugada = (Integer)getIntent().getExtras().get("mejorjugada");
    rewards = (Integer[])getIntent().getExtras().get("rewards");
    tipo = ((String)getIntent().getExtras().get("tipo"));
    String nombreMaquina = (String)getIntent().getExtras().get("maquinaNombre");
    String idioma = (String)getIntent().getExtras().get("idi");
    nivelUsuario = ((String)getIntent().getExtras().get("repu"));
    nivelAcumulado = GameUtils.getAverageReputation(prefs);
    nivel = ((Integer)getIntent().getExtras().get("nivel")).intValue();
    int premioNivel = 0;
    // Worked example: a win at nivel 3 with rewards {2,1,4} and ayudasSobra 2 gives 3 + 7 + 2 =
    // 12. The same match lost gives 9.
    if (Long.valueOf(puntosHumano).longValue() > Long.valueOf(puntosMaquina).longValue())
    {
      recompensa = Integer.valueOf(recompensa.intValue() + nivel);
      premioNivel = nivel;
    }
    int premioJugadas = 0;
    int index = 0;
    while (index < rewards.length)
    {
      premioJugadas += rewards[index].intValue();
      index += 1;
    }
    recompensa = Integer.valueOf(recompensa.intValue() + premioJugadas);
    int ayudasSobra = ((Integer)getIntent().getExtras().get("ayudassobra")).intValue();
    // A negative leftover-help count is reset to 0. It then adds nothing and never shows as
    // negative in the breakdown.
    if (ayudasSobra > 0) {
      recompensa = Integer.valueOf(recompensa.intValue() + ayudasSobra);
    } else {
      ayudasSobra = 0;
    }
    // The three reward parts fill the placeholders of rewardDetail in order: level, plays, helps.
    String detalle = String.format("" + getResources().getText(R.string.rewardDetail), "" + premioNivel, "" + premioJugadas, "" + ayudasSobra);
    ((TextView)findViewById(R.id.nom1)).setText(R.string.tu);
    ((TextView)findViewById(R.id.nom1)).setTypeface(typeface);
    ((TextView)findViewById(R.id.puntos1)).setText(puntosHumano);
    ((TextView)findViewById(R.id.puntos1)).setTypeface(typeface);
    ((TextView)findViewById(R.id.nom2)).setText(nombreMaquina.replaceAll(" ", "\n"));
    ((TextView)findViewById(R.id.nom2)).setTypeface(typeface);
    ((TextView)findViewById(R.id.puntos2)).setText(puntosMaquina);
    ((TextView)findViewById(R.id.puntos2)).setTypeface(typeface);
    ((ImageView)findViewById(R.id.yourlevel1)).setImageResource(GameUtils.getUserIcon(Double.parseDouble(nivelUsuario.replace(',', '.'))));
    ((ImageView)findViewById(R.id.yourlevel2)).setImageResource(GameUtils.getUserIcon(Double.parseDouble(nivelAcumulado.replace(',', '.'))));
    ((TextView)findViewById(R.id.tunivel)).setText(nivelUsuario);
    ((TextView)findViewById(R.id.tunivel)).setTypeface(typeface);
    ((TextView)findViewById(R.id.nivelacum)).setText(nivelAcumulado);
    ((TextView)findViewById(R.id.nivelacum)).setTypeface(typeface);
    ((TextView)findViewById(R.id.mejorjugada)).setText(mejorJugada + "");
    ((TextView)findViewById(R.id.mejorjugada)).setTypeface(typeface);
    ((TextView)findViewById(R.id.rewardTxt)).setText(recompensa + "");
    ((TextView)findViewById(R.id.rewardTxt)).setTypeface(typeface);
    ((TextView)findViewById(R.id.rewardDet)).setText(detalle);
    ((TextView)findViewById(R.id.rewardDet)).setTypeface(typeface);
    // Only the codes es, en, us and pt set a flag. Any other code leaves the layout's default
    // image.
    if (idioma.equals("es")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.es);
    } else if (idioma.equals("en")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.en);
    } else if (idioma.equals("us")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.us);
    } else if (idioma.equals("pt")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.pt);
    }
    // The opponent row is deleted for every match type, before any league handling.
    Queries.deleteOpponent(dbHelper, idPartida.intValue());
    // Type "S" has no ranking. Its result area is hidden and ligaTerminada stays false, so finp is shown.
    if (!tipo.equals("S"))
    {
      // The result is stored before simulateMatches so the ranking includes this match. The
      // ranking array alternates name and points across four entries.
      Queries.finishLeagueMatch(dbHelper, idPartida, Integer.valueOf(puntosHumano), Integer.valueOf(puntosMaquina));
      String[] ranking = Queries.simulateMatches(dbHelper, tipo, nombreMaquina);
      ((TextView)findViewById(R.id.nom3)).setText(ranking[0].replaceAll(" ", "\n"));
      ((TextView)findViewById(R.id.nom3)).setTypeface(typeface);
      ((TextView)findViewById(R.id.puntos3)).setText(ranking[1]);
      ((TextView)findViewById(R.id.puntos3)).setTypeface(typeface);
      ((TextView)findViewById(R.id.nom4)).setText(ranking[2].replaceAll(" ", "\n"));
      ((TextView)findViewById(R.id.nom4)).setTypeface(typeface);
      ((TextView)findViewById(R.id.puntos4)).setText(ranking[3]);
      ((TextView)findViewById(R.id.puntos4)).setTypeface(typeface);
      ((TextView)findViewById(R.id.nom5)).setText(ranking[4].replaceAll(" ", "\n"));
      ((TextView)findViewById(R.id.nom5)).setTypeface(typeface);
      ((TextView)findViewById(R.id.puntos5)).setText(ranking[5]);
      ((TextView)findViewById(R.id.puntos5)).setTypeface(typeface);
      ((TextView)findViewById(R.id.nom6)).setText(ranking[6].replaceAll(" ", "\n"));
      ((TextView)findViewById(R.id.nom6)).setTypeface(typeface);
      ((TextView)findViewById(R.id.puntos6)).setText(ranking[7]);
      ((TextView)findViewById(R.id.puntos6)).setTypeface(typeface);
      // Checked after the simulation, so the just-played round counts toward finishing.
      ligaTerminada = Queries.isLeagueFinished(dbHelper, tipo);
    }
    else
    {
      findViewById(R.id.zonaresul).setVisibility(View.GONE);
    }
    TextView txtFin = (TextView)findViewById(R.id.txtfin);
    if (ligaTerminada) {
      txtFin.setText(R.string.finl);
    } else {
      txtFin.setText(R.string.finp);
    }
    txtFin.setTypeface(typeface);
    TextView mensa = (TextView)findViewById(R.id.mensa);
    mensa.setText(mensaje);
    mensa.setTypeface(typeface);
    // Type "A" uses the tipo2 header and every other type uses tipo3. Reputation strings such as
    // "3,5" are printed as 3.5.
    findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String texto;
        if (tipo.equals("A")) {
          texto = getResources().getText(R.string.tipo2) + "\n";
        } else {
          texto = getResources().getText(R.string.tipo3) + "\n";
        }
        texto = texto + getResources().getText(R.string.nivel) + " " + nivel + ". " + puntosHumano + " " + getResources().getText(R.string.puntos);
        texto = texto + "\n" + getResources().getText(R.string.tunivel) + " " + Double.parseDouble(nivelUsuario.replace(',', '.'));
        texto = texto + "\n" + getResources().getText(R.string.nivelacum) + " " + Double.parseDouble(nivelAcumulado.replace(',', '.'));
        texto = texto + "\n" + getResources().getText(R.string.share_game);
        intent.putExtra(Intent.EXTRA_SUBJECT, texto);
        intent.putExtra(Intent.EXTRA_TEXT, String.format("" + getResources().getText(R.string.compartemensa), "https://play.google.com/store/apps/details?id=com.evvivan.palabras"));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, R.drawable.logo72);
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.comparte)));
      }
    });
    // The share icon was hidden at the start and is shown only here, after its listener is
    // attached.
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.hyper2);
    shareView.setVisibility(View.VISIBLE);
    shareView.startAnimation(animation);
    // Runs last so that recompensa already includes all three reward parts.
    updateStats(Long.valueOf(puntosHumano), Long.valueOf(puntosMaquina), nivel);
  }
}
