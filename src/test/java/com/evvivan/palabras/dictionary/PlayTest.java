/*
 * Runs PartidaActivity under Robolectric against a database reset before each test, using a stored
 * opponent whose generated game string is edited so the machine holds chosen tiles and moves
 * first. The board is then read back through the activity's view tree. The tests cover the
 * machine's opening for each level, the bomb square's effect on both players' scores through
 * WordPlacer.applyPlacement, and the difference between placeFirstWord's trial call (true) and its
 * real call (false). A last test checks that ComodinActivity, opened after a Spanish game, lists
 * that language's letters and returns the one clicked.
 */
package com.evvivan.palabras.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivan.palabras.ComodinActivity;
import com.evvivan.palabras.FreshDatabase;
import com.evvivan.palabras.PartidaActivity;
import com.evvivan.palabras.R;
import com.evvivan.palabras.database.GameDatabase;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.view.BoardCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Games opened in PartidaActivity where the machine makes the first move. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Runs before every test, so each test builds its opponent on the reset database.
	 */
	@Before
	public void setUp() {
		FreshDatabase.reset();
	}

	/** A new game whose machine holds the given tiles and opens (turn 2). */
	private PartidaActivity open(String lang, int level, String tiles) {
		// buildGameData returns '#'-separated fields; only fields 4 and 5 are rewritten below.
		String[] data = GameUtils.buildGameData("xxx", "Ana Gil", 0, level, lang, 1).split("#");
		// Field 4 ends with the seven-letter rack followed by a comma, so cutting 7 characters
		// before the last comma drops that rack; for example "...,ABCDEFG," becomes "...," +
		// "RETAINS" + ",".
		data[4] = data[4].substring(0, data[4].lastIndexOf(',') - 7) + tiles + ",";
		data[5] = lang + ",2,1";
		// split("#") drops trailing empty fields, so the closing '#' is appended again; the id
		// returned here is the one the activity loads through the "ID" extra.
		int id = Queries.createOpponent(new GameDatabase(RuntimeEnvironment.getApplication()),
				new Opponent(0, level, "Ana Gil", 0, 0, 0, lang, "S", String.join("#", data) + "#"));
		// setup() takes the activity through create, start and resume, so the board it returns
		// already shows what was played on start.
		return Robolectric.buildActivity(PartidaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PartidaActivity.class).putExtra("ID", id)).setup().get();
	}

	/**
	 * The tablero layout holds one LinearLayout per row, and each of its children is a BoardCell;
	 * row picks the child first, then col.
	 */
	private static BoardCell cell(Activity a, int row, int col) {
		return (BoardCell) ((LinearLayout) ((LinearLayout) a.findViewById(R.id.tablero)).getChildAt(row)).getChildAt(col);
	}

	@Test
	public void theMachineOpensWithAWordOfItsLevel() throws Exception {
		// Row level-1 gives the language and the machine's seven tiles for that level.
		String[][] games = {{"es", "ARENOSA"}, {"en", "RETAINS"}, {"us", "RETAINS"}, {"pt", "ROSTIAE"}, {"es", "ARENOSA"}};
		for (int level = 1; level <= 5; level++) {
			PartidaActivity a = open(games[level - 1][0], level, games[level - 1][1]);
			String word = "";
			for (int row = 0; row < 15; row++)
				for (int col = 0; col < 15; col++)
					if (cell(a, row, col).kind == 3)
						word += cell(a, row, col).letterView.getText();
			// The word length must be level+2: 3 letters at level 1 and 7 at level 5.
			assertEquals(level + 2, word.length());   // its letters are all worth 1
			assertTrue(new TrieDictionary(a, games[level - 1][0]).isWord(word));
			// The opening must cover the centre square (7,7).
			assertTrue(cell(a, 7, 7).kind == 3);
			// p2puntos shows the machine's score as text.
			assertTrue(Integer.parseInt(((TextView) a.findViewById(R.id.p2puntos)).getText().toString()) >= word.length());
		}
	}

	@Test
	public void aBombTakesHalfTheRivalsLastScore() {
		PartidaActivity a = open("en", 5, "RETAINS");
		char[][] board = new char[15][15];
		for (char[] row : board)
			Arrays.fill(row, ' ');
		// PlayerRack takes a name, a level and a starting score.
		PlayerRack machine = new PlayerRack("Ana Gil", 5, 0), human = new PlayerRack("xxx", 0, 0);
		machine.setTiles(new ArrayList<String>(Arrays.asList("H", "A", "T")));
		human.setScore(100);
		human.setLastScore(31);
		// H lands on (1,2) and A on (1,3).
		TrieNode hat = new TrieNode(1, 2, "HAT", 0, 'H');   // (1,3) is a bomb square
		// The score returned is not kept; the call is made for its effect on hat before the
		// placement is applied.
		GameUtils.scorePlacedWord(hat, board, new int[15][15]);
		List<String> bag = new ArrayList<String>(Arrays.asList("E", "S"));
		WordPlacer.applyPlacement(board, hat, machine, bag, (LinearLayout) a.findViewById(R.id.tablero), human, new int[15][15]);
		// The rival's last score of 31 halves to 15 in integer division, so 100 - 15 = 85.
		assertEquals(85, human.getScore());
		// H4 + A1 + T1 = 6; the bomb's 20, which scorePlacedWord adds to its return, is not
		// credited to the machine.
		assertEquals(6, machine.getScore());
		// 3 tiles laid and the 2 in the bag drawn, so 3 - 3 + 2 = 2.
		assertEquals(2, machine.getTiles().size());
		assertTrue(bag.isEmpty());
		assertEquals("A", cell(a, 1, 3).letterView.getText().toString());
	}

	@Test
	public void onlyTheOpeningForRealTouchesTheGame() throws Exception {
		PartidaActivity a = open("en", 5, "RETAINS");
		char[][] board = new char[15][15];
		for (char[] row : board)
			Arrays.fill(row, ' ');
		PlayerRack machine = new PlayerRack("Ana Gil", 5, 0);
		machine.setTiles(new ArrayList<String>(Arrays.asList("R", "E", "T", "A", "I", "N", "S")));
		List<String> bag = new ArrayList<String>(Arrays.asList("E", "S"));
		TrieDictionary en = new TrieDictionary(a, "en");
		LinearLayout layout = a.findViewById(R.id.tablero);
		// With true the opening is only tried: the assertions below expect no board, rack or score
		// change.
		WordPlacer.placeFirstWord(board, bag, machine, en, layout, new int[15][15], true);
		assertEquals(' ', board[7][7]);
		assertEquals(7, machine.getTiles().size());
		assertEquals(0, machine.getScore());
		// With false the opening is played: the returned word's tiles go on the board and the
		// machine's score grows.
		TrieNode word = WordPlacer.placeFirstWord(board, bag, machine, en, layout, new int[15][15], false);
		assertTrue(board[7][7] != ' ');
		assertTrue(bag.isEmpty());   // the rack is refilled
		assertTrue(machine.getScore() >= word.getWord().length());
	}

	@Test
	public void theBlankOffersTheLettersOfTheGamesLanguage() {
		// The Spanish game is opened first, so the blank's letters are expected to come from its
		// bag.
		open("es", 1, "ARENOSA");
		ComodinActivity c = Robolectric.buildActivity(ComodinActivity.class).setup().get();
		List<String> letters = new ArrayList<String>();
		TextView enye = null;
		LinearLayout grid = c.findViewById(R.id.matriz);
		// Letters are collected row by row in display order, and enye keeps the last letter seen.
		for (int r = 0; r < grid.getChildCount(); r++)
			for (int i = 0; i < ((LinearLayout) grid.getChildAt(r)).getChildCount(); i++) {
				TextView letter = ((LinearLayout) grid.getChildAt(r)).getChildAt(i).findViewById(R.id.letra);
				letters.add(letter.getText().toString());
				enye = letter;
			}
		// The letters must match esCounts' key order exactly, not just as a set.
		assertEquals(new ArrayList<String>(LanguageData.esCounts.keySet()), letters);
		assertEquals("\u00d1", enye.getText().toString());
		// A click is expected to set the result extra "letra" to that letter and to finish the
		// activity.
		enye.performClick();
		assertEquals("\u00d1", shadowOf(c).getResultIntent().getStringExtra("letra"));
		assertTrue(c.isFinishing());
	}
}
