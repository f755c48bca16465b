/*
 * Collects one search result through one setter per field and keeps every value as text, including
 * sizes and dimensions; nothing here parses or checks them. Only the thumbnail and content
 * addresses can be read back, and each of those getters returns null until its setter has run.
 */
package com.talveria.backgrounderaser.adpapter;

/**
 * One image search result, as the search answer gives it.
 */
public class imageserachGetSet {
    /**
     * All fourteen fields share one declaration, so all are private Strings that start null;
     * twelve of them are written but never read in this class.
     */
    private String name, webSearchUrl, thumbnailUrl, datePublished, contentUrl, hostPageUrl, contentSize, encodingFormat, hostPageDisplayUrl, width, height, imageId, thumbnailwidth, thumbnailheight;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebSearchUrl(String webSearchUrl) {
        this.webSearchUrl = webSearchUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setHostPageUrl(String hostPageUrl) {
        this.hostPageUrl = hostPageUrl;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public void setEncodingFormat(String encodingFormat) {
        this.encodingFormat = encodingFormat;
    }

    public void setHostPageDisplayUrl(String hostPageDisplayUrl) {
        this.hostPageDisplayUrl = hostPageDisplayUrl;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setThumbnailwidth(String thumbnailwidth) {
        this.thumbnailwidth = thumbnailwidth;
    }

    public void setThumbnailheight(String thumbnailheight) {
        this.thumbnailheight = thumbnailheight;
    }
}
