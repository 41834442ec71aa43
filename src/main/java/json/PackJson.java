package json;

import java.util.ArrayList;

/**
 * A question pack: the pack, its questions and its quizzes.
 */
public class PackJson {
    public Pack pack;
    public ArrayList<Question> mQuestionHandler;
    public ArrayList<Quiz> mQuizHandler;
}
