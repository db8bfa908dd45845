package com.tortatra.kiosk.linkedQueueImgDownload;

/**
 * One image to download: its URL, the file name to save it under, and whether it is a banner
 * image.
 */
public class DownloadQueueModel {
    private final String imageUrl;
    private final String fileName;
    private final boolean isBannerImages;

    public DownloadQueueModel(String imageUrl, String fileName, boolean isBannerImages) {
        this.imageUrl = imageUrl;
        this.fileName = fileName;
        this.isBannerImages = isBannerImages;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isBannerImages() {
        return isBannerImages;
    }
}
