/*
 * Unit tests for the plain-Java rules behind a course lesson: QuizQuestion.createQuiz building
 * multiple-choice questions from word rows, and AppHelper keeping each set's best score in a
 * comma-separated progress list. The rows helper makes each German word the upper-cased English
 * one, so any option can be checked against its translation by upper-casing the translation.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class CourseRulesTest {

	/**
	 * Builds one row per word with de, en, pc and ph columns; "dog" gives DOG, dog, dog_pic and
	 * dog_ph.
	 */
	private static ArrayList<HashMap<String, String>> rows(String... words) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		for (String w : words) {
			HashMap<String, String> row = new HashMap<>();
			row.put("de", w.toUpperCase());
			row.put("en", w);
			row.put("pc", w + "_pic");
			row.put("ph", w + "_ph");
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void eachQuestionOffersItsOwnWordAtTheCorrectIndexAmongThreeOptions() {
		// Mode 1 gives one question per row, so four rows give four questions.
		ArrayList<QuizQuestion> questions = QuizQuestion.createQuiz(rows("dog", "cat", "fish", "bird"), "de", "en", 1);
		assertEquals(4, questions.size());
		for (QuizQuestion q : questions) {
			String[] options = {q.getOption1(), q.getOption2(), q.getOption3()};
			String[] translations = {q.getTranslation1(), q.getTranslation2(), q.getTranslation3()};
			assertEquals(3, new java.util.HashSet<>(Arrays.asList(options)).size());
			// getCorrectIndex is a 1-based string, so "2" means option2, which sits in array slot
			// 1.
			int right = Integer.parseInt(q.getCorrectIndex()) - 1;
			assertEquals(q.getWord(), options[right]);
			assertEquals(q.getTranslation(), translations[right]);
			for (int i = 0; i < 3; i++) {
				assertEquals(options[i], translations[i].toUpperCase());
			}
			assertEquals(q.getEnglish() + "_pic", q.getPictureCode());
			// The ph column is not carried into the question, even though every row has one.
			assertNull(q.getPhonetic());
		}
	}

	@Test
	public void aLongerListStillOffersThreeOptionsWithTheWordAtTheCorrectIndex() {
		// Runs ten builds over eight rows, so the three options come from a pool larger than
		// three.
		for (int n = 0; n < 10; n++) {
			for (QuizQuestion q : QuizQuestion.createQuiz(rows("dog", "cat", "fish", "bird", "cow", "pig", "hen", "fox"), "de", "en", 1)) {
				String[] options = {q.getOption1(), q.getOption2(), q.getOption3()};
				assertEquals(q.getWord(), options[Integer.parseInt(q.getCorrectIndex()) - 1]);
			}
		}
	}

	@Test
	public void translationRoundsAskTwoQuestionsInTheFirstSetsAndFourLater() {
		// Mode 3 yields two questions and mode 5 yields four, and mode 5 questions carry no
		// picture code.
		ArrayList<QuizQuestion> first = QuizQuestion.createQuiz(rows("dog", "cat", "fish", "bird"), "de", "en", 3);
		ArrayList<QuizQuestion> later = QuizQuestion.createQuiz(rows("dog", "cat", "fish", "bird"), "de", "en", 5);
		assertEquals(2, first.size());
		assertEquals(4, later.size());
		assertNull(later.get(0).getPictureCode());
	}

	@Test
	public void courseProgressKeepsEachSetsBestScore() {
		// Position 1 takes 95 over 70 but keeps 95 over 80. A count of 3 with "0" gives three zero
		// entries.
		assertEquals("0,95,0", AppHelper.updateScoreField("0,70,0", 95, 1));
		assertEquals("0,95,0", AppHelper.updateScoreField("0,95,0", 80, 1));
		assertEquals(Arrays.asList("0", "0", "0"), AppHelper.parseScoreList(3, "0"));
	}
}
