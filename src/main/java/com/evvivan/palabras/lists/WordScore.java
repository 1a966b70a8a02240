package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * Score entry for one word, as shown by WordListAdapter.
 */
public class WordScore implements Serializable, Comparable {

	private String word; //palabra
	private int hits;
	private int level; //rango
	private int attempts;
	private int points;
	private int result;
	
	/**
	 * Casts the argument, so comparing with any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return this.compareWord((WordScore) another);
	}

	public WordScore() {
	}

	public WordScore(String preWord, int preHits, int preAttempts, int prePoints, int preLevel, int preResult) {
		word = preWord;
		hits = preHits;
		attempts = preAttempts;
		points = prePoints;
		level = preLevel;
		result = preResult;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getWord() {
		return word;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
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
	 * Orders by word, alphabetically; equal words give 0.
	 */
	public int compareWord(WordScore old){
		return word.compareTo(old.getWord());
	}

}
