/*
 * Shows the player summary tab: a reputation icon and value, counters taken from decoded progress
 * data, and Google Play Games sign-in, leaderboard and achievement buttons. onCreateView loads
 * GamePrefs and a fresh GameState, wires the buttons, then calls unlockAchievements and
 * updateStats, and each of those decodes the "data" preference again. The leaderboard and
 * achievement screens open only when MainActivity reports a signed-in user; otherwise a snackbar
 * asks the user to sign in. unlockAchievements maps flags, wins and scores by index onto three
 * parallel string arrays, so their order must match GameState's arrays.
 */
package com.evvivan.palabras.tournament;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.evvivan.palabras.MainActivity;
import com.evvivan.palabras.R;
import com.evvivan.palabras.database.GameState;
import com.evvivan.palabras.dictionary.GameUtils;

public class SummaryFragment extends Fragment
{
    /**
     * One request code is shared by the leaderboard and achievement screens.
     */
    final int requestCode = 9831;
    GameState progressData;
    SharedPreferences prefs;
    MainActivity mainActivity;
    View rootView;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState )
    {
        getActivity().setTitle(getResources().getString(R.string.app_name));
        rootView = inflater.inflate( R.layout.tab_resumen, container, false );
        prefs = mainActivity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        // Created once per view and refilled by decrypt in both updateStats and
        // unlockAchievements.
        progressData = new GameState();

        //Google signout button

        Button btsignout = (Button) rootView.findViewById(R.id.button_sign_out);
        btsignout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sign-in button is shown straight after the signOut call returns, without
                // waiting for a callback.
                mainActivity.signOut();
                showSignInButton();
            }
        });

        //Google sign in button
        SignInButton btsignin = (SignInButton) rootView.findViewById(R.id.button_sign_in);
        btsignin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mainActivity.signIn();

            }
        });

        //Google Leaderboard button
        ImageView btleaderboard = (ImageView) rootView.findViewById(R.id.imgleaderboard);
        btleaderboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a signed-in user, the snackbar is shown on the activity's root view
                // instead of opening the screen.
                if (mainActivity.isSignedIn())
                {
                    startActivityForResult(Games.Leaderboards.a(mainActivity.getGoogleApiClient()), requestCode);
                }
                else
                {
                    Snackbar.make(mainActivity.getWindow().getDecorView().getRootView(), getString(R.string.sign_in_why), Snackbar.LENGTH_LONG ).show();
                }
            }
        });

        //Google achievement button
        ImageView btachievement = (ImageView) rootView.findViewById(R.id.imgachievement);
        btachievement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mainActivity.isSignedIn())
                {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mainActivity.getGoogleApiClient()), requestCode);
                }
                else
                {
                    Snackbar.make(mainActivity.getWindow().getDecorView().getRootView(), getString(R.string.sign_in_why), Snackbar.LENGTH_LONG ).show();
                }
            }
        });

        unlockAchievements();
        updateStats();

        return rootView;
    }

    /**
     * Re-decodes progress and fills the view. The score indices shown are 5 (tournament), 6
     * (masters), 9 (rewards), 7 (won) and 8 (lost), matching the positions in the leaderboards
     * array of unlockAchievements.
     */
    public void updateStats()
    {
        progressData.decrypt(GameUtils.getString(prefs, "data"));

        ImageView ib = (ImageView) rootView.findViewById(R.id.imgrepu);
        // The average reputation text may use a comma as its decimal separator, so the comma is
        // swapped for a dot before parseDouble. For example, "3,5" becomes 3.5.
        double repu = Double.parseDouble(GameUtils.getAverageReputation(prefs).replace(',', '.'));
        int img = GameUtils.getUserIcon(repu);
        ib.setImageResource(img);

        ((TextView) rootView.findViewById(R.id.repuValor)).setText(String.format(getResources().getString(R.string.repuValor), GameUtils.getAverageReputation(prefs)));
        ((TextView) rootView.findViewById(R.id.torneoValor)).setText(progressData.getScores()[5] + "");
        ((TextView) rootView.findViewById(R.id.maestrosValor)).setText(progressData.getScores()[6] + "");
        ((TextView) rootView.findViewById(R.id.rewardsValor)).setText(progressData.getScores()[9] + "");
        ((TextView) rootView.findViewById(R.id.numgan)).setText(progressData.getScores()[7] + "");
        ((TextView) rootView.findViewById(R.id.numper)).setText(progressData.getScores()[8] + "");

        ((TextView) rootView.findViewById(R.id.repuValor)).setTypeface(mainActivity.getLightTypeface());
        ((TextView) rootView.findViewById(R.id.torneoValor)).setTypeface(mainActivity.getLightTypeface());
        ((TextView) rootView.findViewById(R.id.rewardsValor)).setTypeface(mainActivity.getLightTypeface());
        ((TextView) rootView.findViewById(R.id.maestrosValor)).setTypeface(mainActivity.getLightTypeface());
        ((TextView) rootView.findViewById(R.id.numgan)).setTypeface(mainActivity.getLightTypeface());
        ((TextView) rootView.findViewById(R.id.numper)).setTypeface(mainActivity.getLightTypeface());
    }

	/*
     * Google Play Games methods
	 */

    public void showSignInButton()
    {
        // Shows the sign-in button and hides the sign-out button; showSignOutButton does the
        // reverse. Both need rootView, so they only work after onCreateView.
        rootView.findViewById(R.id.button_sign_in).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.button_sign_out).setVisibility(View.GONE);
    }

    public void showSignOutButton()
    {
        rootView.findViewById(R.id.button_sign_in).setVisibility(View.GONE);
        rootView.findViewById(R.id.button_sign_out).setVisibility(View.VISIBLE);
    }

    public void unlockAchievements()
    {
        // Indexed by getFlags(), so entry i unlocks when flags[i] is true; the flags array must
        // not be longer than these four entries.
        String[] achievements = {getResources().getString(R.string.achievement_get_more_than_300_points), getResources().getString(R.string.achievement_get_more_than_400_points), getResources().getString(R.string.achievement_get_more_than_500_points), getResources().getString(R.string.achievement_get_more_than_600_points)};
        // Indexed by getWins(): wins[i] unlocks the "win level i+1" achievement, with the last two
        // entries for tournament wins. This matches the level locks in PlayFragment.
        String[] achievements2 = {getResources().getString(R.string.achievement_win_level_1_game), getResources().getString(R.string.achievement_win_level_2_game), getResources().getString(R.string.achievement_win_level_3_game), getResources().getString(R.string.achievement_win_level_4_game), getResources().getString(R.string.achievement_win_level_5_game), getResources().getString(R.string.achievement_win_a_tournament), getResources().getString(R.string.achievement_win_the_5_masters_tournament)};

        // Indexed by getScores(). Entry 8 is an empty string, and the check below skips it, so
        // scores[8] is never sent.
        String[] leaderboards = {getResources().getString(R.string.leaderboard_best_result_level_1), getResources().getString(R.string.leaderboard_best_result_level_2), getResources().getString(R.string.leaderboard_best_result_level_3), getResources().getString(R.string.leaderboard_best_result_level_4), getResources().getString(R.string.leaderboard_best_result_level_5), getResources().getString(R.string.leaderboard_best_tournament), getResources().getString(R.string.leaderboard_best_5_masters_tournament), getResources().getString(R.string.leaderboard_games_won), "", getResources().getString(R.string.leaderboard_rewards)};

        progressData.decrypt(GameUtils.getString(prefs, "data"));
        // Nothing is unlocked or submitted while signed out; the stored progress is left as it is.
        if (mainActivity.isSignedIn() && progressData != null)
        {
            for (int i = 0; i < progressData.getFlags().length; i++)
            {
                if (progressData.getFlags()[i])
                {
                    Games.Achievements.unlock(mainActivity.getGoogleApiClient(), achievements[i]);
                }
            }

            for (int i = 0; i < progressData.getWins().length; i++)
            {
                if (progressData.getWins()[i])
                {
                    Games.Achievements.unlock(mainActivity.getGoogleApiClient(), achievements2[i]);
                }
            }

            for (int i = 0; i < progressData.getScores().length; i++)
            {
                // Only positive scores with a non-empty leaderboard id are passed on. For example,
                // scores[8] = 3 is skipped because leaderboards[8] is "".
                if (progressData.getScores()[i] > 0 && !leaderboards[i].equals(""))
                {
                    Games.Leaderboards.a(mainActivity.getGoogleApiClient(), leaderboards[i], progressData.getScores()[i]);
                }
            }
        }
    }
}
