/*
 * Fills ranking rows for WordScore objects. A new row is inflated from elemento_clasif and its
 * views are kept in a holder stored as the tag; a recycled row reuses that holder. Each call then
 * sets the level icon, a result icon, the name, won over played, and points. The entry named "xxx"
 * shows the label from R.string.tu on a light yellow background. Every other name is split into
 * two lines on a white background. Both branches set the colour, so a recycled row never keeps the
 * wrong one.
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

public class WordListAdapter extends ArrayAdapter<WordScore> {

	private List<WordScore> words;
	private Activity activity;
	private Typeface typeface;
	private String userLabel;
	
	/**
	 * Holds the row's views so they are looked up once per inflated row; the typeface is set on
	 * the three text views only.
	 */
	private static class WordViewHolder {
		public WordViewHolder(TextView fname, TextView fjugs, TextView fpuntos, ImageView level, Typeface typeface, ImageView status) {
			this.nameView = fname;
			this.wonView = fjugs;
			this.pointsView = fpuntos;
			this.levelView = level;
			this.statusView = status;
			this.nameView.setTypeface(typeface);
			this.wonView.setTypeface(typeface);
			this.pointsView.setTypeface(typeface);
		}
		public TextView nameView;
		public TextView wonView;
		public TextView pointsView;
		public ImageView levelView;
		public ImageView statusView;
	}

	public WordListAdapter(Context context, int resource, List<WordScore> words, Activity activity, Typeface typeface) {	
	
		super(context, resource, words);
		this.words = words;
		this.activity = activity;
		// Label shown instead of the name for the user's "xxx" entry.
		userLabel = context.getResources().getString(R.string.tu);
		this.typeface = typeface;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		WordViewHolder viewHolder;
		if(convertView==null) {

			LayoutInflater vi2=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			// A null parent means the row is not attached during inflation.
			vi=vi2.inflate(R.layout.elemento_clasif, null);
			viewHolder = new WordViewHolder(
					(TextView) vi.findViewById(R.id.nombre), 
					(TextView) vi.findViewById(R.id.ganjug), 
					(TextView) vi.findViewById(R.id.puntos), 
					(ImageView) vi.findViewById(R.id.level),
					typeface,
					(ImageView) vi.findViewById(R.id.estado));
			vi.setTag(viewHolder);
		} else {
			viewHolder = (WordViewHolder) vi.getTag();
		}
		
		// The name is rebuilt on every call, so a recycled row never shows a stale name.
		String nombre = "";
		int espacio;

		WordScore palabra = words.get(position);
		if (palabra != null) {

			// A level outside 1 to 5 sets no image, so a recycled row keeps its earlier level
			// icon.
			if (palabra.getLevel() == 1) {
				viewHolder.levelView.setImageResource(R.drawable.user1);
			} else if  (palabra.getLevel() == 2) {
				viewHolder.levelView.setImageResource(R.drawable.user2);
			} else if  (palabra.getLevel() == 3) {
				viewHolder.levelView.setImageResource(R.drawable.user3);
			} else if  (palabra.getLevel() == 4) {
				viewHolder.levelView.setImageResource(R.drawable.user4);
			} else if  (palabra.getLevel() == 5) {
				viewHolder.levelView.setImageResource(R.drawable.user5);
			}

			// Results 1, -1 and 0 each pick an icon; any other value hides it. A reused row may
			// come hidden, so the icon is shown first.
			viewHolder.statusView.setVisibility(View.VISIBLE);
			if (palabra.getResult() == 1) {
				viewHolder.statusView.setImageResource(R.drawable.ganar);
			} else if (palabra.getResult() == -1) {
				viewHolder.statusView.setImageResource(R.drawable.perder);
			} else if (palabra.getResult() == 0) {
				viewHolder.statusView.setImageResource(R.drawable.enjuego);
			} else {
				viewHolder.statusView.setVisibility(View.GONE);
			}
			
			// The user entry is matched by exact name; a null name throws NullPointerException
			// here.
			if (palabra.getName().equals("xxx")) { 
				nombre = userLabel;
				// The colour is resolved from resources on each call, through the deprecated
				// single-argument getColor.
				vi.findViewById(R.id.filaclas).setBackgroundColor(vi.getResources().getColor(R.color.amarillo_claro));
			} else {
				// Every other name must contain a space, or indexOf gives -1 and substring throws.
				// Only the first space becomes a line break: "ab cd ef" shows "ab" over "cd ef".
				espacio = palabra.getName().indexOf(' ');
				nombre = palabra.getName().substring(0,espacio) + "\n"+ palabra.getName().substring(espacio+1);
				vi.findViewById(R.id.filaclas).setBackgroundColor(vi.getResources().getColor(R.color.blanco));
			}
			viewHolder.nameView.setText(nombre);
			// Shown as games won over games played, e.g. "3/5".
			viewHolder.wonView.setText(palabra.getWon()+"/"+palabra.getPlayed());
			// Concatenation with an empty string turns the int into its decimal text, for example
			// 240 becomes "240".
			viewHolder.pointsView.setText(""+palabra.getPoints());

		}
		return vi;
	}
}
