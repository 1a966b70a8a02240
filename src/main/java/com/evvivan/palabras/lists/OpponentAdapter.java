/*
 * Fills list rows for Opponent objects. For a new row, getView inflates elemento_lista, wraps its
 * five views in a holder and stores it as the row's tag; a recycled row reuses that holder. Each
 * call then writes the opponent's level icon, name, score, remaining tiles and language flag. The
 * typeface is applied once, when the holder is built, so recycled rows keep it. Rows read from the
 * same list that was handed to ArrayAdapter.
 */
package com.evvivan.palabras.lists;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivan.palabras.R;

import java.util.List;

public class OpponentAdapter extends ArrayAdapter<Opponent> {

	private List<Opponent> opponents;
	private Activity activity;
	private Typeface typeface;
	
	/**
	 * Caches the row's views so findViewById runs only once per inflated row; the typeface goes on
	 * the three text views only.
	 */
	private static class OpponentViewHolder {
		public OpponentViewHolder(TextView nombre, TextView marcador, TextView fichas, ImageView level, ImageView idioma, Typeface typeface) {
			this.nameView = nombre;
			this.scoreView = marcador;
			this.tilesView = fichas;
			this.levelView = level;
			this.languageView = idioma;
			this.nameView.setTypeface(typeface);
			this.scoreView.setTypeface(typeface);
			this.tilesView.setTypeface(typeface);
		}
		public TextView nameView;
		public TextView scoreView;
		public TextView tilesView;
		public ImageView levelView;
		public ImageView languageView;
	}

	public OpponentAdapter(Context context, int resource, List<Opponent> opponents, Activity activity, Typeface typeface) {	
	
		super(context, resource, opponents);
		this.opponents = opponents;
		this.activity = activity;
		this.typeface = typeface;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		OpponentViewHolder viewHolder;
		if(convertView==null) {

			LayoutInflater vi2=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			// Inflated with no parent, so the row is not attached here; the list attaches the
			// returned view.
			vi=vi2.inflate(R.layout.elemento_lista, null);
			viewHolder = new OpponentViewHolder(
				(TextView) vi.findViewById(R.id.opoNombre),
				(TextView) vi.findViewById(R.id.marcador),
				(TextView) vi.findViewById(R.id.numFichas),
				(ImageView) vi.findViewById(R.id.opoLevel),
				(ImageView) vi.findViewById(R.id.lang),
				typeface);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (OpponentViewHolder) vi.getTag();
		}

		Opponent oponente = opponents.get(position);
		if (oponente != null) {

			// Levels outside 1 to 5 set no image, so a recycled row keeps the previous opponent's
			// level icon.
			if (oponente.getLevel() == 1) {
				viewHolder.levelView.setImageResource(R.drawable.user1);
			} else if (oponente.getLevel() == 2) {
				viewHolder.levelView.setImageResource(R.drawable.user2);
			} else if (oponente.getLevel() == 3) {
				viewHolder.levelView.setImageResource(R.drawable.user3);
			} else if (oponente.getLevel() == 4) {
				viewHolder.levelView.setImageResource(R.drawable.user4);
			} else if (oponente.getLevel() == 5) {
				viewHolder.levelView.setImageResource(R.drawable.user5);
			}

			viewHolder.nameView.setText(oponente.getName());
			// Own score comes first: own 120 and rival 95 show as "120 - 95".
			viewHolder.scoreView.setText(oponente.getOwnScore()+ " - " + oponente.getRivalScore());
			// The tile count is turned into a string and passed as the argument of the
			// fichasquedan format string.
			viewHolder.tilesView.setText(activity.getResources().getString(R.string.fichasquedan,""+oponente.getRemainingTiles()));
			// Any other language code leaves the previous flag in place on a recycled row; a null
			// language throws NullPointerException.
			if (oponente.getLanguage().equals("es"))
				viewHolder.languageView.setImageResource(R.drawable.es);
			else
			if (oponente.getLanguage().equals("en"))
				viewHolder.languageView.setImageResource(R.drawable.en);
			else
			if (oponente.getLanguage().equals("us"))
				viewHolder.languageView.setImageResource(R.drawable.us);
			else
			if (oponente.getLanguage().equals("pt"))
				viewHolder.languageView.setImageResource(R.drawable.pt);
		}
		return vi;
	}
}
