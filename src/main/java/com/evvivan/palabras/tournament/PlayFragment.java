/*
 * Lists saved matches from the database and lets the player start a new one. loadGames reads
 * opponents through Queries and switches between the list and an empty-state view. Tapping a row
 * or confirming the new-game popup calls startGame, which shows a blocking progress dialog and
 * launches PartidaActivity for a result. onActivityResult reloads the list and dismisses that
 * progress dialog, so startGame must have run first. The popup reads unlock progress decoded from
 * the "data" preference into progressData, and selectedLevel is shared between the level rows and
 * the confirm button.
 */
package com.evvivan.palabras.tournament;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.palabras.MainActivity;
import com.evvivan.palabras.PartidaActivity;
import com.evvivan.palabras.R;
import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.lists.OpponentAdapter;
import com.evvivan.palabras.database.GameState;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;

import java.util.List;

public class PlayFragment extends ListFragment
{
    /**
     * Decoded player progress. It is refreshed each time the new-game popup opens, so the locks
     * reflect the stored state at that moment.
     */
    GameState progressData;
    private OpponentAdapter gameAdapter;
    Dialog messageDialog;
    private Dialog newGameDialog;
    /**
     * The five level rows, ordered from level 1 to level 5; highlightLevel addresses them as
     * level-1.
     */
    RelativeLayout[] levelLayouts;
    SharedPreferences prefs;
    /**
     * -1 means no level has been picked yet; otherwise it holds 1 to 5. It is reset every time the
     * popup opens.
     */
    private int selectedLevel;
    /**
     * Created in startGame and dismissed in onActivityResult, which dereferences it without a null
     * check.
     */
    ProgressDialog progressDialog;
    MainActivity mainActivity;
    /**
     * Kept so that loadGames can reach the empty-state view after onCreateView has returned.
     */
    View rootView;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        mainActivity = (MainActivity) getActivity();
        // The same "GamePrefs" file that SummaryFragment reads, so progress stored there is shared
        // by both tabs.
        prefs = getActivity().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState )
    {
        rootView = inflater.inflate( R.layout.tab_jugar, container, false );

        rootView.findViewById(R.id.btn_nueva).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showNewGameDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        getActivity().setTitle( getResources().getString(R.string.tipo1) );

        // This runs here rather than in onCreateView because ListFragment.getListView needs the
        // fragment's view to be set, and that only happens after onCreateView returns.
        loadGames();

    }

    /**
     * Rebuilds the list from a fresh database query. It runs when the view is created and again
     * after each returning game.
     */
    public void loadGames()
    {
        List<Opponent> opponents = Queries.loadOpponents(mainActivity.getDbHelper());

        // With zero opponents, the nopartidas view replaces the list; otherwise the list is shown
        // and the empty view is removed from layout.
        if (opponents.size() == 0)
        {
            rootView.findViewById(R.id.nopartidas).setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.nopartidas).setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }

        // A new adapter replaces the previous one instead of updating it, so the list always shows
        // exactly the latest query result.
        gameAdapter = new OpponentAdapter(getActivity(), R.layout.elemento_lista, opponents, getActivity(), mainActivity.getRegularTypeface());
        setListAdapter(gameAdapter);

        // The listener is set again on every reload. The tapped Opponent's database id becomes the
        // game id for startGame.
        getListView().setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            public void onItemClick( AdapterView<?> parent, final View view, int position, long id)
            {
                Opponent item = (Opponent) parent.getItemAtPosition(position);
                startGame(item.getId());
            }
        });
    }

    public void showNewGameDialog()
    {
        progressData = new GameState();
        // Progress comes from the "data" preference in GamePrefs and is decoded by
        // GameState.decrypt.
        progressData.decrypt(GameUtils.getString(prefs, "data"));

        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newGameDialog = new Dialog(getActivity(), R.style.Dialog);
        final View contentView = inflater.inflate(R.layout.jugar_popup, null);

        // Clears any pick from a previous popup, so confirming without tapping a row shows the
        // snackbar.
        selectedLevel = -1;

        contentView.findViewById(R.id.btn_nueva).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code stays empty when no language radio button is checked, which also sends
                // the click to the snackbar branch.
                String code = "";
                RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.RadioGroupLang);
                switch(rg.getCheckedRadioButtonId())
                {
                    case R.id.RadioLang1:
                        code = "en";
                        break;
                    case R.id.RadioLang2:
                        code = "es";
                        break;
                    case R.id.RadioLang3:
                        code = "us";
                        break;
                    case R.id.RadioLang4:
                        code = "pt";
                        break;
                }

                // A game starts only when both a level and a language are chosen; if either is
                // missing, nothing is written to the database.
                if(selectedLevel != -1 && !code.equals(""))
                {
                    // Uses the first player returned for the language. get(0) throws if no player
                    // exists for that code.
                    String rivalName = Queries.loadPlayers(mainActivity.getDbHelper(), code, 1).get(0);

                    // Maps level to game type: levels 1 and 2 give 1, levels 3 and 4 give 2, and
                    // level 5 gives 3. For example, selectedLevel 4 yields gameType 2.
                    int gameType = 1;
                    if(selectedLevel == 3 || selectedLevel == 4)
                        gameType = 2;
                    if(selectedLevel == 5)
                        gameType = 3;

                    // The resulting string becomes the new Opponent's data, starting from the
                    // chosen level, language and game type.
                    String data = GameUtils.buildGameData("xxx", rivalName, 0, selectedLevel, code, gameType);

                    Opponent opponent = new Opponent(0, selectedLevel, rivalName, 0, 0, 0, code, "S", data);
                    // The id returned by createOpponent, not the 0 passed to the constructor, is
                    // what identifies the game for PartidaActivity.
                    int opponentId = Queries.createOpponent(mainActivity.getDbHelper(), opponent);
                    startGame(opponentId);
                    // The popup is cancelled only after the game activity has been requested, so
                    // the progress dialog is already up.
                    newGameDialog.cancel();
                }
                else
                {
                    // Anchored on the popup's own window, so the message appears over the dialog
                    // rather than the fragment behind it.
                    Snackbar.make(newGameDialog.getWindow().getDecorView().getRootView(), getString(R.string.selecidinivel), Snackbar.LENGTH_LONG ).show();
                }
            }
        });

        levelLayouts = new RelativeLayout[5];
        levelLayouts[0] = (RelativeLayout) contentView.findViewById(R.id.LR1);
        levelLayouts[1] = (RelativeLayout) contentView.findViewById(R.id.LR2);
        levelLayouts[2] = (RelativeLayout) contentView.findViewById(R.id.LR3);
        levelLayouts[3] = (RelativeLayout) contentView.findViewById(R.id.LR4);
        levelLayouts[4] = (RelativeLayout) contentView.findViewById(R.id.LR5);

        // wins[i] unlocks level i+2, so wins[0] opens level 2 and wins[3] opens level 5. Level 1
        // has no lock.
        if(!progressData.getWins()[0])
        {
            contentView.findViewById(R.id.lock2).setVisibility(View.VISIBLE);
        }
        else
        {
            contentView.findViewById(R.id.lock2).setVisibility(View.GONE);
        }

        if(!progressData.getWins()[1])
        {
            contentView.findViewById(R.id.lock3).setVisibility(View.VISIBLE);
        }
        else
        {
            contentView.findViewById(R.id.lock3).setVisibility(View.GONE);
        }

        if(!progressData.getWins()[2])
        {
            contentView.findViewById(R.id.lock4).setVisibility(View.VISIBLE);
        }
        else
        {
            contentView.findViewById(R.id.lock4).setVisibility(View.GONE);
        }

        if(!progressData.getWins()[3])
        {
            contentView.findViewById(R.id.lock5).setVisibility(View.VISIBLE);
        }
        else
        {
            contentView.findViewById(R.id.lock5).setVisibility(View.GONE);
        }

        // Level 1 has no win check, so it can always be selected.
        levelLayouts[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedLevel = 1;
                highlightLevel(selectedLevel);
            }
        });

        levelLayouts[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the same wins index as the lock icon above. A locked row shows jugarnivel
                // and leaves selectedLevel unchanged.
                if(!progressData.getWins()[0])
                    Snackbar.make(newGameDialog.getWindow().getDecorView().getRootView(), getString(R.string.jugarnivel), Snackbar.LENGTH_LONG ).show();
                else
                {
                    selectedLevel = 2;
                    highlightLevel(selectedLevel);
                }
            }
        });

        levelLayouts[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!progressData.getWins()[1])
                    Snackbar.make(newGameDialog.getWindow().getDecorView().getRootView(), getString(R.string.jugarnivel), Snackbar.LENGTH_LONG ).show();
                else
                {
                    selectedLevel = 3;
                    highlightLevel(selectedLevel);
                }
            }
        });

        levelLayouts[3].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!progressData.getWins()[2])
                    Snackbar.make(newGameDialog.getWindow().getDecorView().getRootView(), getString(R.string.jugarnivel), Snackbar.LENGTH_LONG ).show();
                else
                {
                    selectedLevel = 4;
                    highlightLevel(selectedLevel);
                }
            }
        });

        levelLayouts[4].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!progressData.getWins()[3])
                    Snackbar.make(newGameDialog.getWindow().getDecorView().getRootView(), getString(R.string.jugarnivel), Snackbar.LENGTH_LONG ).show();
                else
                {
                    selectedLevel = 5;
                    highlightLevel(selectedLevel);
                }
            }
        });

        newGameDialog.setContentView(contentView);
        newGameDialog.show();
    }

    /**
     * The non-cancelable progress dialog blocks input until onActivityResult dismisses it. The
     * opponent id travels to PartidaActivity as the "ID" extra; the request code is not checked
     * when the result comes back.
     */
    public void startGame(Integer gameId)
    {
        progressDialog = new ProgressDialog(mainActivity, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(getResources().getText(R.string.cargando_partida) + "");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent i = new Intent(mainActivity, PartidaActivity.class);
        i.putExtra("ID", gameId);
        startActivityForResult(i, 666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only. Codes 1, 2 and 3 reload the list, and code 1 also reads the
        // mensajeTeGusta extra from data to decide whether to show the rating dialog.
        switch (resultCode) {
            case 1:
                loadGames();
                if(data.getBooleanExtra("mensajeTeGusta", false))
                    showRatingDialog();
                break;
            case 2:
            case 3:
                loadGames();
                break;
        }
        // Runs for every result code, including ones the switch ignores, so the blocking dialog
        // always closes.
        progressDialog.dismiss();
    }

    /**
     * Resets all five rows to transparente3, then colours row level-1 green. For example, level 3
     * colours levelLayouts[2]. A level outside 1 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private void highlightLevel(int level)
    {
        for(RelativeLayout rl : levelLayouts)
        {
            rl.setBackgroundColor(getResources().getColor(R.color.transparente3));
        }

        levelLayouts[level-1].setBackgroundColor(getResources().getColor(R.color.transparente_verde));
    }

    /**
     * Reuses the mensaje_user layout as a rating prompt: it shows the icono view, hides the zoom
     * view, and sets fonts to the activity's regular typeface.
     */
    private void showRatingDialog()
    {
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        messageDialog = new Dialog(mainActivity, R.style.AlertTheme);
        View v = inflater.inflate(R.layout.mensaje_user, null);

        Button btn1 = (Button) v.findViewById(R.id.nueva1);
        Button btn2 = (Button) v.findViewById(R.id.nueva2);
        TextView textView = (TextView) v.findViewById(R.id.texto);

        btn1.setText("OK");
        btn2.setText(getResources().getString(R.string.ahorano));
        textView.setText(getResources().getString(R.string.tegusta));

        textView.setTypeface(mainActivity.getRegularTypeface());
        btn1.setTypeface(mainActivity.getRegularTypeface());
        btn2.setTypeface(mainActivity.getRegularTypeface());

        v.findViewById(R.id.icono).setVisibility(View.VISIBLE);
        v.findViewById(R.id.zoom).setVisibility(View.GONE);

        btn1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                messageDialog.cancel();
                // Records the acceptance as "1" under "quierepuntuar" in GamePrefs before the
                // store is opened.
                GameUtils.putString(prefs, "quierepuntuar", "1");
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri
                        .parse( "market://details?id=com.evvivan.palabras" ) );
                // Without a store app nothing opens.
                try {
                    startActivity( intent );
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                messageDialog.cancel();
            }
        });

        messageDialog.setContentView(v);
        messageDialog.show();
    }



}
