/*
 * Pairs a result label with the stats of a first and a last attempt; each is a StudentTestStats
 * that is null when unset.
 */
package co.valmera.app.data.model.tests.student;

public class StudentTestStatsv2 {
    private String resultLabel;
    private StudentTestStats firstAttempt;
    private StudentTestStats lastAttempt;

    public String getResultLabel() {
        return resultLabel;
    }

    public StudentTestStats getFirstAttempt() {
        return firstAttempt;
    }

    public StudentTestStats getLastAttempt() {
        return lastAttempt;
    }
}
