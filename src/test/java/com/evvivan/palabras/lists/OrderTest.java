/*
 * Checks that Collections.sort orders both Lesson and Opponent by ascending id: ids given as 3, 1,
 * 2 must come out as 1, 2, 3.
 */
package com.evvivan.palabras.lists;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OrderTest {

	@Test
	public void lessonsAndOpponentsSortByTheirIds() {
		List<Lesson> lessons = new ArrayList<Lesson>();
		List<Opponent> opponents = new ArrayList<Opponent>();
		for (int id : new int[] {3, 1, 2}) {
			Lesson lesson = new Lesson();
			lesson.setId(id);
			lessons.add(lesson);
			// Every other Opponent field is the same in each, so only the id can set their order.
			opponents.add(new Opponent(id, 1, "Ana Gil", 0, 0, 0, "es", "S", ""));
		}
		Collections.sort(lessons);
		Collections.sort(opponents);
		List<Integer> lessonIds = new ArrayList<Integer>();
		List<Integer> opponentIds = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			lessonIds.add(lessons.get(i).getId());
			opponentIds.add(opponents.get(i).getId());
		}
		assertEquals(Arrays.asList(1, 2, 3), lessonIds);
		assertEquals(Arrays.asList(1, 2, 3), opponentIds);
	}
}
