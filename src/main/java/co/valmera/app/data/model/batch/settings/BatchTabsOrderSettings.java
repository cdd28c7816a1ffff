/*
 * Holds a list of batch tabs under data and then tabs, and each tab has an id, a tab id, a label,
 * an active flag and an order value. Only isActive can be changed after loading.
 */
package co.valmera.app.data.model.batch.settings;

import java.util.ArrayList;

public class BatchTabsOrderSettings {
    private BatchTabsBaseModel data;

    public BatchTabsBaseModel getData() {
        return data;
    }

    public static class BatchTabsBaseModel {
        private ArrayList<BatchTabsModel> tabs;

        public ArrayList<BatchTabsModel> getTabs() {
            return tabs;
        }

        public static class BatchTabsModel {
            /**
             * id and isActive are Integer, so they can be null, and unboxing them into an int
             * without a check throws NullPointerException.
             */
            private Integer id;
            private int tabId;
            private String label;
            private Integer isActive;
            /**
             * order is kept as given, and the tabs list is not sorted by it here.
             */
            private int order;

            public Integer getId() {
                return id;
            }

            public int getTabId() {
                return tabId;
            }

            public String getLabel() {
                return label;
            }

            public Integer getIsActive() {
                return isActive;
            }

            public void setIsActive(Integer isActive) {
                this.isActive = isActive;
            }

            public int getOrder() {
                return order;
            }
        }
    }
}
