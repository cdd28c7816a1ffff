/*
 * Holds two separate string lists, blockedPackages and cmsBlockedPackages, inside Data. Either
 * list is null when unset, and no merging or deduplication happens here.
 */
package co.valmera.app.data.model.util;

import java.util.ArrayList;

public class BlockedPackagesResponseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<String> blockedPackages;
        private ArrayList<String> cmsBlockedPackages;

        public ArrayList<String> getBlockedPackages() {
            return blockedPackages;
        }

        public ArrayList<String> getCmsBlockedPackages() {
            return cmsBlockedPackages;
        }
    }
}
