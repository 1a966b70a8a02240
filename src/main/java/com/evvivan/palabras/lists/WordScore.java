/*
 * Serializable ranking entry that holds a name, won and played counts, points, a level and a
 * result code. WordListAdapter draws it as one row. Sorting is by name, through compareTo and
 * compareName.
 */
package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * Ranking entry for one player, as shown by WordListAdapter.
 */
public class WordScore implements Serializable, Comparable {

	/**
	 * There is no setter, so the name is fixed by the six-argument constructor; the empty
	 * constructor leaves it null.
	 */
	private String name;
	private int won;
	private int level; //rango
	private int played;
	private int points;
	/**
	 * WordListAdapter maps 1, -1 and 0 to icons and hides the icon for any other value.
	 */
	private int result;
	
	@Override
	public int compareTo(Object another) {
		return this.compareName((WordScore) another);
	}

	public WordScore() {
	}

	/**
	 * The arguments come in a different order from the fields: played and points come before
	 * level.
	 */
	public WordScore(String preName, int preWon, int prePlayed, int prePoints, int preLevel, int preResult) {
		name = preName;
		won = preWon;
		played = prePlayed;
		points = prePoints;
		level = preLevel;
		result = preResult;
	}

	public int getPlayed() {
		return played;
	}

	public void setPlayed(int played) {
		this.played = played;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public int getWon() {
		return won;
	}

	public void setWon(int won) {
		this.won = won;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Orders by name, alphabetically; equal names give 0.
	 */
	public int compareName(WordScore old){
		// String.compareTo compares UTF-16 code units and is case-sensitive, so "Zoe" sorts before
		// "ana"; a null name on either side throws NullPointerException.
		return name.compareTo(old.getName());
	}

}
