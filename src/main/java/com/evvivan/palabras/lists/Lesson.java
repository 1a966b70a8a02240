/*
 * Serializable record of a home-versus-away pairing. It holds an id, each side's name, level and
 * points, and a free-form state string. Instances sort by id through compareTo, which delegates to
 * compareId.
 */
package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * Comparable is implemented raw, so compareTo takes Object and casts it; passing anything other
 * than a Lesson throws ClassCastException, and passing null throws NullPointerException.
 */
public class Lesson implements Serializable, Comparable {
	
	private int id;
	private String homeName;
	private String awayName;
	private int homeLevel;
	private int awayLevel;
	private int homePoints;
	private int awayPoints;
	/**
	 * State is stored as given; no value is checked or restricted here.
	 */
	private String state;
	
	@Override
	public int compareTo(Object another) {
		return this.compareId((Lesson) another);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHomeName() {
		return homeName;
	}
	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}
	public String getAwayName() {
		return awayName;
	}
	public void setAwayName(String awayName) {
		this.awayName = awayName;
	}
	public int getHomeLevel() {
		return homeLevel;
	}
	public void setHomeLevel(int homeLevel) {
		this.homeLevel = homeLevel;
	}
	public int getAwayLevel() {
		return awayLevel;
	}
	public void setAwayLevel(int awayLevel) {
		this.awayLevel = awayLevel;
	}
	public int getHomePoints() {
		return homePoints;
	}
	public void setHomePoints(int homePoints) {
		this.homePoints = homePoints;
	}
	public int getAwayPoints() {
		return awayPoints;
	}
	public void setAwayPoints(int awayPoints) {
		this.awayPoints = awayPoints;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Orders by id, lowest first; equal ids give 0.
	 */
	public int compareId(Lesson old) {
		return Integer.compare(id, old.getId());
	}

}
