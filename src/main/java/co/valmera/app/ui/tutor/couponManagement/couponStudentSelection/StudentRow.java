/*
 * One entry in the coupon student picker: the student's id, name, number and image URL, plus the
 * courses and batches they belong to, each held as a CourseAttributesModel list. Fields are only
 * read through getters, and nothing shown here sets them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

import java.util.ArrayList;

import co.valmera.app.ui.tutor.couponManagement.couponModels.CourseAttributesModel;

/** A student a coupon can be given to, with the courses and batches they are in. */
public class StudentRow {
    private Student student;
    private ArrayList<CourseAttributesModel> courses;
    private ArrayList<CourseAttributesModel> batches;

    public Student getStudent() { return student; }

    public ArrayList<CourseAttributesModel> getCourses() { return courses; }

    public ArrayList<CourseAttributesModel> getBatches() { return batches; }

    public static class Student {
        private String id;
        private String name;
        private String number;
        private String imageUrl;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getNumber() { return number; }

        public String getImageUrl() { return imageUrl; }
    }
}
