/*
 * Drives MainActivity under Robolectric to check the Summary tab's games service and the ad
 * consent asked when a game starts. Each test starts from the bundled database, with a saved
 * progress string written to the GamePrefs preferences before the activity is built. Clicks and
 * tab switches go through helpers that idle the main looper afterwards, so posted work has run
 * before any assertion. The sign-in state is checked both on the activity and by which of the two
 * Summary buttons is visible.
 */
package com.evvivan.palabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvivan.palabras.database.GameState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.internal.GamesClientImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The Summary tab's games service (sign-in, leaderboards, achievements) and the ad consent of a new game. */
@RunWith(RobolectricTestRunner.class)
public class GamesServicesTest {
    /**
     * Rebuilt in setUp for each test, after the preferences hold the seeded progress.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Deleting the stored database makes the activity read the bundled asset, not data an
        // earlier test left.
        FreshDatabase.reset();
        // Progress: the 400-point flag, level 1 won, a level 1 best of 250 and 3 games won.
        GameState state = new GameState();
        state.getFlags()[1] = true;
        state.getWins()[0] = true;
        state.getScores()[0] = 250L;
        state.getScores()[7] = 3L;
        // commit writes synchronously, so the encrypted progress is stored before the activity is
        // built below.
        RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE)
                .edit().putString("data", state.encrypt()).commit();
        // setup() takes the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs any work the click posted, so the caller asserts on the settled
     * state.
     */
    private void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the tab as a user tap would, and the idle lets the tab's listeners finish.
     */
    private void openTab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for any TextView, Button and other subclasses included, whose text equals
     * the string exactly; it returns false if no view in the tree matches.
     */
    private boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * With in true the sign-in button must be GONE and sign-out VISIBLE; with false, the reverse.
     */
    private void assertSignedIn(boolean in) {
        assertEquals(in, activity.isSignedIn());
        assertEquals(in ? View.GONE : View.VISIBLE, activity.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, activity.findViewById(R.id.button_sign_out).getVisibility());
    }

    @Test
    public void signInAndOutSwapTheSummaryButtons() {
        // Nothing in setUp signs in, so the test starts signed out.
        assertSignedIn(false);
        click(activity.getWindow().getDecorView(), R.id.button_sign_in);
        assertSignedIn(true);
        click(activity.getWindow().getDecorView(), R.id.button_sign_out);
        assertSignedIn(false);
    }

    @Test
    public void signedInTheTabPushesProgressAndOpensTheScreens() {
        click(activity.getWindow().getDecorView(), R.id.button_sign_in);
        GamesClientImpl games = Games.a(activity.getGoogleApiClient());
        // Both records are emptied after sign-in, so only what the tab switch below sends is
        // counted.
        games.achievements.clear();
        games.scores.clear();
        // The test expects leaving and re-entering the Summary tab to send the seeded progress.
        openTab(1);
        openTab(0);

        // Equality with the whole set means exactly the two seeded achievements were sent, the
        // 400-point flag and the level 1 win, and nothing for unset entries.
        assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.achievement_get_more_than_400_points),
                activity.getString(R.string.achievement_win_level_1_game))), games.achievements);
        // The expected 250 and 3 come from scores[0] and scores[7] in setUp; comparing whole maps
        // means no other leaderboard received a score.
        Map<String, Long> scores = new HashMap<>();
        scores.put(activity.getString(R.string.leaderboard_best_result_level_1), 250L);
        scores.put(activity.getString(R.string.leaderboard_games_won), 3L);
        assertEquals(scores, games.scores);

        click(activity.getWindow().getDecorView(), R.id.imgleaderboard);
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(games.u().filterEquals(shadowOf(activity).getNextStartedActivityForResult().intent));
        click(activity.getWindow().getDecorView(), R.id.imgachievement);
        Intent achievements = Games.Achievements.getAchievementsIntent(activity.getGoogleApiClient());
        assertTrue(achievements.filterEquals(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    @Test
    public void signedOutTheScreensExplainSignInAndNothingIsSent() {
        // Both screen buttons are clicked while signed out.
        click(activity.getWindow().getDecorView(), R.id.imgleaderboard);
        click(activity.getWindow().getDecorView(), R.id.imgachievement);
        // The sign-in explanation must appear somewhere in the window, and no activity may have
        // been started by either click.
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.sign_in_why)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewGameAsksConsentOnceThenShowsTheBanner() {
        // The new-game button sits on the second tab.
        openTab(1);
        click(activity.getWindow().getDecorView(), R.id.btn_nueva);
        Dialog newGame = ShadowDialog.getLatestDialog();
        ((RadioButton) newGame.findViewById(R.id.RadioLang2)).setChecked(true);
        click(newGame.getWindow().getDecorView(), R.id.LR1);
        click(newGame.getWindow().getDecorView(), R.id.btn_nueva);
        Intent game = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Robolectric only records the started intent, so the game activity is built from it by
        // hand.
        PartidaActivity first = Robolectric.buildActivity(PartidaActivity.class, game).setup().get();
        ViewGroup banner = first.findViewById(R.id.publipartida);
        // Before consent is given, the banner must not show any view with the text Ad.
        assertFalse(shows(banner, "Ad"));
        // Choosing consPer in the consent dialog must leave an AdView as the banner's last child.
        click(consentDialog().getWindow().getDecorView(), R.id.consPer);
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);

        // Counts the dialogs shown so far, so that only those opened by the second game are
        // checked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        PartidaActivity again = Robolectric.buildActivity(PartidaActivity.class, game).setup().get();
        banner = again.findViewById(R.id.publipartida);
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);
        // None of the second game's dialogs may hold the consent option, so consent is asked only
        // once.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertNull(d.findViewById(R.id.consPer));
        }
    }

    /**
     * Returns the first dialog that is still showing and holds a consPer view, and fails the test
     * if there is none.
     */
    private Dialog consentDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.consPer) != null) return d;
        }
        throw new AssertionError("no consent dialog");
    }
}
