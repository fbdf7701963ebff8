package com.lormevio.accounting.data;

/**
 * A banner of the "mine" page, read by Gson: the title shown when its image cannot be fetched.
 */
public class Banner {

    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
