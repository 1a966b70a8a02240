package com.evvivan.palabras.dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a player and rack
 *
 */
public class PlayerRack {
	//Score
	int score;
	//Player code
	String code;
	//player level
	int level;
	//Tiles on rack
	List<String> tiles;
	//Turns taken
	int turns;
	//Last score
	int lastScore;
	//Bonus count
	int bonusCount;
	//Best score
	Integer bestScore;
	//Game stats for player
	Integer[] stats;
	
	public PlayerRack(String rackCode, int rackLevel, int playerBonus) {
		code = rackCode;
		level = rackLevel;
		tiles = new ArrayList<String>();
		turns = 0;
		lastScore = 0;
		bonusCount = playerBonus;		
		bestScore = 0;
		// Seven counters, all starting at zero. parseStats reads back the same count.
		stats = new Integer[]{0,0,0,0,0,0,0};	
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return the tiles
	 */
	public List<String> getTiles() {
		return tiles;
	}

	/**
	 * @param tiles the tiles to set
	 */
	public void setTiles(List<String> tiles) {
		this.tiles = tiles;
	}

	/**
	 * @return the turns
	 */
	public int getTurns() {
		return turns;
	}

	/**
	 * @param turns the turns to set
	 */
	public void setTurns(int turns) {
		this.turns = turns;
	}

	/**
	 * @return the lastScore
	 */
	public int getLastScore() {
		return lastScore;
	}

	/**
	 * @param lastScore the lastScore to set
	 */
	public void setLastScore(int lastScore) {
		this.lastScore = lastScore;
	}

	/**
	 * @return the bonusCount
	 */
	public int getBonusCount() {
		return bonusCount;
	}

	/**
	 * @param bonusCount the bonusCount to set
	 */
	public void setBonusCount(int bonusCount) {
		this.bonusCount = bonusCount;
	}

	/**
	 * @return the bestScore
	 */
	public Integer getBestScore() {
		return bestScore;
	}

	/**
	 * @param bestScore the bestScore to set
	 */
	public void setBestScore(Integer bestScore) {
		this.bestScore = bestScore;
	}

	/**
	 * @return the stats
	 */
	public Integer[] getStats() {
		return stats;
	}

	/**
	 * @param stats the stats to set
	 */
	public void setStats(Integer[] stats) {
		this.stats = stats;
	}

	public String joinTiles() {
		Iterator<String> iterator = getTiles().iterator();
		String tiles2 = "";
		while (iterator.hasNext()){
			// Tiles are joined in rack order without separators: ["A","*","B"] gives "A*B".
			tiles2+=iterator.next();
		}
		return tiles2;
	}
	
	public String statsToString() {
		String statsString = "";
		
		if (getStats() != null){
			for (int i=0;i<getStats().length;i++){
				// Each value is followed by "@", for example seven counters give "1@0@2@0@0@0@0@".
				statsString += getStats()[i]+"@";
			}
		}
		
		return statsString;	
	}
	
	public Integer[] parseStats(String statsString) {
		Integer[] statsInts = {0,0,0,0,0,0,0};
		
		if (statsString != null){
			// split drops trailing empty strings, so the trailing "@" written by statsToString
			// parses cleanly. Empty pieces stay 0 and values past the seventh are not read.
			String[] split = statsString.split("@");
			for (int i=0;i<split.length && i<statsInts.length;i++) {
				if (split[i].length() > 0)
					statsInts[i] = Integer.parseInt(split[i]);
			}
		}
						
		return statsInts;
	}

	public String getFirstWord() {
		// code must contain a space. The text before the first space is returned.
		return code.substring(0, code.indexOf(' '));
	}
}
