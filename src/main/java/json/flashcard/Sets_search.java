package json.flashcard;

/**
 * One page of a Quizlet set search.
 */
public class Sets_search {
    public Sets[] sets;
}
