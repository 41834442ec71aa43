/*
 * Holds one user's high-score row. Rows order by correct answers, most first, so a sorted list
 * puts the top scorer at index 0.
 */
package entity_display;

public class MHighScore implements Comparable<MHighScore>{
    public String userID;
    public String name;
    public int rank;
    public long wrong;
    public long correct;

    @Override
    public String toString() {
        return "MHighScore{" +
                "userID='" + userID + '\'' +
                ", name='" + name + '\'' +
                ", rank=" + rank+
                ", wrong=" + wrong +
                ", correct=" + correct +
                '}';
    }

    /**
     * Descending by correct alone. Wrong, rank and name are ignored, so rows with equal correct
     * counts compare as 0.
     */
    @Override
    public int compareTo(MHighScore mHighScore) {
        if(this.correct > mHighScore.correct)
            return -1;
        if(this.correct < mHighScore.correct)
            return 1;
        return 0;
    }
}
