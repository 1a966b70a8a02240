/*
 * Checks the rival names drawn from the game database and the league built from them, against a
 * fresh copy of the bundled database in each test. One test draws a single rival per language. The
 * other draws five Portuguese rivals, creates league A from them, finishes its current match by
 * hand and simulates the rest of that round.
 */
package com.evvivan.palabras.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvivan.palabras.FreshDatabase;
import com.evvivan.palabras.lists.Lesson;
import com.evvivan.palabras.lists.Opponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NamesTest {

	private GameDatabase db;

	@Before
	public void setUp() {
		FreshDatabase.reset();
		// Built after the reset, so it opens the bundled database.
		db = new GameDatabase(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aRivalIsDrawnForAGameInEveryLanguage() {
		for (String lang : new String[] {"es", "en", "us", "pt"}) {
			List<String> names = Queries.loadPlayers(db, lang, 1);
			assertEquals(1, names.size());
			// A space after the first character means the name has text before a space, such as a
			// first and a last name.
			assertTrue(names.get(0).indexOf(' ') > 0);
		}
	}

	@Test
	public void aLeagueDrawsFiveRivalsAndSimulatesTheOtherMatchesOfTheRound() {
		List<String> rivals = Queries.loadPlayers(db, "pt", 5);
		// A repeated name would shrink the set below five.
		assertEquals(5, new HashSet<String>(rivals).size());
		Queries.createLeague(db, "pt", "A", new ArrayList<String>(rivals));
		// League A holds 15 lessons for the five rivals.
		assertEquals(15, Queries.loadLessons(db, "A").size());

		Opponent match = Queries.loadOpponent(db, Queries.getCurrentMatchId(db, "A"));
		assertTrue(rivals.contains(match.getName()));
		assertEquals(Arrays.asList("pt", "A"), Arrays.asList(match.getLanguage(), match.getType()));
		Queries.finishLeagueMatch(db, match.getId(), 300, 200);

		// The other two matches of the round pair the four other rivals
		String[] others = Queries.simulateMatches(db, "A", match.getName());
		// The names are read at indices 0, 2, 4 and 6, which give the four players of the two
		// other matches.
		HashSet<String> players = new HashSet<String>(Arrays.asList(others[0], others[2], others[4], others[6]));
		HashSet<String> expected = new HashSet<String>(rivals);
		expected.remove(match.getName());
		assertEquals(expected, players);
		assertFalse(Queries.isLeagueFinished(db, "A"));
		// Three are finished: the match played by hand and the two simulated ones, while the
		// league as a whole is not finished.
		assertEquals(3, countFinished());
	}

	private int countFinished() {
		int n = 0;
		for (Lesson l : Queries.loadLessons(db, "A"))
			if ("F".equals(l.getState()))
				n++;
		return n;
	}
}
