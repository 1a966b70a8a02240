/*
 * Checks that GameState's flags, wins and scores come back unchanged after encrypt and decrypt,
 * comparing the two states by toString. The cipher text must be lowercase hex in whole byte pairs.
 */
package com.evvivan.palabras.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateTest {

	@Test
	public void progressSurvivesEncryptAndDecrypt() {
		GameState saved = new GameState();
		saved.setFlags(new boolean[] {true, false, true, false});
		saved.setWins(new boolean[] {false, true, false, false, false, false, true});
		saved.setScores(new Long[] {412L, 0L, 3L, 0L, 0L, 0L, 0L, 0L, 0L, 98765L});
		String hex = saved.encrypt();
		assertTrue(hex.matches("([0-9a-f]{2})+"));

		GameState loaded = new GameState();
		loaded.decrypt(hex);
		assertEquals(saved.toString(), loaded.toString());

		// Text that is not its cipher leaves the state as it was
		loaded.decrypt("00ff");
		assertEquals(saved.toString(), loaded.toString());
	}
}
