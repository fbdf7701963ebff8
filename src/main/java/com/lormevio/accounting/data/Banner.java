package com.lormevio.accounting.data;

/**
 * A banner of the "mine" page, read by Gson from the local or the server's banner list: its title,
 * shown when the image cannot be fetched, and the address of its image.
 */
public class Banner {

    private String title;
    private String imageUrl;

    /**
     * For Gson, which fills the fields by name.
     */
    public Banner() {
    }

    public Banner(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
