/*
 * Holds the parsed update file for two builds, Aafes and iMenu, each with a version string and an
 * APK download URL. The getters and setters only read and write the public fields, so the fields
 * can also be used directly.
 */
package com.tortatra.kiosk.model;

/**
 * The update file: the latest version ("v1.2" form) and APK URL of each build.
 */
public class CheckUpdateModel {
    /**
     * The version is kept as text in its "v1.2" form; nothing in this class parses or orders
     * versions.
     */
    public String VersionKioskAafes;
    public String VersionKioskiMenu;
    /**
     * URLs are stored exactly as given, and the setters accept null or empty values without a
     * check.
     */
    public String UrlKioskAafes;
    public String UrlKioskiMenu;

    public String getVersionKioskAafes() {
        return VersionKioskAafes;
    }

    public void setVersionKioskAafes(String versionKioskAafes) {
        VersionKioskAafes = versionKioskAafes;
    }

    public String getVersionKioskiMenu() {
        return VersionKioskiMenu;
    }

    public void setVersionKioskiMenu(String versionKioskiMenu) {
        VersionKioskiMenu = versionKioskiMenu;
    }

    public String getUrlKioskAafes() {
        return UrlKioskAafes;
    }

    public void setUrlKioskAafes(String urlKioskAafes) {
        UrlKioskAafes = urlKioskAafes;
    }

    public String getUrlKioskiMenu() {
        return UrlKioskiMenu;
    }

    public void setUrlKioskiMenu(String urlKioskiMenu) {
        UrlKioskiMenu = urlKioskiMenu;
    }
}
