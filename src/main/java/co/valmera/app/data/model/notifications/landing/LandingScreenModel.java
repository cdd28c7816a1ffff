/*
 * Describes a landing page option as a name and value with up to two labelled parameters, each
 * holding a list of name and id pairs; either parameter may be null.
 */
package co.valmera.app.data.model.notifications.landing;

import co.valmera.app.data.model.base.NameId;
import java.util.ArrayList;

public class LandingScreenModel {
    private String name;
    private String value;
    private Param paramOne;
    private Param paramTwo;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Param getParamOne() {
        return paramOne;
    }

    public Param getParamTwo() {
        return paramTwo;
    }

    /**
     * A labelled list of selectable name and id pairs.
     */
    public static class Param {
        private String label;
        private ArrayList<NameId> values;

        public String getLabel() {
            return label;
        }

        public ArrayList<NameId> getValues() {
            return values;
        }
    }
}
