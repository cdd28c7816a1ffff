/*
 * A single filter value, used as an entry in a list of status filters.
 */
package co.valmera.app.data.model.homework;

public class StatusFilterModel {
    private String value;

    public String getValue() {
        return value;
    }
}
