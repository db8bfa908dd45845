package com.tortatra.kiosk.model;

/**
 * How many times the download of one image URL has been tried.
 */
public class ImagesRetryModel {
    private String url;
    private int tryCount;

    public ImagesRetryModel(String url, int tryCount) {
        this.url = url;
        this.tryCount = tryCount;
    }

    public String getUrl() {
        return url;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }
}
