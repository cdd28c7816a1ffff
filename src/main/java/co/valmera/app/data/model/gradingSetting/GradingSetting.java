/*
 * Six grade bands, A to F, each holding an inclusive-looking min and max pair as plain ints. The
 * class stores the bounds as given and neither orders nor validates them.
 */
package co.valmera.app.data.model.gradingSetting;

public class GradingSetting {
    private Grade gradeA;
    private Grade gradeB;
    private Grade gradeC;
    private Grade gradeD;
    private Grade gradeE;
    private Grade gradeF;

    public Grade getGradeA() {
        return gradeA;
    }

    public Grade getGradeB() {
        return gradeB;
    }

    public Grade getGradeC() {
        return gradeC;
    }

    public Grade getGradeD() {
        return gradeD;
    }

    public Grade getGradeE() {
        return gradeE;
    }

    public Grade getGradeF() {
        return gradeF;
    }

    /**
     * One band's bounds. Both default to 0 when unfilled, so an empty band reads as 0 to 0.
     */
    public static class Grade {
        private int min;
        private int max;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
