/*
 * Serializable holder for one match against a rival: id, level, name, both scores, remaining
 * tiles, language, type and an opaque gameData string. Queries moves these objects to and from
 * GameDatabase, and OpponentAdapter draws them as list rows. Sorting is by id through compareTo
 * and compareId.
 */
package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * Comparable is raw, so compareTo casts its Object argument; a non-Opponent argument throws
 * ClassCastException.
 */
public class Opponent implements Serializable, Comparable {

	private int id;
	private int level;
	private String name;
	private int rivalScore;
	private int ownScore;
	private int remainingTiles;
	private String gameData;
	/**
	 * OpponentAdapter shows a flag only for "es", "en", "us" and "pt"; a null language makes that
	 * adapter throw.
	 */
	private String language;
	private String type;
	
	@Override
	public int compareTo(Object another) {
		return this.compareId((Opponent) another);
	}

	/**
	 * Leaves every number at 0 and every string null, so language must be set before the object is
	 * drawn by OpponentAdapter.
	 */
	public Opponent() {
	}

	/**
	 * Argument order differs from field order: language and type come before gameData.
	 */
	public Opponent(int preId, int preLevel, String preName, int preRivalScore, int preOwnScore, int preRemainingTiles, String preLang, String preType, String preData) {
		id = preId;
		level = preLevel;
		name = preName;
		rivalScore = preRivalScore;
		ownScore = preOwnScore;	
		remainingTiles = preRemainingTiles;
		gameData = preData;
		language = preLang;
		type = preType;
	}

	public int getRemainingTiles() {
		return remainingTiles;
	}

	public void setRemainingTiles(int remainingTiles) {
		this.remainingTiles = remainingTiles;
	}

	public String getGameData() {
		return gameData;
	}

	public void setGameData(String gameData) {
		this.gameData = gameData;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setName(String name) {
		this.name = name;
	}

	public int getRivalScore() {
		return rivalScore;
	}

	public void setRivalScore(int rivalScore) {
		this.rivalScore = rivalScore;
	}

	public int getOwnScore() {
		return ownScore;
	}

	public void setOwnScore(int ownScore) {
		this.ownScore = ownScore;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Orders by id, lowest first; equal ids give 0.
	 */
	public int compareId(Opponent old) {
		return Integer.compare(id, old.getId());
	}
}
