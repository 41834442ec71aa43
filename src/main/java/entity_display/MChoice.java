package entity_display;

import entity.Choice;

/**
 * Choice as a row: Type 0 is the question itself, 1..n the choice letter, -1 hidden.
 */
public class MChoice extends Choice {
    public int Type;
    public boolean Choose;

    public MChoice(String ChoiceName) {
        super(ChoiceName);
    }

    public MChoice(String ChoiceID, String ChoiceName, String Description, int IsCorrect, String QuestionID, String Media) {
        super(ChoiceID, ChoiceName, Description, IsCorrect, QuestionID, Media, null);
    }
}
