/*
 * Holds a list of SignedUrl entries, each pairing a signed upload URL with the key of the object
 * it uploads. The list keeps the order of its entries.
 */
package co.valmera.app.data.model.s3Upload;

import java.util.ArrayList;

public class UploadResponseModel {
    private ArrayList<SignedUrl> data;

    public ArrayList<SignedUrl> getData() {
        return data;
    }

    public static class SignedUrl {
        private String uploadSignedUrl;
        private String key;

        public String getUploadSignedUrl() {
            return uploadSignedUrl;
        }

        public String getKey() {
            return key;
        }
    }
}
