/*
 * One test attempt. It records start and end times as strings, the pack and quiz IDs, the raw
 * score, the question count, the mode, an update status, an activity text and the per-question
 * answers in list_test_question. getScore returns the stored score as is, while getCorrect clamps
 * any negative value to 0. toString produces a debug line with fields joined by " ### ", and it
 * leaves out QuizID, TestMode and the answer list.
 */
package entity;

import java.util.ArrayList;

public class Test {

    private int TestId;
    private String StartTime;
    private String EndTime;
    private String PackID;
    private int Score;
    private int UpdateStatus;
    private String QuizID;
    /**
     * Public and never initialized here, so it is null until a caller assigns a list.
     */
    public ArrayList<Test_Question> list_test_question;
    private int Noq;
    private int TestMode;
    private String Test_Activity;

    public int getUpdateStatus() {
        return UpdateStatus;
    }

    @Override
    public String toString() {
        return "TestId:" + TestId + " ### StartTime:" + StartTime
                + " ### EndTime:" + EndTime + " ### Score:"
                + Score + " ### PackID:" + PackID
                + " ### UpdateStatus:" + UpdateStatus
                + " ### Noq:" + Noq + " ### Test_Activity:" + Test_Activity;

    }

    public void setUpdateStatus(int updateStatus) {
        UpdateStatus = updateStatus;
    }

    public int getTestMode() {
        return TestMode;
    }

    public void setTestMode(int testMode) {
        TestMode = testMode;
    }

    public String getQuizID() {
        return QuizID;
    }

    public void setQuizID(String quizID) {
        QuizID = quizID;
    }

    public String getTest_Activity() {
        return Test_Activity;
    }

    public void setTest_Activity(String test_Activity) {
        Test_Activity = test_Activity;
    }

    public Test() {

    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * Sets the start time, pack, question count and quiz. TestId, Score, TestMode and UpdateStatus
     * stay 0, and EndTime and Test_Activity stay null.
     */
    public Test(String StartTime, String PackID, int Noq, String QuizID) {
        this.StartTime = StartTime;
        this.PackID = PackID;
        this.QuizID = QuizID;
        this.Noq = Noq;
    }

    public int getNoq() {
        return Noq;
    }

    public void setNoq(int noq) {
        Noq = noq;
    }

    public String getPackID() {
        return PackID;
    }

    public void setPackID(String packID) {
        PackID = packID;
    }

    public int getTestId() {
        return TestId;
    }

    public void setTestId(int testId) {
        TestId = testId;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getScore() {

        return Score;
    }

    /**
     * Clamps negative scores to 0, so a Score of -1 gives getCorrect() 0 while getScore() still
     * returns -1.
     */
    public int getCorrect() {
        if (Score >= 0)
            return Score;
        return 0;
    }

    public void setScore(int score) {
        Score = score;
    }


}
