/*
 * Builds multiple-choice quiz items from word rows held as string maps, and stores each item as a
 * plain bean that is read through getters. createQuiz makes one item for each leading row of the
 * selected list and pairs it with two other rows, picked at random, as wrong options. It records
 * the 1-based position of the right answer and fills only the fields the quiz type uses. The
 * finished list is shuffled, so items do not come in list order.
 */
package com.jalriria.luvlingualearngermanpro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class QuizQuestion {

	/**
	 * All fields are strings and stay null unless createQuiz sets them. The phonetic fields are
	 * filled only for types 2, 4 and 6, and pictureCode only for types 1 and 2. correctIndex holds
	 * "1", "2" or "3", matching option1 to option3.
	 */
	private String word, phonetic, translation, soundFile,
	english, correctIndex, pictureCode,
	option1, option2, option3, // option 1, 2 and 3
	phonetic1, phonetic2, phonetic3, //  phonetics for option 1, 2 and 3
	translation1, translation2, translation3; // translations for option 1, 2 and 3

	// createQuiz method - builds the questions for each quiz type
		public static ArrayList<QuizQuestion> createQuiz(
				ArrayList<HashMap<String, String>> selectedList, 
				String keytrans, String keyword, int quizType){
			
			ArrayList<QuizQuestion> questionArray = new ArrayList<QuizQuestion>();
			// Types 3 and 4 make two questions and any other type makes four. Row i is the answer
			// for question i, so selectedList needs at least that many rows.
			int counter = 4;
			if (quizType == 3 || quizType == 4){
				counter = 2;
			}
			
			for (int i=0; i < counter; i++){
				ArrayList<HashMap<String, String>> mQuestion = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < selectedList.size(); j++){
					// copy the selected word rows
					mQuestion.add(selectedList.get(j));
				}
				// remove matches by map equality, so it drops the first row whose entries equal
				// the answer's. At least two rows must remain, so selectedList needs three or
				// more; with fewer, subList(2, size) starts past its end and throws.
				mQuestion.remove(selectedList.get(i));
				Collections.shuffle(mQuestion);
				// Example with rows A B C D and i = 0: removing A leaves 3, dropping index 2 on
				// leaves 2, and adding A back gives 3 options in random order.
				mQuestion.subList(2, mQuestion.size()).clear();
				mQuestion.add(selectedList.get(i));
				Collections.shuffle(mQuestion);
	
				// The answer's position is found by comparing keyword values: a match at index 1
				// gives "2", otherwise a match at index 2 gives "3", otherwise the default "1"
				// stays.
				String rightIndex  = "1";
				if (mQuestion.get(1).get(keyword).equals(selectedList.get(i).get(keyword))){
					rightIndex  = "2";
				} else if (mQuestion.get(2).get(keyword).equals(selectedList.get(i).get(keyword))){
					rightIndex = "3";
				}
				
				// fill the question from the selected word row
		    	QuizQuestion quizItem = new QuizQuestion();
		    	// The prompt word and the three options come from the keytrans column, while
		    	// translation and translation1-3 come from keyword. "ph", "sf", "en" and "pc" are
		    	// fixed column keys.
		    	quizItem.setWord(selectedList.get(i).get(keytrans)); 
		    	
		    	if (quizType == 2 || quizType == 4 || quizType == 6) {
			    	quizItem.setPhonetic(selectedList.get(i).get("ph")); 
		    	}
		    	quizItem.setTranslation(selectedList.get(i).get(keyword)); 
		    	quizItem.setSoundFile(selectedList.get(i).get("sf"));
		    	quizItem.setEnglish(selectedList.get(i).get("en"));
		    	quizItem.setCorrectIndex(rightIndex);
		    	
		    	if (quizType == 1 || quizType == 2){
		    		quizItem.setPictureCode(selectedList.get(i).get("pc"));
		    	}
		    	
		   		quizItem.setOption1(mQuestion.get(0).get(keytrans));
		    	quizItem.setOption2(mQuestion.get(1).get(keytrans));
		    	quizItem.setOption3(mQuestion.get(2).get(keytrans));
		    	
				
		    	if (quizType == 2 || quizType == 4 || quizType == 6) {
		    		quizItem.setPhonetic1(mQuestion.get(0).get("ph"));
			    	quizItem.setPhonetic2(mQuestion.get(1).get("ph"));
			    	quizItem.setPhonetic3(mQuestion.get(2).get("ph"));
		    	}
		    	
		    	quizItem.setTranslation1(mQuestion.get(0).get(keyword)); 
		    	quizItem.setTranslation2(mQuestion.get(1).get(keyword)); 
		    	quizItem.setTranslation3(mQuestion.get(2).get(keyword)); 
		 
				questionArray.add(quizItem);
			}
			// Only the outer list is reordered here, so each item keeps the correct index recorded
			// above.
			Collections.shuffle(questionArray);
			
			return  questionArray;
			
		}
	
	
	// common options 
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
	public String getPhonetic() {
		return phonetic;
	}
	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}
	public String getTranslation() {
		return translation;
	}
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public String getEnglish() {
		return english;
	}
	
	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}
	public String getCorrectIndex() {
		return correctIndex;
	}
	
	public void setEnglish(String english) {
		this.english = english;
	}

	public String getPictureCode() {
		return pictureCode;
	}
	public void setCorrectIndex(String correctIndex) {
		this.correctIndex = correctIndex;
	}
	
	public String getOption1() {
		return option1;
	}
	public void setPictureCode(String pictureCode) {
		this.pictureCode = pictureCode;
	}	
	public String getOption2() {
		return option2;
	}
	public void setOption1(String option1) {
		this.option1 = option1;
	}	
	public String getOption3() {
		return option3;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}	
	
	public String getPhonetic1() {
		return phonetic1;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}	
	
	public String getPhonetic2() {
		return phonetic2;
	}
	public void setPhonetic1(String phonetic1) {
		this.phonetic1 = phonetic1;
	}
	 
	public String getPhonetic3() {
		return phonetic3;
	}
	public void setPhonetic2(String phonetic2) {
		this.phonetic2 = phonetic2;
	}	
	
	// word translation
	public String getTranslation1() {
		return translation1;
	}
	public void setPhonetic3(String phonetic3) {
		this.phonetic3 = phonetic3;
	}	
	
	public String getTranslation2() {
		return translation2;
	}
	public void setTranslation1(String translation1) {
		this.translation1 = translation1;
	}
	public String getTranslation3() {
		return translation3;
	}
	public void setTranslation2(String translation2) {
		this.translation2 = translation2;
	}
		
	public void setTranslation3(String translation3) {
		this.translation3 = translation3;
	}	
}
