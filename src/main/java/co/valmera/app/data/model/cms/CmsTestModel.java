/*
 * Holds a test as nested Serializable data: the test carries its sections, each section its
 * questions, and each question its answer options. Nothing here sets fields, so they are filled
 * from outside. The list getters replace a null list with an empty one so callers can loop without
 * null checks, and getQuestionCount walks those same getters to total the questions across
 * sections.
 */
package co.valmera.app.data.model.cms;

import java.io.Serializable;
import java.util.ArrayList;

/** A test of the test platform (CMS) taken natively: its sections, questions and options. */
public class CmsTestModel implements Serializable {

    private int testId;
    private String testName;
    private int duration;
    private String instructions;
    private ArrayList<Section> sections;

    public int getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    /** Minutes allowed. */
    public int getDuration() {
        return duration;
    }

    public String getInstructions() {
        return instructions;
    }

    public ArrayList<Section> getSections() {
        // When sections is null, a new empty list is returned on each call and never stored, so
        // items added to it are lost; only a non-null list is shared with the caller.
        return sections == null ? new ArrayList<>() : sections;
    }

    public int getQuestionCount() {
        // Sums the question counts per section: sections of 3 and 5 questions give 8, and a null
        // sections or questions list adds 0.
        int count = 0;
        for (Section section : getSections()) count += section.getQuestions().size();
        return count;
    }

    public static class Section implements Serializable {
        private int id;
        private String name;
        private ArrayList<Question> questions;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Question> getQuestions() {
            return questions == null ? new ArrayList<>() : questions;
        }
    }

    public static class Question implements Serializable {
        private int id;
        private String text;
        private String paragraph;
        private ArrayList<Option> options;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getParagraph() {
            return paragraph;
        }

        public ArrayList<Option> getOptions() {
            return options == null ? new ArrayList<>() : options;
        }
    }

    public static class Option implements Serializable {
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
