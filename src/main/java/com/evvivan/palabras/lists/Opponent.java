package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * One match against a rival as listed by OpponentAdapter: both scores, tiles left, level and a
 * language code.
 */
public class Opponent implements Serializable, Comparable {

	private int id;
	private int level;
	private String name;
	private int rivalScore;
	private int ownScore;
	private int remainingTiles;
	private String avatar;
	private String language;
	private String nickname;
	
	/**
	 * Casts the argument, so comparing with any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return this.compareId((Opponent) another);
	}

	public Opponent() {
	}

	/**
	 * Argument order differs from field order: language and nickname come before avatar.
	 */
	public Opponent(int preId, int preLevel, String preName, int preRivalScore, int preOwnScore, int preRemainingTiles, String preLang, String preNick, String preAvatar) {
		id = preId;
		level = preLevel;
		name = preName;
		rivalScore = preRivalScore;
		ownScore = preOwnScore;	
		remainingTiles = preRemainingTiles;
		avatar = preAvatar;
		language = preLang;
		nickname = preNick;
	}

	public int getRemainingTiles() {
		return remainingTiles;
	}

	public void setRemainingTiles(int remainingTiles) {
		this.remainingTiles = remainingTiles;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Orders by id, lowest first; equal ids give 0.
	 */
	public int compareId(Opponent old) {
		return Integer.compare(id, old.getId());
	}
}
