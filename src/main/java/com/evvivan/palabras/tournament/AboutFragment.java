/*
 * Shows the About tab and wires its four buttons. One opens a help dialog, two send ACTION_VIEW
 * intents for market: store listings, and one shares plain text through the system chooser. The
 * help dialog is rebuilt by createHelpDialog on every tap and kept in helpDialog, so the dialog's
 * own button listeners can cancel it. Each store launch catches ActivityNotFoundException, so the
 * tap returns normally even when no app can handle the link.
 */
package com.evvivan.palabras.tournament;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvivan.palabras.MainActivity;
import com.evvivan.palabras.PalabrasApp;
import com.evvivan.palabras.R;

public class AboutFragment extends Fragment
{
    /**
     * Host activity, cast in onCreate; the cast throws ClassCastException unless the fragment is
     * attached to MainActivity.
     */
    MainActivity mainActivity;
    /**
     * Holds the most recently built help dialog. Both createHelpDialog and the click handler
     * assign it, so the inner button listeners cancel that latest instance.
     */
    private Dialog helpDialog;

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
        // The title is reset each time the view is created, so it is correct again when the user
        // returns to this tab.
        getActivity().setTitle( getResources().getString(R.string.about) );
        View v=  inflater.inflate( R.layout.tab_acercade, container, false );

        v.findViewById(R.id.boton_ayuda).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog and layout are built on every tap instead of being reused; the
                // earlier instance is simply replaced in the field.
                helpDialog = createHelpDialog();
                helpDialog.show();
            }
        });

        v.findViewById(R.id.boton_valora).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Adding "" turns the CharSequence from getText into a plain String, which drops
                // any styled spans.
                share.putExtra( Intent.EXTRA_SUBJECT, getResources().getText( R.string.app_name ) + "");
                // The compartemensa resource is used as a String.format pattern, and the store web
                // address is its only argument.
                share.putExtra(Intent.EXTRA_TEXT, String.format( getResources().getText( R.string.compartemensa ) + "", "https://play.google.com/store/apps/details?id=com.evvivan.palabras"));
                share.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, R.drawable.logo72);
                // createChooser asks the user to pick a target app on every share, with the
                // comparte text as the chooser title.
                startActivity(Intent.createChooser(share, getResources().getText(R.string.comparte)));
            }
        });

        // Same launch-and-ignore pattern as the rate button, but with a different package id in
        // the market: URI.
        v.findViewById(R.id.linterna).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri
                        .parse( "market://details?id=com.evvivan.flashlight" ) );
                // Without a store app nothing opens.
                try {
                    startActivity( intent );
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        return v;
    }

    /**
     * Builds the help dialog but does not show it; the caller shows it. It also stores the dialog
     * in helpDialog before the listeners can run.
     */
    private Dialog createHelpDialog()
    {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        helpDialog = new Dialog(getActivity(), R.style.Dialog);
        // Inflated with a null parent because there is no container yet; setContentView attaches
        // the view later.
        View v = inflater.inflate( R.layout.help, null );

        final Button btn1 = (Button) v.findViewById( R.id.helpbt1 );
        final Button btn2 = (Button) v.findViewById( R.id.helpbt2 );

        btn1.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                // Both buttons play the same PalabrasApp sound before closing the dialog.
                PalabrasApp.playSound(4);
                helpDialog.cancel();
            }
        } );

        btn2.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                PalabrasApp.playSound(4);
                // The dialog is cancelled before the store intent is sent, so it is already gone
                // when the user comes back from the store.
                helpDialog.cancel();
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri
                        .parse( "market://details?id=com.evvivan.palabras" ) );
                // Without a store app nothing opens.
                try {
                    startActivity( intent );
                } catch (ActivityNotFoundException e) {
                }
            }
        } );


        // The content is attached only after both listeners are wired, and the dialog is handed
        // back unshown.
        helpDialog.setContentView( v );

        return helpDialog;

    }


}
