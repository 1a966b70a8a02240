/*
 * Drives the move engine on a fixed English board: CAT sits on the board, and values holds the
 * face value of each tile on it. Scores for new words come from GameUtils.scorePlacedWord, and
 * WordPlacer validates a placement into a TrieNode whose children are its cross words.
 * WordPlacer.computeMoveInfo turns that node into string fields for the move. The tests cover
 * dealing from each language's bag, premium and special squares, blanks, the seven-tile bonus,
 * naming of invalid words, the ten-game reputation average and how the machine's level limits the
 * words and moves it finds.
 */
package com.evvivan.palabras.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The move engine on an English board that holds CAT across row 7, columns 5 to 7. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Rebuilt before every test; board and values start empty because JUnit makes a new instance
	 * per test.
	 */
	private TrieDictionary en;
	private final char[][] board = new char[15][15];
	private final int[][] values = new int[15][15];

	@Before
	public void setUp() throws Exception {
		en = new TrieDictionary(RuntimeEnvironment.getApplication(), "en");
		// letterScores is static, so it is set to the English values here whatever an earlier test
		// left in it.
		LanguageData.letterScores = LanguageData.enScores;
		for (char[] row : board)
			Arrays.fill(row, ' ');
		for (int i = 0; i < 3; i++) {
			board[7][5 + i] = "CAT".charAt(i);
			// The tiles on the board score from values, not from letterScores; C, A and T hold 3,
			// 1 and 1 here, as the BOAT sum below relies on.
			values[7][5 + i] = LanguageData.enScores.get("" + "CAT".charAt(i));
		}
	}

	/**
	 * The 0 and the direction, 'H' across or 'V' down, go straight into the TrieNode.
	 */
	private int score(int row, int col, String word, char dir) {
		return GameUtils.scorePlacedWord(new TrieNode(row, col, word, 0, dir), board, values);
	}

	/**
	 * Sums the main word and every cross word stored as its children.
	 */
	private int total(TrieNode move) {
		int sum = GameUtils.scorePlacedWord(move, board, values);
		for (TrieNode cross : move.getChildren())
			sum += GameUtils.scorePlacedWord(cross, board, values);
		return sum;
	}

	/**
	 * Sorts in place and returns the same list, so two tile multisets can be compared with equals.
	 */
	private static List<String> sorted(List<String> tiles) {
		Collections.sort(tiles);
		return tiles;
	}

	@Test
	public void newGameDealsTwoRacksFromTheLanguageBag() {
		// Each case gives a language, the full tile count of its bag and one letter that bag must
		// hold.
		String[][] cases = {{"es", "99", "\u00d1"}, {"pt", "119", "\u00c7"}, {"us", "100", "Q"}};
		for (String[] c : cases) {
			String[] data = GameUtils.buildGameData("xxx", "Ana Gil", 0, 3, c[0], 2).split("#");
			// Field 2 is the undealt bag; fields 3 and 4 are racks whose seventh value holds seven
			// tiles, and the two racks are added to the bag so the whole set can be counted.
			List<String> dealt = new ArrayList<String>(Arrays.asList(data[2].split(",")));
			for (int p = 3; p <= 4; p++) {
				String[] rack = data[p].split(",");
				assertEquals(7, rack[6].length());
				for (char t : rack[6].toCharArray())
					dealt.add("" + t);
			}
			// Field 4's fourth value is the level passed in, 3.
			assertEquals("3", data[4].split(",")[3]);
			assertTrue(data[5].startsWith(c[0] + ","));
			assertEquals(Integer.parseInt(c[1]), dealt.size());
			assertTrue(dealt.contains(c[2]) && dealt.contains("*"));
			assertEquals(sorted(GameUtils.getLetters(c[0])), sorted(dealt));
		}
	}

	@Test
	public void newTilesTakeTheirSquaresBlanksScoreNothing() {
		assertEquals(2 + 1 + 2 * 3, score(5, 3, "DOG", 'H'));      // triple letter at (5,5)
		assertEquals(2 + 1 + 2 * 2, score(0, 1, "DOG", 'H'));      // double letter at (0,3)
		assertEquals((2 + 1 + 2) * 3, score(0, 0, "DOG", 'H'));    // triple word at (0,0)
		assertEquals((2 + 1 + 2) * 2, score(2, 2, "DOG", 'H'));    // double word at (2,2)
		// A lowercase letter is a blank and adds 0, so D drops out.
		assertEquals(1 + 2 * 3, score(5, 3, "dOG", 'H'));          // a blank D
		assertEquals(2 + 1, score(5, 3, "DOg", 'H'));              // a blank on the premium square
		// Seven new tiles add 40, left out of the stored count
		TrieNode seven = new TrieNode(5, 3, "JOURNEY", 0, 'H');
		// The letters give 8+1+3+1+1+1+12 = 27, and the return is 67 with the 40.
		assertEquals(8 + 1 + 1 * 3 + 1 + 1 + 1 + 4 * 3 + 40, GameUtils.scorePlacedWord(seven, board, values));
		assertEquals(27, seven.getScore());
	}

	@Test
	public void crossWordsAndBonusSquaresAddUp() {
		// ASH down column 8 makes CATS: A and H on double letters, CAT at face value
		Object move = WordPlacer.validatePlacement(board, new TrieNode(6, 8, "ASH", 0, 'V'), en);
		String[] info = WordPlacer.computeMoveInfo(board, (TrieNode) move, values);
		// 17 = ASH (2 + 1 + 8) + CATS (3 + 1 + 1 + 1); the last field, 3, is the number of new
		// tiles.
		assertEquals(Arrays.asList("'ASH' , 'CATS'", "17", "0", "0", "0", "2", "3"), Arrays.asList(info));
		// BOAT down to the T of CAT, its B on the joker square (4,7): 10 more, and a joker
		TrieNode boat = new TrieNode(4, 7, "BOAT", 0, 'V');
		assertEquals(3 + 1 + 1 + 1 + 10, GameUtils.scorePlacedWord(boat, board, values));
		info = WordPlacer.computeMoveInfo(board, (TrieNode) WordPlacer.validatePlacement(board, boat, en), values);
		// info[1] is 6 where scorePlacedWord gives 16: the joker square's 10 is left out and
		// counted in info[2] instead; info[6] is 3 because the T was already down.
		assertEquals(Arrays.asList("6", "1", "3"), Arrays.asList(info[1], info[2], info[6]));
		// The bomb square (1,3) adds 20 and the hint square (3,5) 10
		assertEquals(4 + 1 + 1 + 20, score(1, 2, "HAT", 'H'));
		assertEquals(4 + 1 + 1 + 10, score(3, 4, "HAT", 'H'));
		// Invalid words are named, cross words first
		assertEquals("'CATZ', 'ZQ'", WordPlacer.validatePlacement(board, new TrieNode(7, 8, "ZQ", 0, 'V'), en));
	}

	@Test
	public void theReputationAveragesTheLastTenGames() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
		for (int game = 0; game < 10; game++)
			GameUtils.addReputation(prefs, 1, 0);
		for (int game = 0; game < 10; game++)
			assertEquals("5.00", GameUtils.addReputation(prefs, 1, 1000));
		assertEquals("5.00", GameUtils.getAverageReputation(prefs));
	}

	@Test
	public void levelLimitsTheMachineAndTheHintFindsTheBest() {
		int best = 0;
		for (int level = 1; level <= 5; level++) {
			PlayerRack rack = new PlayerRack("Ann Lee", level, 0);
			rack.setTiles(new ArrayList<String>(Arrays.asList("R", "E", "T", "A", "I", "N", "S")));
			// The candidate words must all be in the dictionary and sorted by non-increasing
			// score.
			List<TrieNode> words = LanguageData.candidateWords(en, rack);
			int longest = 0;
			for (int i = 0; i < words.size(); i++) {
				assertTrue(en.isWord(words.get(i).getWord()));
				longest = Math.max(longest, words.get(i).getWord().length());
				if (i > 0)
					assertTrue(words.get(i - 1).getScore() >= words.get(i).getScore());
			}
			// The longest word is level+2 letters, up to the seven tiles on the rack.
			assertEquals(Math.min(level + 2, 7), longest);
			TrieNode move = WordPlacer.findBestPlacement(board, rack, en, values);
			// At most level+2 tiles may be laid, and the best total must not fall as the level
			// rises.
			assertTrue(Integer.parseInt(WordPlacer.computeMoveInfo(board, move, values)[6]) <= level + 2);
			assertTrue(total(move) >= best);
			best = total(move);
		}
		// The hint's rack (level 5) lays all seven tiles: the 40 bonus beats any shorter word
		PlayerRack hint = new PlayerRack("ficticio", 5, 0);
		// The same seven tiles in another order must give the same best total as level 5.
		hint.setTiles(new ArrayList<String>(Arrays.asList("S", "N", "I", "A", "T", "E", "R")));
		TrieNode move = WordPlacer.findBestPlacement(board, hint, en, values);
		assertEquals("7", WordPlacer.computeMoveInfo(board, move, values)[6]);
		assertEquals(best, total(move));
	}
}
