/*
 * Wraps a single StudentTestStatsv2 under studentTestStats, which stays null if never assigned.
 */
package co.valmera.app.data.model.tests.student;

public class StudentTestStatsModelv2 {
    private StudentTestStatsv2 studentTestStats;

    public StudentTestStatsv2 getStudentTestStats() {
        return studentTestStats;
    }
}
