/*
 * One answered question within a test, linking TestID to a QuestionID and ChoiceID, with an int
 * correctness flag and an activity log string.
 */
package entity;

public class Test_Question {

    /**
     * Has no getter or setter and is not printed by toString, so nothing here reads or writes it.
     */
    private int Test_ITEM_ID;
    private int TestID;
    private String QuestionID;
    private String ChoiceID;
    private int IsCorrect;
    private String Activity_Log;

    @Override
    public String toString() {
        // Builds a debug line of all fields except Test_ITEM_ID, joined by " ### ".
        return "TestId:" + TestID + " ### QuestionID:" + QuestionID
                + " ### ChoiceID:" + ChoiceID + " ### IsCorrect:"
                + IsCorrect + " ### Activity_Log:" + Activity_Log;

    }

    public String getActivity_Log() {
        return Activity_Log;
    }

    public void setActivity_Log(String activity_Log) {
        Activity_Log = activity_Log;
    }

    public int getTestID() {
        return TestID;
    }

    public void setTestID(int testID) {
        TestID = testID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getChoiceID() {
        return ChoiceID;
    }

    public void setChoiceID(String choiceID) {
        ChoiceID = choiceID;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

}
