/*
 * Static helpers for a word-board game: random numbers and score formatting, a 0-to-5 player
 * reputation kept as a '#'-separated history in SharedPreferences, scoring of placed words from
 * LanguageData's letter values and cell types, letter lists and permutations, '#'-separated save
 * strings, and ad and consent handling. addReputation turns a best score into a rating using
 * getThresholds and appends it to the "repu" history; getAverageReputation averages that history
 * and getUserIcon maps a rating to an icon. buildGameData (new game) and buildSaveData (game in
 * progress) write the same six-section layout. requestConsent and loadInterstitial ask the consent
 * SDK for a status before loading ads, and showConsentDialog records the user's choice and then
 * shows the banner.
 */
package com.evvivan.palabras.dictionary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvivan.palabras.MainActivity;
import com.evvivan.palabras.R;
import com.evvivan.palabras.view.BoardCell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class GameUtils {

	// Size of the rack that holds player tiles
	public static int rackSize = 7;
	// Size of the cells board (linear)
	public static int boardSize = 15;
	// Width of the score board
	public static int boardWidth = 15;
	// Rating user levels (icons)
	public static int ratingLevels = 5;
	
	static boolean adsEnabled = true;

	//Generates a random number
	public static int randomInt(int min, int max) {
		// Both bounds are inclusive. For example, with randomInt(1, 2), Math.random() is in [0,1),
		// so times 2 it lies in [0,2). The cast truncates that to 0 or 1, and adding 1 gives 1 or
		// 2.
		return (int) (Math.random() * ((max - min) + 1)) + min;
	}

	//Format score to string
	public static String formatScore(double score) {
		// DecimalFormat uses the default locale, so the separator may be a comma (for example
		// "2,50"); getAverageReputation turns it back into a dot before parsing.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(score);
	}

	
	/**
	 * Maps a move's best score onto the 0 to 5 scale by linear interpolation inside the band of
	 * thresholds it falls in. Example with move 1 (thresholds 261, 325, 370, 398, 466): 340 lies
	 * between 325 and 370, so the rating is 2 + 15/45 = 2.33; 130 gives 130/261 = 0.50; 466 or
	 * more gives 5.
	 */
	public static String addReputation(SharedPreferences archivo,int move, int maxscore) {
		double score;
		double[] repu = getThresholds(move);

		double max = maxscore;

		// At exactly repu[0] this branch gives 261/261 = 1.0, the same value the next band starts
		// at, so the scale has no jump there.
		if (maxscore <= repu[0]) {
			score = 0.0 + max/repu[0];
		}

		else if (maxscore >= repu[0] && maxscore < repu[1])
			score = 1 + (max - repu[0]) / (repu[1] - repu[0]);
		else if (maxscore >= repu[1] && maxscore < repu[2])
			score = 2 + (max - repu[1]) / (repu[2] - repu[1]);
		else if (maxscore >= repu[2] && maxscore < repu[3])
			score = 3 + (max - repu[2]) / (repu[3] - repu[2]);
		else if (maxscore >= repu[3] && maxscore < repu[4])
			score = 4 + (max - repu[3]) / (repu[4] - repu[3]);
		else
			score = 5.0;

		// The history is formatted ratings, each followed by '#', such as "2,33#4,10#"; a key that
		// was never written reads as "".
		String repuHist = getString(archivo, "repu");
		if (repuHist.length() > 0) {

			// Keep the history short by dropping the oldest entry
			StringTokenizer tokens = new StringTokenizer(repuHist, "#");
			if (tokens.countTokens() >= 10) {
				// Cuts the first entry and its '#', so ten entries remain once the new one is added.
				repuHist = repuHist.substring(repuHist.indexOf("#") + 1);
			}

			repuHist = repuHist + formatScore(score);
			repuHist = repuHist + "#";
		} else {

			repuHist = formatScore(score) + "#";
		}

		// The stored history is what getAverageReputation reads; the caller gets only this move's
		// rating.
		putString(archivo, "repu", repuHist);
		return formatScore(score);

	}

	/**
	 * Parses every '#'-terminated entry, after swapping a comma separator for a dot, and returns
	 * the formatted mean. Example: "2,00#3,00#" gives (2 + 3) / 2 = 2.5, formatted as "2,50" or
	 * "2.50" depending on locale. A missing or empty history returns the plain string "0", not
	 * "0.00".
	 */
	public static String getAverageReputation(SharedPreferences archivo) {
		String repuHist = getString(archivo, "repu");
		double score = 0;
		int count = 0;
		String repuMedia = "0";
		if (repuHist != null && repuHist.length() > 0) {

			StringTokenizer tokens = new StringTokenizer(repuHist, "#");
			String repu = "";
			while (tokens.hasMoreElements()) {

				repu = tokens.nextToken();
				repu = repu.replace(',', '.');
				score = score + Double.parseDouble(repu);
				count++;
			}

			if (count > 0) {
				score = score / count;
			}

			repuMedia = formatScore(score);
		}

		return repuMedia;
	}
	
	// Refreshes the stored ad probability at most once a day
	public static void fetchAdProbability(final String url,final SharedPreferences settings) {
		// The network read runs on its own thread, so the caller returns at once and the stored
		// value changes later.
		Thread t = new Thread() {
			public void run() {
				try {
					String key = "probabilidadAD";
					// Seeding "0" lets the parse succeed on first use, and now minus 0 is always
					// more than a day, so the first call always fetches.
					if(getString(settings, "entrahoy").equals(""))
					{
						putString(settings, "entrahoy", "0");
					}
					// "entrahoy" holds the time of the last successful fetch in milliseconds.
					long last = Long.parseLong(getString(settings, "entrahoy"));
	
					long now = (new Date().getTime());
					// At most once a day. The timestamp is only updated after a successful
					// read, so a failed fetch is retried on the next call.
					if ((now-last) > DateUtils.DAY_IN_MILLIS) {
						URL url2 = new URL(url);
						try (BufferedReader in = new BufferedReader(new InputStreamReader(
								url2.openStream()))) {
	
							// Only the first line of the response is kept; if there is none,
							// readLine returns null and the concatenation stores the text "null".
							String probAD = "" + in.readLine();
							putString(settings, key, probAD);
						}
						putString(settings, "entrahoy", ""+(new Date().getTime()));
					
					}

				} catch (Exception e) {
					// Any failure (bad URL, network error, unparsable timestamp) stores "50", and
					// "entrahoy" is not touched.
					putString(settings, "probabilidadAD", "50");
				}
			}
		};
		

		t.start();
	}
	
	

	/**
	 * commit() writes synchronously before returning; both the UI code and the fetch thread go
	 * through this helper.
	 */
	public static void putString(SharedPreferences arch, String cadena,
			String valor) {
		SharedPreferences.Editor editor = arch.edit();
		editor.putString(cadena, valor);
		editor.commit();
	}

	/**
	 * Returns "" instead of null for an absent key, so callers can call length() or equals()
	 * straight away.
	 */
	public static String getString(SharedPreferences archivo, String cadena) {
		String res = "";
		if (archivo.contains(cadena)) {
			res = archivo.getString(cadena, "");
		}

		return res;
	}

	/**
	 * Bands are closed on the upper side: up to 1.0 gives user1, (1,2] user2, (2,3] user3, (3,4]
	 * user4, and above 4 user5. For example, 2.33 gives user3. The five icons match ratingLevels.
	 */
	public static int getUserIcon(double repuNumber) {
		int user_icon = R.drawable.user1;

		if (repuNumber <= 1.0)
			user_icon = R.drawable.user1;
		else if (repuNumber > 1.0 && repuNumber <= 2.0)
			user_icon = R.drawable.user2;
		else if (repuNumber > 2.0 && repuNumber <= 3.0)
			user_icon = R.drawable.user3;
		else if (repuNumber > 3.0 && repuNumber <= 4.0)
			user_icon = R.drawable.user4;
		else if (repuNumber > 4.0)
			user_icon = R.drawable.user5;
		
		return user_icon;
	}

	/**
	 * Characters that have no entry in letterScores add nothing, and an empty array returns 0.
	 */
	public static int sumLetterValues(char[] wordLetters) {

		int total = 0;
		int valorselement = 0;
		Map<String, Integer> valors = LanguageData.letterScores;

		if (wordLetters.length != 0) {
			for (int i = 0; i < wordLetters.length; i++) {
				if (valors.containsKey(wordLetters[i] + ""))
					valorselement = valors.get(wordLetters[i] + "");
				else
					continue;
				total = total + valorselement;
			}
		}

		return total;
	}

	 /**
	  * Scores a word at its TrieNode row, column and direction. A ' ' in currentWord marks a cell
	  * the word fills with a new tile. Only new tiles get cell effects, and they are counted in
	  * lletres. The word must fit inside the arrays from its start cell in its direction. A
	  * direction other than 'H' or 'V' scores 0.
	  */
	 public static int scorePlacedWord(TrieNode word, char[][] currentWord,
	 int[][] representant) {
	
	 String valor = "";
	 int valorword = 0;
	
	 // An empty word returns 0 without touching the node's stored score.
	 if (word.getWord().length() == 0)
	 return valorword;
	
	 char[] mot = word.getWord().toCharArray();
	 int x = word.getRow();
	 int y = word.getColumn();
	 int paraula3x = 0;
	 int paraula2x = 0;
	 int casellaC = 0;
	 int casellaB = 0;
	 int casellaA = 0;
	
	 int lletres = 0;
	
	 Map<String, Integer> valors = LanguageData.letterScores;
	
	 // calculamos el valor de la palabra con la tabla de valores
	 // casilleros especiales. desde
	 if (word.getDirection() == 'H') // si es una palabra horizontal
	 {
	 for (int i = 0; i < mot.length; i++) {
	 valor = "" + mot[i];
	 if (currentWord[x][y + i] == ' ') // contamos las letras
	 // que han sido
	 // introducidas por
	 // el usuario
	 {
	 int valors2 = 0;
	 // A blank tile scores 0 but still counts as a placed tile and still triggers its cell's word
	 // multiplier or bonus.
	 if (!LanguageData.isBlankTile(valor))
	 valors2 = valors.get(valor);

	 lletres = lletres + 1;
	 // Types "2" and "3" multiply the letter at once. Types "4" and "5" are counted here and
	 // applied to the whole word after the loop. Types "C", "B" and "A" are counted here as flat
	 // bonuses added at the end.
	 if (LanguageData.cellTypes[x][y + i].equals("")) // mira el tipo de
	 // casillero en
	 // el actual
	 // board (si hay
	 // algun
	 // casillero
	 // especial)
	 {
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("2")) {
	 valorword = valorword + valors2 * 2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("3")) {
	 valorword = valorword + valors2 * 3;
	 } else if (LanguageData.cellTypes[x][y + i].equals("4")) {
	 paraula2x = paraula2x + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("5")) {
	 paraula3x = paraula3x + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("C")) {
	 casellaC = casellaC + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("B")) {
	 casellaB = casellaB + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x][y + i].equals("A")) {
	 casellaA = casellaA + 1;
	 valorword = valorword + valors2;
	 }
	 } else {
	 int valors3 = 0;
	
	 // Tiles already on the board add their face value with no cell effect, and only where
	 // representant is nonzero.
	 if (representant[x][y + i] != 0)
	 valors3 = valors.get(valor);
	
	 valorword = valorword + valors3; // calculamos el valor
	 // de las letras ya
	 // puestas en el
	 // board
	 // anteriormente
	 }
	
	 }
	 }
	 if (word.getDirection() == 'V') // si es una palabra vertical
	 {
	 for (int i = 0; i < mot.length; i++) {
	 valor = "" + mot[i];
	
	 // Same rules as the horizontal branch, walking down the rows instead of across the columns.
	 if (currentWord[x + i][y] == ' ') {
	 int valors2 = 0;
	 if (!LanguageData.isBlankTile(valor))
	 valors2 = valors.get(valor);
	
	 lletres = lletres + 1;
	 if (LanguageData.cellTypes[x + i][y].equals("")) {
	 valorword = valorword + valors2;
	
	 } else if (LanguageData.cellTypes[x + i][y].equals("2")) {
	 valorword = valorword + valors2 * 2;
	 } else if (LanguageData.cellTypes[x + i][y].equals("3")) {
	 valorword = valorword + valors2 * 3;
	 } else if (LanguageData.cellTypes[x + i][y].equals("4")) {
	 paraula2x = paraula2x + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x + i][y].equals("5")) {
	 paraula3x = paraula3x + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x + i][y].equals("C")) {
	 casellaC = casellaC + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x + i][y].equals("B")) {
	 casellaB = casellaB + 1;
	 valorword = valorword + valors2;
	 } else if (LanguageData.cellTypes[x + i][y].equals("A")) {
	 casellaA = casellaA + 1;
	 valorword = valorword + valors2;
	 }
	 } else {
	 int valors3 = 0;
	
	 if (representant[x + i][y] != 0)
	 valors3 = valors.get(valor);
	
	 valorword = valorword + valors3; // calculamos el estado del
	 // board con las letras
	 // kolocadas anteriormente
	 }
	 }
	 }
	
	 // Each multiplier cell scales the summed letters. Example: letters summing 8 with one "4"
	 // cell give 16; two "4" cells give 8*2*2 = 32; one "4" and one "5" give 8*2*3 = 48.
	 if (paraula2x > 0) // multiplicamos el puntaje por los casilleros
	 // de palabra doble
	 {
	 valorword = valorword * paraula2x * 2;
	 }
	 if (paraula3x > 0) {
	 valorword = valorword * paraula3x * 3;
	 }
	
	 // The stored score excludes the seven-letter and C/B/A bonuses below. scoreDescending sorts
	 // on this stored value.
	 word.setScore(valorword);
	
	 // Placing all seven rack tiles adds 40 after the multipliers. Example: a word stored as 16
	 // returns 56.
	 if (lletres == 7) {
	 valorword = valorword + 40;
	 }
	
	 // Each "C" cell adds 10, each "B" adds 20 and each "A" adds 10, regardless of the letter on
	 // it.
	 if (casellaC > 0) {
	 valorword = valorword + casellaC * 10;
	 }
	
	 if (casellaB > 0) {
	 valorword = valorword + casellaB * 20;
	 }
	
	 if (casellaA > 0) {
	 valorword = valorword + casellaA * 10;
	 }
	
	 return valorword;
	 }

	/**
	 * Builds a new list on each call, with one single-character string per entry of the language's
	 * tile array. Codes other than "es", "en" and "pt" fall back to defaultLetters.
	 */
	public static List<String> getLetters(String language) {

		List<String> letters = new ArrayList<String>();

		if (language.equals("es")) {
			for (char c : LanguageData.spanishLetters) {
				letters.add("" + c);
			}

		} else if (language.equals("en")) {
			for (char c : LanguageData.englishLetters) {
				letters.add("" + c);
			}

		} else if (language.equals("pt")) {
			for (char c : LanguageData.portugueseLetters) {
				letters.add("" + c);
			}

		} else {

			for (char c : LanguageData.defaultLetters) {
				letters.add("" + c);
			}

		}

		return letters;
	}

	/**
	 * Ordered pairs from distinct positions, n*(n-1) in all. Example: ["a","b","c"] gives ab, ac,
	 * ba, bc, ca, cb. A letter repeated at two positions yields repeated strings.
	 */
	public static List<String> makePairs(List<String> letters) {

		List<String> pair = new ArrayList<String>();

		for (int i = 0; i < letters.size(); i++)
			for (int j = 0; j < letters.size(); j++) {
				if (i != j) {
					pair.add(letters.get(i) + letters.get(j));
				}
			}

		return pair;

	}

	/**
	 * Ordered triples from three distinct positions, n*(n-1)*(n-2) in all; seven tiles give 7*6*5
	 * = 210 strings.
	 */
	public static List<String> makeTriples(List<String> letters) {

		List<String> triple = new ArrayList<String>();

		for (int i = 0; i < letters.size(); i++)
			for (int j = 0; j < letters.size(); j++)
				for (int k = 0; k < letters.size(); k++) {
					if (i != j && i != k && j != k) {
						triple.add(letters.get(i) + letters.get(j)
								+ letters.get(k));
					}
				}

		return triple;

	}

	/**
	 * Each string must be non-empty, or charAt(0) throws.
	 */
	public static char[] firstChars(List<String> letters) {
		char[] caract = new char[letters.size()];
		for (int i = 0; i < letters.size(); i++) {

			caract[i] = letters.get(i).charAt(0);
		}

		return caract;

	}

	/**
	 * Serializes the game as six sections, each ending in '#': board letters, board scores, bag,
	 * first rack, second rack and general data. boardLayout must hold boardSize row LinearLayouts
	 * whose children are BoardCells, or the casts fail.
	 */
	public static String buildSaveData(LinearLayout boardLayout,
			PlayerRack firstRack, PlayerRack secondRack, List<String> bag,
			int firstMovesCount, String language) {

		StringBuilder boardLetters = new StringBuilder();
		StringBuilder boardScores = new StringBuilder();
		StringBuilder bag2 = new StringBuilder();
		StringBuilder firstRack2 = new StringBuilder();
		StringBuilder secondRack2 = new StringBuilder();
		StringBuilder general = new StringBuilder();

		for (int i = 0; i < boardSize; i++) {

			LinearLayout rowLayout = (LinearLayout) boardLayout.getChildAt(i);

			for (int j = 0; j < boardSize; j++) {

				BoardCell cell = (BoardCell) rowLayout.getChildAt(j);
				// Only cells of kind 3 holding exactly one character are saved. Every other cell
				// writes " ,", so each board section always has 15*15 = 225 entries in row-major
				// order.
				if (cell.letterView.getText().toString().length() == 1
						&& cell.kind == 3) {
					boardLetters.append(cell.letterView.getText().toString() + ",");

					if (cell.scoreView.getText().length() == 0) {
						boardScores.append(" ,");
					} else {
						boardScores.append(cell.scoreView.getText() + ",");
					}

				} else {

					boardLetters.append(" ,");
					boardScores.append(" ,");
				}
			}

		}

		for (int i = 0; i < bag.size(); i++) {
			bag2.append(bag.get(i) + ",");
		}

		// The placeholder keeps the bag section non-empty when the bag has run out.
		if (bag.size() == 0) {
			bag2.append(" ,");
		}
		/*
		 * Saves the racks to strings
		 */
		firstRack2.append(firstRack.getCode()).append(",")
		.append(firstRack.getScore()).append(",");
		// Rack fields are, in order: code, score, last score, level, best score, stats, then
		// tiles. buildGameData writes the same order.
		firstRack2.append(firstRack.getLastScore()).append(",")
		.append(firstRack.getLevel()).append(",");
		firstRack2.append(firstRack.getBestScore()).append(",");
		firstRack2.append(firstRack.statsToString())
		.append(",");

		// Tiles are concatenated into one field with no separator; an empty rack writes a single
		// space instead.
		for (int i = 0; i < firstRack.getTiles().size(); i++) {

			firstRack2.append(firstRack.getTiles().get(i));
				
		}

		if (firstRack.getTiles().size() == 0) {

			firstRack2.append(" ");
			
		}

		firstRack2.append(",");
		
		secondRack2.append(secondRack.getCode()).append(",")
		.append(secondRack.getScore()).append(",");
		secondRack2.append(secondRack.getLastScore()).append(",")
		.append(secondRack.getLevel()).append(",");
		secondRack2.append(secondRack.getBestScore()).append(",");
		secondRack2.append(secondRack.statsToString())
		.append(",");

		for (int i = 0; i < secondRack.getTiles().size(); i++) {

			secondRack2.append(secondRack.getTiles().get(i));
					
		}

		
		if (secondRack.getTiles().size() == 0) {

			secondRack2.append(" ");
		}
		
		secondRack2.append(",");
		
		
		// The general section holds the language, firstMovesCount and the first rack's bonus
		// count.
		general.append(language).append(",").append(firstMovesCount).append(",").append(firstRack.getBonusCount());

		
		return boardLetters.toString() + "#" + boardScores.toString() + "#"
				+ bag2.toString() + "#" + firstRack2.toString() + "#"
				+ secondRack2.toString() + "#" + general.toString() + "#";

	}

	/**
	 * Builds the save string for a fresh game in the layout buildSaveData writes. The player's
	 * rack gets advantage 0 and the rival's rack gets the given advantage. Both are filled from
	 * the language's letter list, and whatever remains in that list is written as the bag.
	 */
	public static String buildGameData(String playerName, String rivalName,
			int playerLevel, int rivalLevel, String language,
			int advantage) {

		StringBuilder bagData = new StringBuilder();
		StringBuilder firstRack = new StringBuilder();
		StringBuilder secondRack = new StringBuilder();
		StringBuilder general = new StringBuilder();
		List<String> bag = GameUtils.getLetters(language);
		PlayerRack rack1 = new PlayerRack(playerName, playerLevel, 0);
		PlayerRack rack2 = new PlayerRack(rivalName, rivalLevel, advantage);
		WordPlacer.addTrays(rack1, bag);
		WordPlacer.addTrays(rack2, bag);
	

		for (int i = 0; i < bag.size(); i++) {
			bagData.append(bag.get(i) + ",");
		}

		if (bag.size() == 0) {
			bagData.append(" ,");
		}

		
		/*
		 * Saves the racks to strings
		 */
		firstRack.append(rack1.getCode()).append(",")
		.append(rack1.getScore()).append(",");
		firstRack.append(rack1.getLastScore()).append(",")
		.append(rack1.getLevel()).append(",");
		firstRack.append(rack1.getBestScore()).append(",");
		firstRack.append(rack1.statsToString())
		.append(",");

		for (int i = 0; i < rack1.getTiles().size(); i++) {

			firstRack.append(rack1.getTiles().get(i));
				
		}

		firstRack.append(",");

		secondRack.append(rack2.getCode()).append(",")
		.append(rack2.getScore()).append(",");
		secondRack.append(rack2.getLastScore()).append(",")
		.append(rack2.getLevel()).append(",");
		secondRack.append(rack2.getBestScore()).append(",");
		secondRack.append(rack2.statsToString())
		.append(",");

		for (int i = 0; i < rack2.getTiles().size(); i++) {
			secondRack.append(rack2.getTiles().get(i));
					
		}

		
		
		secondRack.append(",");

		// The random 1 or 2 takes the general-section slot where buildSaveData writes
		// firstMovesCount, and advantage takes the bonus-count slot.
		int randTurn = GameUtils.randomInt(1, 2);
		general.append(language).append(",").append(randTurn).append(",")
		.append(advantage + "");
		

		// Empty board letters and empty cell values, followed by bag, racks and general data
		return " , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , ,# , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , ,#"
				+ bagData.toString() + "#" + firstRack.toString() + "#" + secondRack.toString() + "#" + general.toString() + "#" ;

	}

	/**
	 * Returns the five ascending reputation thresholds for a move. move must be 1 to 5; any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public static double[] getThresholds(int move) {

		double[][] valors = { { 261, 325, 370, 398, 466 },
				{ 238, 309, 359, 385, 453 }, { 224, 290, 336, 365, 433 },
				{ 205, 267, 309, 337, 403 }, { 182, 236, 276, 299, 363 } };

		return valors[move - 1];

	}

	/**
	 * Reads the platform's "status_bar_height" dimension in pixels and returns 0 when the resource
	 * is absent or the lookup throws.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;

		int resourceId;

		try {

			resourceId = context.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");

			if (resourceId > 0) {

				result = context.getResources()
						.getDimensionPixelSize(resourceId);

			}

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Orders by stored score, highest first. It compares with < and > rather than subtracting, so
	 * large counts cannot overflow.
	 */
	public final static Comparator<TrieNode> scoreDescending = new Comparator<TrieNode>() {

		public int compare(TrieNode a, TrieNode b) {

			// Example: scores 30 and 20 give -1, so the node scoring 30 sorts first.
			long al = a.getScore();
			long bl = b.getScore();
			return bl < al ? -1 : bl > al ? 1 : 0;
		}
	};
	
	
	
	/**
	 * per selects personalized ads; when it is false the "npa" extra set to "1" requests
	 * non-personalized ads. "max_ad_content_rating" "G" limits ad content. The banner is added to
	 * layout before loading, and any exception is only printed.
	 */
	@SuppressWarnings("deprecation")
	private static void showAdMobBanner(final Activity activity,  final RelativeLayout layout, final boolean per) {
		
		try {

			AdView adView = new AdView(activity);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.g);
			
			layout.addView(adView);
			Bundle extras = new Bundle();
			
			if (!per) extras.putString("npa", "1");
			extras.putString("max_ad_content_rating", "G");
			AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			adView.loadAd(adRequest);

		} catch (Exception ex) {
			System.out.println("ADMOB ERROR: " + ex.toString());
		}
		
	
	}
	
	/**
	 * Asks the consent SDK for the current status and only then shows a banner, so nothing appears
	 * until the callback runs.
	 */
	@SuppressWarnings("deprecation")
	public static void requestConsent(final Activity activity,final RelativeLayout layout) {
		
		try {
						
			final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
			String[] publisherIds = {activity.getResources().getString(R.string.editor)};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {

					switch(consentStatus) 	{
						
						case PERSONALIZED:
								showAdMobBanner(activity, layout, true);
								break;
						case NON_PERSONALIZED:
								showAdMobBanner(activity, layout, false);
								break;
						case UNKNOWN:
								// Where the request is located in the EEA, or its location is
								// unknown, the user is asked through showConsentDialog; elsewhere
								// a personalized banner is shown directly.
								if (consentInformation.isRequestLocationInEeaOrUnknown()) showConsentDialog(activity, consentInformation, layout);
								else showAdMobBanner(activity, layout, true);
								break;
					}
				
				}
				
				// On failure no banner is shown and nothing is retried.
				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
				
				}
			});
			
			
		} catch (Exception ex) {
			System.out.println("ConsentInformation ERROR: " + ex.toString());
		}
		
	}
	
	/**
	 * Prepares an AdView, loads it once the consent status arrives, and hands it to
	 * MainActivity.setAdView. activity must be a MainActivity; the cast runs inside the callback,
	 * outside this try block. Unlike requestConsent, UNKNOWN is treated as non-personalized here
	 * and no dialog is shown.
	 */
	@SuppressWarnings("deprecation")
	public static void loadInterstitial(final Activity activity) {
		
		try {
						
			final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
			final AdView adView = new AdView(activity);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.e);
			String[] publisherIds = {activity.getResources().getString(R.string.editor)};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {

					Bundle extras = new Bundle();
					extras.putString("max_ad_content_rating", "G");
					AdRequest adRequest;
					switch(consentStatus) 	{
						
						case PERSONALIZED:					
								adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
								adView.loadAd(adRequest);
								((MainActivity) activity).setAdView(adView);
								break;
						case NON_PERSONALIZED:
								extras.putString("npa", "1");
								adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
								adView.loadAd(adRequest);
								((MainActivity) activity).setAdView(adView);
								break;
						case UNKNOWN:
								extras.putString("npa", "1");
								adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
								adView.loadAd(adRequest);
								((MainActivity) activity).setAdView(adView);
								break;
					}
				
				}
				
				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
				
				}
			});
			
			
		} catch (Exception ex) {
			System.out.println("ConsentInformation ERROR: " + ex.toString());
		}
		
	}
	
	/**
	 * Shows a dialog that cannot be cancelled, so the user must pick one option. Each option saves
	 * a consent status and closes the dialog.
	 */
	public static void showConsentDialog(final Activity activity, final ConsentInformation consentInformation, final RelativeLayout layout) {	
	
		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(activity, R.style.AlertTheme);
		dialog.setCancelable(false);
		View content = li.inflate(R.layout.consentimiento, null);
		TextView cons4 = (TextView)content.findViewById(R.id.cons4);
		TextView consNoPer = (TextView)content.findViewById(R.id.consNoPer);
		TextView consPer = (TextView)content.findViewById(R.id.consPer);
		
		// Makes links in the cons4 text clickable.
		cons4.setMovementMethod(LinkMovementMethod.getInstance()); 
		
		// The non-personalized choice asks for confirmation first; the status is saved only when
		// OK is pressed.
		consNoPer.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
				
				// Crear el objeto Alert Dialog 
				AlertDialog.Builder alerta = new AlertDialog.Builder(activity, R.style.AlertTheme);
				alerta.setTitle(activity.getResources().getString(R.string.app_name));
				alerta.setMessage(activity.getResources().getString(R.string.consMensaNoPer));
				
				alerta.setCancelable(false);
				
				alerta.setPositiveButton("OK", new DialogInterface.OnClickListener (){ 
				                                
                    public void onClick (DialogInterface dialogInterface, int id) { 
                    	                
                    	consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    	// With a null layout the choice is only recorded and no banner is shown.
                    	if (layout != null) showAdMobBanner(activity, layout, false);
                    	
                    	dialog.cancel(); // Cancelar el Diálogo 
                    
                    
                    }}); 
				
				alerta.show(); 
								
				
			}
		});
		
		// The personalized choice is recorded at once, with no confirmation.
		consPer.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
				
				
				consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
				if (layout != null) showAdMobBanner(activity, layout, true);
								
				dialog.cancel();
				
			}
		});

		dialog.setContentView(content);
        dialog.show(); 
		
	}
	
		
}
