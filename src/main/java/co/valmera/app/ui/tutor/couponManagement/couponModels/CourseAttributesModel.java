/*
 * Carries only the name, read through a single getter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** A course (or batch) named in a coupon row. */
public class CourseAttributesModel {
    private String name;

    public String getName() { return name; }
}
