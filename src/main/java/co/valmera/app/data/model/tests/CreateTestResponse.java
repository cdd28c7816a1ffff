/*
 * Gson fills these fields from the keys data, cmsUrl, width and height. When a key is absent,
 * cmsUrl and data stay null and width and height read 0.
 */
package co.valmera.app.data.model.tests;

import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * Answer of assigning a test: the test; for a CMS test also the page where its questions are set
 * (and the size the page asks for).
 */
public class CreateTestResponse {

    @SerializedName("data")
    private TestBaseModel data;

    @SerializedName("cmsUrl")
    private String cmsUrl;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public TestBaseModel getData() {
        return data;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
