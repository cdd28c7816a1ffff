/*
 * @SerializedName pins each JSON key, so renaming a field does not change what is read. totalCount
 * and totalStudentsInBatch are separate ints that do not come from homeworks.size().
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of a batch's assignments, newest first.
 */
public class HomeworkListModel {

    @SerializedName("homeworks")
    private ArrayList<HomeworkDateItem> homeworks;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("totalStudentsInBatch")
    private int totalStudentsInBatch;

    public ArrayList<HomeworkDateItem> getHomeworks() {
        return homeworks;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalStudentsInBatch() {
        return totalStudentsInBatch;
    }
}
