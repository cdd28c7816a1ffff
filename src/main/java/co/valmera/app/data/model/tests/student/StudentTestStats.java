/*
 * Holds one attempt's results: rank, marks scored against the maximum and the average, obtained
 * grade, time strings, a solution link and a per-section breakdown.
 */
package co.valmera.app.data.model.tests.student;

import co.valmera.app.data.model.tests.TestSections;
import java.util.ArrayList;

public class StudentTestStats {
    /**
     * Boxed numeric types let each value be absent: getRank and the marks getters return null, not
     * 0, when unset, so callers must null-check before unboxing.
     */
    private Integer rank;
    private Double scoredMarks;
    private Double maxMarks;
    private Double avgMarks;
    private String studentObtainedGrade;
    private String studentTimeTaken;
    private String avgTimeTaken;
    private String solutionUrl;
    private ArrayList<TestSections> sectionsList;

    public Integer getRank() {
        return rank;
    }

    public Double getScoredMarks() {
        return scoredMarks;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    public Double getAvgMarks() {
        return avgMarks;
    }

    public String getStudentObtainedGrade() {
        return studentObtainedGrade;
    }

    public String getStudentTimeTaken() {
        return studentTimeTaken;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }
}
