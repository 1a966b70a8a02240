/*
 * Hosts five tabs and swaps a newly built fragment into the container each time one is selected.
 * The fragments reach the shared database, two typefaces and the `e` object through this
 * activity's getters. onCreate must build all of these before adding the tabs, because adding the
 * first tab selects it and runs showTab at once. Whether the summary gets its sign-out button
 * depends on isSignedIn, both each time tab 0 is shown and right after signIn.
 */
package com.evvivan.palabras;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.evvivan.palabras.database.GameDatabase;
import com.evvivan.palabras.dictionary.GameUtils;
import com.evvivan.palabras.tournament.AboutFragment;
import com.evvivan.palabras.tournament.PlayFragment;
import com.evvivan.palabras.tournament.SummaryFragment;
import com.evvivan.palabras.tournament.TournamentFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.e;

/**
 * The launcher: one tab per screen (summary, play, tournament, masters, about), each fragment
 * replacing the last in the container. It holds what the fragments share: the database, the
 * fonts and the games sign-in client.
 */
public class MainActivity extends AppCompatActivity
{
    private GameDatabase dbHelper;
    /**
     * Loaded once from the app's bundled font asset and handed to fragments through
     * getRegularTypeface.
     */
    private Typeface regularTypeface;
    /**
     * A system font family, not an asset file.
     */
    private Typeface lightTypeface;
    private e googleApiClient;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Built before any tab exists, because the first tab's fragment may ask for it as soon as
        // it is added.
        dbHelper = new GameDatabase(this);
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        googleApiClient = new e(this);
        GameUtils.loadInterstitial(this);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The position is 0 to 4, in the order the labels are added below.
                showTab(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        // The first tab added is selected at once, which shows the summary.
        for (int label : new int[] {R.string.resumen, R.string.tipo1, R.string.tipo2, R.string.tipo3, R.string.about})
        {
            tabs.addTab(tabs.newTab().setText(label));
        }
    }

    /**
     * Each selection builds a new fragment rather than reusing one. Positions 2 and 3 share
     * TournamentFragment and differ only in the MODO argument.
     */
    private void showTab(int position)
    {
        Fragment fragment;
        if (position == 0) {
            fragment = new SummaryFragment();
        } else if (position == 1) {
            fragment = new PlayFragment();
        } else if (position == 4) {
            fragment = new AboutFragment();
        } else {
            fragment = new TournamentFragment();
            Bundle args = new Bundle();
            // Position 2 gives "A" and position 3 gives "C". The arguments are set before the
            // transaction, so the fragment can read them once it is attached.
            args.putString("MODO", position == 2 ? "A" : "C");
            fragment.setArguments(args);
        }
        // commitNow applies the replacement synchronously, so the fragment is in the container
        // before the sign-out check below uses it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        // The cast holds because position 0 always built a SummaryFragment above.
        if (position == 0 && isSignedIn()) {
            ((SummaryFragment) fragment).showSignOutButton();
        }
    }

    public GameDatabase getDbHelper()
    {
        return dbHelper;
    }

    public Typeface getRegularTypeface()
    {
        return regularTypeface;
    }

    public Typeface getLightTypeface()
    {
        return lightTypeface;
    }

    /** Called from the summary tab's sign-in button, so the summary is the fragment shown. */
    public void signIn()
    {
        googleApiClient.connect();
        // The summary's buttons and achievements are updated right after connect is called, on
        // whatever fragment is in the container.
        SummaryFragment summary = (SummaryFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        summary.showSignOutButton();
        summary.unlockAchievements();
    }

    public void signOut()
    {
        googleApiClient.disconnect();
    }

    public boolean isSignedIn()
    {
        return googleApiClient.isConnected();
    }

    public e getGoogleApiClient()
    {
        return googleApiClient;
    }

    public void setAdView(AdView adView)
    {
        this.adView = adView;
    }
}
