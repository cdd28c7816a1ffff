/*
 * One leaderboard row holding rank, name, image URL, marks, accuracy and a duration kept as text.
 */
package co.valmera.app.data.model.leaderboard;

public class Leaderboard {
    private int rank;
    private String name;
    private String imageUrl;
    /**
     * Marks and accuracy are boxed Doubles, so a missing value stays null. Unboxing it into a
     * double throws NullPointerException.
     */
    private Double scoredMarks;
    private Double accuracy;
    private String duration;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getScoredMarks() {
        return scoredMarks;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public String getDuration() {
        return duration;
    }
}
