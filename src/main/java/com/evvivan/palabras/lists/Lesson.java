package com.evvivan.palabras.lists;

import java.io.Serializable;

/**
 * Has no constructor, so every field is filled through its setter.
 */
public class Lesson implements Serializable, Comparable {
	
	private int id;
	private String title;
	private String code;
	private int total;
	private int done;
	private int wins;
	private int streak;
	private String notes;
	
	/**
	 * Casts the argument, so comparing with any other type throws ClassCastException.
	 */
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public int getWins() {
		return wins;
	}
	public void setWins(int wins) {
		this.wins = wins;
	}
	public int getStreak() {
		return streak;
	}
	public void setStreak(int streak) {
		this.streak = streak;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * Orders by id, lowest first; equal ids give 0.
	 */
	public int compareId(Lesson old) {
		return Integer.compare(id, old.getId());
	}

}
