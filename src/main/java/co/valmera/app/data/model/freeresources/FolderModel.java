/*
 * A folder entry as read from a response: its id, name, creation text, creator name and the tags
 * attached to it as NameId pairs. No setters exist, so values come only from whatever fills the
 * private fields.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.NameId;
import java.util.ArrayList;

public class FolderModel {
    private int id;
    private String name;
    private String createdAt;
    private String createdByName;
    private ArrayList<NameId> tags;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }
}
