package com.jalriria.luvlingualearngermanpro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * One multiple-choice question: a prompt, the correct answer, four shuffled options and a sound
 * file name.
 */
public class QuizItem {

    private String prompt;
    private String answer;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String soundFile;

    /**
     * Builds one question per item, with the prompt in language, the answer in language2 and the
     * sound from "sf". It needs at least four items, or extraOptions.get(2) throws
     * IndexOutOfBoundsException. The shuffle reorders the caller's list in place.
     */
    public static ArrayList<QuizItem> buildQuestions(ArrayList<HashMap<String,String>> items, String language, String language2) {

        // shuffle the items so available options don't always appear in the same order each round
        Collections.shuffle(items);

        // build string array of available answer options
        String[] options = new String[items.size()];
        // Holds every answer in shuffled item order, including each question's own answer.
        for (int i=0; i< items.size(); i++) {
            options[i] = (items.get(i).get(language2));
        }

        ArrayList<QuizItem> quizItems = new ArrayList<>();

        // assemble the questions with their possible answer options
        for (int i=0; i< items.size(); i++) {

            String answer = items.get(i).get(language2);

            // assemble 4 answer options (one correct)
            // make a copy of the options array
            ArrayList<String> extraOptions = new ArrayList<>(Arrays.asList(options));
            // remove the correct answer from the list of options
            extraOptions.remove(answer);
            // shuffle the remaining options
            Collections.shuffle(extraOptions);
            // make 4 answer options: the correct answer plus 3 of the remaining options
            ArrayList<String> finalOptions = new ArrayList<>();
            // remove drops only the first equal string, so when two items share a translation the
            // answer can still appear among the distractors. For example, 10 items give 9
            // distractors, and the first 3 after shuffling are used.
            finalOptions.add(answer);
            finalOptions.add(extraOptions.get(0));
            finalOptions.add(extraOptions.get(1));
            finalOptions.add(extraOptions.get(2));
            // Puts the correct answer at a random one of option1 to option4.
            Collections.shuffle(finalOptions);

            QuizItem newItem = new QuizItem();
            newItem.setPrompt(items.get(i).get(language));
            newItem.setAnswer(answer);
            newItem.setOption1(finalOptions.get(0));
            newItem.setOption2(finalOptions.get(1));
            newItem.setOption3(finalOptions.get(2));
            newItem.setOption4(finalOptions.get(3));
            newItem.setSoundFile(items.get(i).get("sf"));

            quizItems.add(newItem);
        }

        return quizItems;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }
}
