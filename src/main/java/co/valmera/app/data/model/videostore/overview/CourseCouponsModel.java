/*
 * Unwraps data to a Label holding a code, link text and its colour as a string. Each level can be
 * null, so reading getData().getLabel().getCode() needs two null checks.
 */
package co.valmera.app.data.model.videostore.overview;

public class CourseCouponsModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Label label;

        public Label getLabel() {
            return label;
        }
    }

    public static class Label {
        private String code;
        private String linkText;
        private String linkTextColor;

        public String getCode() {
            return code;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }
    }
}
