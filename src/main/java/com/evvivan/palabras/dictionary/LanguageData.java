package com.evvivan.palabras.dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Letter values, tile counts and bags of each language, and the premium squares of the board.
 * PartidaActivity.loadGame points letterScores and letterCounts at the game's language.
 */
public class LanguageData {

	private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static final Map<String, Integer> enScores = table(LATIN,
			1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10);
	public static final Map<String, Integer> enCounts = table(LATIN,
			9, 2, 2, 4, 12, 2, 3, 2, 9, 1, 1, 4, 2, 6, 8, 2, 1, 6, 4, 6, 4, 2, 2, 1, 2, 1);
	// Spanish without the two-letter tiles, keeping one K and one W
	public static final Map<String, Integer> esScores = table(LATIN + "\u00d1",
			1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 8, 1, 3, 1, 1, 3, 5, 1, 1, 1, 1, 4, 8, 8, 4, 10, 8);
	public static final Map<String, Integer> esCounts = table(LATIN + "\u00d1",
			12, 2, 4, 5, 12, 1, 2, 2, 6, 1, 1, 4, 2, 5, 9, 2, 1, 5, 6, 4, 5, 1, 1, 1, 1, 1, 1);
	// Portuguese has no K, W or Y tiles
	public static final Map<String, Integer> ptScores = table("ABCDEFGHIJLMNOPQRSTUVXZ\u00c7",
			1, 3, 2, 2, 1, 4, 4, 4, 1, 5, 2, 1, 3, 1, 2, 6, 1, 1, 1, 1, 4, 8, 8, 3);
	public static final Map<String, Integer> ptCounts = table("ABCDEFGHIJLMNOPQRSTUVXZ\u00c7",
			14, 3, 4, 5, 11, 2, 2, 2, 10, 2, 5, 6, 4, 10, 4, 1, 6, 8, 5, 7, 2, 1, 1, 2);
	// "us" and any other language play with the English tiles
	public static final Map<String, Integer> defaultScores = enScores;
	public static final Map<String, Integer> defaultCounts = enCounts;

	public static Map<String, Integer> letterScores = defaultScores;
	public static Map<String, Integer> letterCounts = defaultCounts;

	public static final char[] spanishLetters = bag(esCounts);
	public static final char[] englishLetters = bag(enCounts);
	public static final char[] portugueseLetters = bag(ptCounts);
	public static final char[] defaultLetters = englishLetters;

	/**
	 * "" plain, "2"/"3" double/triple letter, "4"/"5" double/triple word, "C" joker, "B" bomb,
	 * "A" hint. The top-left quarter below is mirrored onto the other three. No bomb lies in row or
	 * column 7, where the machine's opening word (which has no rival to hit) may reach.
	 */
	public static final String[][] cellTypes = new String[15][15];

	static {
		String[] quarter = {"5..2...5", ".4.B.3..", "..4...2.", "2..4.A.2",
				"....4..C", ".3...3..", "..2...2.", "5..2C..4"};
		for (int r = 0; r < 15; r++)
			for (int c = 0; c < 15; c++) {
				char t = quarter[Math.min(r, 14 - r)].charAt(Math.min(c, 14 - c));
				cellTypes[r][c] = t == '.' ? "" : "" + t;
			}
	}

	private static Map<String, Integer> table(String letters, int... values) {
		Map<String, Integer> map = new TreeMap<String, Integer>();
		for (int i = 0; i < values.length; i++)
			map.put("" + letters.charAt(i), values[i]);
		return map;
	}

	// Each letter as many times as its count, and two blanks
	private static char[] bag(Map<String, Integer> counts) {
		StringBuilder sb = new StringBuilder("**");
		for (Map.Entry<String, Integer> e : counts.entrySet())
			for (int i = 0; i < e.getValue(); i++)
				sb.append(e.getKey());
		return sb.toString().toCharArray();
	}

	/**
	 * Whether a letter was played by a blank: findAnagrams and findPlacedWord write those in lower
	 * case, and the rack holds them as "*".
	 */
	public static boolean isBlankTile(String letter) {
		return letter.equals("*") || Character.isLowerCase(letter.charAt(0));
	}

	/**
	 * The words the rack's tiles make, best letter sum first, by its player's
	 * level: level L keeps words of at most L+2 letters, level 5 keeps all.
	 */
	public static List<TrieNode> candidateWords(TrieDictionary dictionary, PlayerRack rack) {
		List<TrieNode> words = new ArrayList<TrieNode>();
		for (String word : dictionary.findAnagrams(GameUtils.firstChars(rack.getTiles())))
			if (rack.getLevel() >= 5 || word.length() <= rack.getLevel() + 2)
				words.add(new TrieNode(0, 0, word, GameUtils.sumLetterValues(word.toCharArray()), ' '));
		Collections.sort(words, GameUtils.scoreDescending);
		return words;
	}
}
