/*
 * Extends Question with quiz-level display data: a done counter, the quiz's name, description and
 * media, and start and end flags, with start defaulting to true.
 */
package entity_display;

import entity.Question;

public class MQuestion extends Question {
    public int done = 0;
    private String QuizDescription;
    public String QuizName;
    public String QuizMedia;
    public boolean start = true, end = false;

    public String getQuizDescription() {
        return QuizDescription;
    }

    public void setQuizDescription(String quizDescription) {
        QuizDescription = quizDescription;
    }
}
