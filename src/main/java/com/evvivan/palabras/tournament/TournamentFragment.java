/*
 * Shows one league screen for the mode given in the "MODO" argument. When the mode has no stored
 * matches, it offers a language choice and a draw of five rival names; otherwise it lists a
 * ranking built from those matches. refreshView is the hub: onViewCreated calls it first, and it
 * runs again after a league is created or deleted and when a game returns result code 4 or 5.
 * Creating a league goes through animatePlayers, which saves the league only after the last name
 * fades in. Once the league is finished, refreshView uses the result of buildRanking and lastScore
 * to update the encrypted GameState kept in SharedPreferences under "data".
 */
package com.evvivan.palabras.tournament;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.palabras.MainActivity;
import com.evvivan.palabras.PartidaActivity;
import com.evvivan.palabras.R;
import com.evvivan.palabras.lists.Lesson;
import com.evvivan.palabras.lists.WordListAdapter;
import com.evvivan.palabras.lists.WordScore;
import com.evvivan.palabras.database.GameState;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TournamentFragment extends ListFragment {

  /**
   * The "GamePrefs" preferences opened in onCreate. They hold the encrypted game state under
   * "data" and are also passed to GameUtils for the average reputation and the rating flag.
   */
  SharedPreferences prefs;
  /**
   * Value of the "MODO" argument. "A" and "C" each get their own score slot; any value other than
   * "A" takes the non-"A" branches for avatars and the unlock check.
   */
  String mode;
  /**
   * Matches for the current mode, reloaded from the database on every refreshView call. An empty
   * list selects the create layout.
   */
  List<Lesson> matches;
  RadioGroup langGroup;
  View rootView;
  ProgressDialog progressDialog;
  Dialog dialog;
  /**
   * Filled only in the create branch of refreshView and read by animatePlayers, so the draw
   * depends on that branch having run first.
   */
  TextView[] nameViews;
  /**
   * Points of "xxx", set in buildRanking only once "xxx" has played five finished matches. It
   * starts at 0, so until then 0 is what refreshView compares with the stored best score.
   */
  long lastScore = 0;
  private RelativeLayout createZone;
  private RelativeLayout rankingZone;
  private WordListAdapter rankingAdapter;
  MainActivity mainActivity;
  /**
   * Static and shared by every instance. It delegates to compareWordScores so buildRanking can
   * hand it to Collections.sort.
   */
  static final Comparator<WordScore> rankingComparator = new Comparator<WordScore>() {
      public int compare(WordScore a, WordScore b) {
          return compareWordScores(a, b);
      }

      // Orders by games won, highest first, then by points, highest first. For example, 3 wins
      // beat 2 whatever the points, and at 2 wins each, 40 points comes before 35. Pairs equal on
      // both return 0, so Collections.sort keeps their order from the HashMap values, which has no
      // set order.
      public int compareWordScores(WordScore a, WordScore b)
      {
          // Any exception thrown by the getters makes the pair count as equal, so the sort goes on
          // instead of failing.
          try {
              int wonb = b.getWon();
              int wona = a.getWon();
              long pointsa = a.getPoints();
              long pointsb = b.getPoints();

              return   (wonb < wona) ? -1 : ((wonb > wona) ? 1 :(pointsb < pointsa) ? -1 : pointsb > pointsa ? 1 : 0);

          }
          catch (Exception e)
          {
              return 0;
          }
      }};

  public TournamentFragment()
  {
      // Five slots, matching the five players drawn for a new league.
      nameViews = new TextView[5];
  }

    @Override

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The host must be a MainActivity, because its database helper and typeface are used
            // throughout; any other host fails at this cast.
            this.mainActivity = (MainActivity) getActivity();
            prefs = getActivity().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
            // The arguments must carry "MODO", since onViewCreated and refreshView call equals on
            // mode.
            mode = getArguments().getString("MODO");
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Kept in a field because refreshView, its listeners and animatePlayers find all their
            // views through it.
            rootView = inflater.inflate(R.layout.tab_torneo, container, false);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState){
            super.onViewCreated(view, savedInstanceState);

            if(mode.equals("A")) {
 getActivity().setTitle(getResources().getString(R.string.tipo2));
            } else {
                getActivity().setTitle(getResources().getString(R.string.tipo3));
            }
            refreshView();

        }

        /**
         * Rebuilds the screen from the database each time it runs. The three button listeners are
         * set again on each call; setOnClickListener replaces the previous listener, so repeated
         * refreshes do not stack handlers.
         */
        public void refreshView(){

            // Reading the matches first decides the layout below: zero matches means no league
            // exists yet for this mode.
            matches = Queries.loadLessons(mainActivity.getDbHelper(), mode);
            createZone = (RelativeLayout) this.rootView.findViewById(R.id.zonacrear);
            rankingZone = (RelativeLayout) this.rootView.findViewById(R.id.zonaclasif);
            langGroup= (RadioGroup) this.rootView.findViewById(R.id.RadioGroupLang);

            if(matches.size()==0)
            {
                createZone.setVisibility(View.VISIBLE);
                rankingZone.setVisibility(View.GONE);


                RelativeLayout[] childs = new RelativeLayout[5];
                childs[0]= (RelativeLayout) this.rootView.findViewById(R.id.sorteo1);
                childs[1]= (RelativeLayout) this.rootView.findViewById(R.id.sorteo2);
                childs[2]= (RelativeLayout) this.rootView.findViewById(R.id.sorteo3);
                childs[3]= (RelativeLayout) this.rootView.findViewById(R.id.sorteo4);
                childs[4]= (RelativeLayout) this.rootView.findViewById(R.id.sorteo5);


                // The name slots are looked up again on each pass through this branch, so
                // animatePlayers always writes into the views of the current rootView.
                nameViews[0] =  (TextView) this.rootView.findViewById(R.id.n1);
                nameViews[1] =  (TextView) this.rootView.findViewById(R.id.n2);
                nameViews[2] =  (TextView) this.rootView.findViewById(R.id.n3);
                nameViews[3] =  (TextView) this.rootView.findViewById(R.id.n4);
                nameViews[4] =  (TextView) this.rootView.findViewById(R.id.n5);


                // Mode "A" gets four distinct avatars and an always-visible create button. Every
                // other mode shows the same avatar four times and gates the button on the stored
                // wins.
                if(mode.equals("A")) {
                    ((ImageView) this.rootView.findViewById(R.id.img1)).setImageResource(R.drawable.user1);
                    ((ImageView) this.rootView.findViewById(R.id.img2)).setImageResource(R.drawable.user2);
                    ((ImageView) this.rootView.findViewById(R.id.img3)).setImageResource(R.drawable.user3);
                    ((ImageView) this.rootView.findViewById(R.id.img4)).setImageResource(R.drawable.user4);
                    rootView.findViewById(R.id.btn_crearliga).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.avisolayout).setVisibility(View.GONE);
                } else {
                    ((ImageView) this.rootView.findViewById(R.id.img1)).setImageResource(R.drawable.user5);
                    ((ImageView) this.rootView.findViewById(R.id.img2)).setImageResource(R.drawable.user5);
                    ((ImageView) this.rootView.findViewById(R.id.img3)).setImageResource(R.drawable.user5);
                    ((ImageView) this.rootView.findViewById(R.id.img4)).setImageResource(R.drawable.user5);

                    // The game state is stored as one encrypted string, and decrypt must fill the
                    // object before getWins can read it.
                    GameState gameData = new GameState();
                    gameData.decrypt(GameUtils.getString(prefs, "data"));
                    boolean[] wins = gameData.getWins();

                    // The mode "C" league can be created only once wins[5] is set. wins[5] is set
                    // further down when the user tops a mode "A" ranking, so winning "A" unlocks
                    // "C".
                    if(wins[5])
                    {
                        rootView.findViewById(R.id.btn_crearliga).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.avisolayout).setVisibility(View.GONE);
                    }
                    else
                    {
                        rootView.findViewById(R.id.btn_crearliga).setVisibility(View.GONE);
                        rootView.findViewById(R.id.avisolayout).setVisibility(View.VISIBLE);
                    }
                }
                // Clears names left from an earlier draw, so every slot starts empty before the
                // next animation.
                for (int i = 0; i < nameViews.length; i++) {
                    nameViews[i].setText("");
                }

            } else {
                createZone.setVisibility(View.GONE);
                rankingZone.setVisibility(View.VISIBLE);

                // buildRanking sets the list adapter and may update lastScore, so it has to run
                // before the score update below reads lastScore.
                boolean userIsWinner=buildRanking(matches);
                boolean finished= Queries.isLeagueFinished(mainActivity.getDbHelper(), mode);
                if(finished) rootView.findViewById(R.id.btn_continuar).setVisibility(View.GONE);
                else rootView.findViewById(R.id.btn_continuar).setVisibility(View.VISIBLE);

                // A fresh GameState is decrypted here rather than reused, because this branch
                // never touched the one read in the create branch.
                GameState gameData = new GameState();
                gameData.decrypt(GameUtils.getString(prefs, "data"));
                // Best scores and unlock flags are written only when isLeagueFinished returns true, the
                // same condition that hides the continue button.
                if(finished) {
                    Long[] scores = gameData.getScores();
                if(mode.equals("A")) {
                    // Slot 5 keeps the highest mode "A" score and slot 6 the highest mode "C"
                    // score. A slot is replaced only by a strictly higher lastScore: 42 replaces a
                    // stored 30, while 25 or 30 leaves it at 30.
                    if(lastScore > scores[5]) scores[5] = lastScore;
                } else if(mode.equals("C")) {
                    if(lastScore > scores[6]) scores[6] = lastScore;
                }
                gameData.setScores(scores);

                if(userIsWinner){
                    boolean[] wins = gameData.getWins();
                    // Flags only change from false to true, so a later loss never locks a mode
                    // again. The mode check keeps a mode "A" win from setting wins[6] and the
                    // reverse.
                    if (!wins[5] && mode.equals("A")){
                        wins[5] = true;
                    }
                    // wins[6] records a mode "C" win; within this class nothing reads it back.
                    if (!wins[6] && mode.equals("C")){
                        wins[6] = true;
                    }
                 gameData.setWins(wins);
                }
                // The whole state is re-encrypted and saved even when neither the scores nor the
                // flags changed, replacing the stored string.
                GameUtils.putString(prefs, "data", gameData.encrypt());

                }
            }


            ((ImageView) this.rootView.findViewById(R.id.btn_crearliga)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each radio button maps to a language code that is passed to loadPlayers and
                    // later to createLeague.
                    String lang = "";
                    // lang stays "" when no radio button is checked, which shows the snackbar
                    // instead of drawing players.
                    switch(langGroup.getCheckedRadioButtonId()) {
                        case R.id.RadioLang1:
                            lang="en";
                            break;
                        case R.id.RadioLang2:
                            lang="es";
                            break;
                        case R.id.RadioLang3:
                            lang="us";
                            break;
                        case R.id.RadioLang4:
                            lang="pt";
                            break;
                    }
                    if(lang.equals("")) {
                        Snackbar.make(mainActivity.getWindow().getDecorView().getRootView(), getResources().getString(R.string.selecidi), Snackbar.LENGTH_LONG).show();
                    } else {
                        // Exactly 5 players are asked for, one per nameViews slot. animatePlayers
                        // reads indexes 0 to 4, so the list must hold at least five.
                        final List<String> players = Queries.loadPlayers(mainActivity.getDbHelper(), lang, 5);

                        animatePlayers(lang, players);
                    }
                }
            });

            ((ImageView) this.rootView.findViewById(R.id.btn_continuar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                 // A null from getCurrentMatchId means no game to continue, so nothing opens.
                 Integer id=Queries.getCurrentMatchId(mainActivity.getDbHelper(), mode);
                 if(id!=null) {
                     // Kept in the field rather than a local so onActivityResult can dismiss it
                     // when the game activity returns. It is not cancelable, so it stays up until
                     // then.
                     progressDialog = new ProgressDialog(mainActivity, AlertDialog.THEME_HOLO_LIGHT);
                     progressDialog.setMessage(getResources().getText(R.string.cargando_partida) + "");
                     progressDialog.setCancelable(false);
                     progressDialog.show();
                     Intent intent = new Intent(mainActivity, PartidaActivity.class);
                     intent.putExtra("ID", id);
                     // Request code 333 is never checked in onActivityResult; only the result code
                     // decides what happens there.
                     startActivityForResult(intent, 333);
                 }
                }
            });
            ((ImageView) this.rootView.findViewById(R.id.btn_cancelar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The league is deleted only through the positive button. refreshView then
                    // reloads the matches and picks the layout from whatever the database now
                    // holds.
                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity, R.style.AlertTheme);
                    alert.setTitle(getResources().getString(R.string.app_name));
                    alert.setMessage(getResources().getString(R.string.preguntaeliminaliga));
                    alert.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        Queries.deleteLeague(mainActivity.getDbHelper(), mode);
                            refreshView();
                            dialog.cancel();
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            });

        }

    /**
     * Each Lesson is one match between its home and away players. Only matches noted "F" add
     * points, games won and games played. A player is added to the map the first time either name
     * appears, so each name gets exactly one WordScore.
     */
    private boolean buildRanking(List<Lesson> matches){

        // Keyed by player name, so a player who appears in several matches shares one WordScore.
        Map<String, WordScore> userMap = new HashMap<String, WordScore>();
        for(int i=0; i<matches.size();i++){
            String keyName = matches.get(i).getHomeName();
            String secondkeyName = matches.get(i).getAwayName();
            if (!userMap.containsKey(keyName)) {
                // New entries start with zero points, wins and played, take their level from this
                // match, and get result -2. That result stays unless a match against "xxx" later
                // sets it.
                userMap.put(keyName, new WordScore(keyName, 0, 0, 0, matches.get(i).getHomeLevel(), -2));
            }
         if (!userMap.containsKey(secondkeyName)) {
             userMap.put(secondkeyName, new WordScore(secondkeyName, 0, 0, 0,  matches.get(i).getAwayLevel(), -2));
         }
            WordScore userScore1=userMap.get(keyName);
            WordScore userScore2=userMap.get(secondkeyName);

            // Each side adds its own match points. The side with more gets
            // one win, and a draw gives both a win. For example, 3 against 3 adds 3 points and 1
            // win to each side.
            if(matches.get(i).getState().equals("F")){
                userScore1.setPoints(userScore1.getPoints()+matches.get(i).getHomePoints());
                userScore2.setPoints(userScore2.getPoints()+matches.get(i).getAwayPoints());
                // Only a strictly higher score earns a win; equal scores fall through to the draw
                // branch.
                if(matches.get(i).getHomePoints() < matches.get(i).getAwayPoints()){
                    userScore2.setWon(userScore2.getWon()+1);
                } else if(matches.get(i).getAwayPoints() < matches.get(i).getHomePoints()){
            userScore1.setWon(userScore1.getWon()+1);
                } else {
                    userScore1.setWon(userScore1.getWon()+1);
                    userScore2.setWon(userScore2.getWon()+1);
                }
                // Played counts only finished matches, which is why the check on 5 further down
                // sees only completed games.
                userScore1.setPlayed(userScore1.getPlayed()+1);
                userScore2.setPlayed(userScore2.getPlayed()+1);
                // the rival of the local player ("xxx") gets 1 or -1
                if(keyName.equals("xxx")) {
                    // The rival gets 1 when "xxx" scored at least as many points and -1 when the
                    // rival scored more; for example, 4 against 4 gives 1.
                    if(matches.get(i).getHomePoints()>= matches.get(i).getAwayPoints()){
                        userScore2.setResult(1);
                    } else {
                        userScore2.setResult(-1);
                    }
                } else if(secondkeyName.equals("xxx")) {
                    if(matches.get(i).getAwayPoints()>= matches.get(i).getHomePoints()){
                        userScore1.setResult(1);
                    } else {
                        userScore1.setResult(-1);
                    }
                }
            }
            // A match in any state other than "F" or "N" sets the rival's result to 0. An "N"
            // match leaves the result as the earlier code left it.
            if((!matches.get(i).getState().equals("F")) && (!matches.get(i).getState().equals("N"))){
                if(keyName.equals("xxx")) {userScore2.setResult(0);}
                else if(secondkeyName.equals("xxx")) {userScore1.setResult(0);}
            }
            userMap.put(keyName, userScore1);
            userMap.put(secondkeyName, userScore2);
        }
        // averigua si es usuario
        WordScore userScore=userMap.get("xxx");
        // The average reputation is a string that may use a comma as its decimal mark. Swapping it
        // for a dot lets parseDouble read "3,7" as 3.7; the cast truncates it to 3, so the level
        // becomes 4.
        String average=GameUtils.getAverageReputation(prefs);
        double medialevel = Double.parseDouble(average.replace(',', '.'));
        userScore.setLevel((int) medialevel + 1);
        // lastScore changes only when "xxx" has exactly 5 finished matches; with 4 it keeps
        // whatever value it had before.
        if(userScore.getPlayed()==5) lastScore=userScore.getPoints();
        // The values are copied into a list because a HashMap view cannot be sorted in place.
        List<WordScore> sortedList=new ArrayList<>(userMap.values());
        Collections.sort(sortedList, rankingComparator);
        // The sorted list backs the ListFragment directly, so row order on screen is the ranking
        // order.
        rankingAdapter =new WordListAdapter(getActivity(), R.layout.elemento_clasif, sortedList, getActivity(), mainActivity.getRegularTypeface());
        setListAdapter(rankingAdapter);
       // True only when "xxx" is first after sorting, so a tie on wins and points at the top
       // depends on the unordered map.
       return sortedList.get(0).getName().equals("xxx");
    }

    /**
     * Shows the five players one after another: each fade starts in the end listener of the one
     * before, so each slot needs its own Animation. The create button stays hidden until the last
     * fade ends, so a second draw cannot start midway. The list is saved only after that, and then
     * refreshView switches the layout.
     */
    private void animatePlayers(final String lang, final List<String> players){
    rootView.findViewById(R.id.btn_crearliga).setVisibility(View.GONE);
        final Animation[] animations = new Animation[5];
        for (int i = 0; i < 5; i ++) {
            animations[i] = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_inverso);
        }
        // The new name is set while the view is hidden, then made visible once the fade is
        // attached.
        nameViews[0].setVisibility(View.GONE);
        nameViews[0].setText(players.get(0));
        nameViews[0].startAnimation(animations[0]);
        nameViews[0].setVisibility(View.VISIBLE);

        // The listener is attached right after startAnimation. The animation runs on later frames,
        // so onAnimationEnd still fires and starts the next slot.
        animations[0].setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation arg0) {

                nameViews[1].setVisibility(View.GONE);
                nameViews[1].setText(players.get(1));
                nameViews[1].startAnimation(animations[1]);
                nameViews[1].setVisibility(View.VISIBLE);

                animations[1].setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationEnd(Animation arg0) {

                        nameViews[2].setVisibility(View.GONE);
                        nameViews[2].setText(players.get(2));
                        nameViews[2].startAnimation(animations[2]);
                        nameViews[2].setVisibility(View.VISIBLE);

                        animations[2].setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationEnd(Animation arg0) {

                                nameViews[3].setVisibility(View.GONE);
                                nameViews[3].setText(players.get(3));
                                nameViews[3].startAnimation(animations[3]);
                                nameViews[3].setVisibility(View.VISIBLE);

                                animations[3].setAnimationListener(new Animation.AnimationListener() {

                                    public void onAnimationEnd(Animation arg0) {

                                        nameViews[4].setVisibility(View.GONE);
                                        nameViews[4].setText(players.get(4));
                                        nameViews[4].startAnimation(animations[4]);
                                        nameViews[4].setVisibility(View.VISIBLE);

                                        animations[4].setAnimationListener(new Animation.AnimationListener() {

                                            public void onAnimationEnd(Animation arg0) {
                                                // The create button comes back before the league is
                                                // saved, so it is visible again while createLeague
                                                // runs.
                                                rootView.findViewById(R.id.btn_crearliga).setVisibility(View.VISIBLE);
                                                final ProgressDialog progressDialog = new ProgressDialog(mainActivity, AlertDialog.THEME_HOLO_LIGHT);
                                                progressDialog.setMessage(mainActivity.getResources().getString(R.string.loading));
                                                progressDialog.show();
                                                // createLeague runs on the main thread between
                                                // showing and cancelling the progress dialog.
                                                // refreshView then reloads the matches, which
                                                // switches the screen to the ranking layout.
                                                Queries.createLeague(mainActivity.getDbHelper(), lang, mode, players);
                                                 refreshView();
                                                progressDialog.cancel();
                                            }

                                            public void onAnimationRepeat(Animation arg0) {
                                            }

                                            public void onAnimationStart(Animation arg0) {
                                            }});

                                    }

                                    public void onAnimationRepeat(Animation arg0) {
                                    }

                                    public void onAnimationStart(Animation arg0) {
                                    }});

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationStart(Animation arg0) {
                            }});

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationStart(Animation arg0) {
                    }});
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Result code 4 refreshes the screen and may offer the rating dialog, code 5 only
       // refreshes, and any other code leaves the screen as it was.
       if(resultCode==4)
       {
           refreshView();
           // For code 4 the returned intent must be non-null, since getBooleanExtra is called on
           // it; a missing "mensajeTeGusta" extra defaults to false.
           if(data.getBooleanExtra("mensajeTeGusta", false)) showLikeDialog();

       } else if(resultCode==5) refreshView();
        // The loading dialog from the continue button is closed for every result code. A
        // recreated fragment has none.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Builds a custom dialog from the mensaje_user layout with an OK button and a decline button,
     * using the activity's regular typeface for its text.
     */
    private void showLikeDialog() {
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Kept in a field so both button listeners can cancel it.
        dialog = new Dialog(mainActivity, R.style.AlertTheme);

        View mainview = inflater.inflate(R.layout.mensaje_user, null);
        Button btn1 = (Button) mainview.findViewById(R.id.nueva1);
        Button btn2 = (Button) mainview.findViewById(R.id.nueva2);
        TextView texto = (TextView) mainview.findViewById(R.id.texto);
        btn1.setText("OK");
        btn2.setText(getResources().getString(R.string.ahorano));
        texto.setText(getResources().getString(R.string.tegusta));

        texto.setTypeface(mainActivity.getRegularTypeface());
        btn1.setTypeface(mainActivity.getRegularTypeface());
        btn2.setTypeface(mainActivity.getRegularTypeface());
        // The icon is shown and the zoom view hidden, so this layout serves as a plain message
        // with two buttons.
        mainview.findViewById(R.id.icono).setVisibility(View.VISIBLE);
        mainview.findViewById(R.id.zoom).setVisibility(View.GONE);

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                dialog.cancel();
                // The "quierepuntuar" flag is stored before the store page opens, so it is saved
                // even when no app can handle the intent.
                GameUtils.putString(prefs, "quierepuntuar", "1");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.evvivan.palabras"));
                // Without a store app nothing opens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Declining only closes the dialog and stores nothing, so nothing here prevents
                // the dialog from appearing after a later game.
                dialog.cancel();
            }
        });
        dialog.setContentView(mainview);
        dialog.show();

    }
}
