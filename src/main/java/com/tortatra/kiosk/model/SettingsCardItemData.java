/*
 * Describes one entry on a settings card: an integer image resource, a label, whether the entry is
 * shown as a toggle, and the screen-pinning state. The constructor sets all four values, and each
 * can be replaced later through its setter.
 */
package com.tortatra.kiosk.model;

public class SettingsCardItemData {
    private int imageResource;
    private String text;
    private boolean isToggleBtn;

    /**
     * All four values must be given here. The screen-pinning field is declared further down, but
     * Java field order does not affect this assignment.
     */
    public SettingsCardItemData(int imageResource, String text, boolean isToggleBtn, boolean isScreenPinning) {
        this.imageResource = imageResource;
        this.text = text;
        this.isToggleBtn = isToggleBtn;
        this.isScreenPinning = isScreenPinning;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getText() {
        return text;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setToggleBtn(boolean toggleBtn) {
        isToggleBtn = toggleBtn;
    }

    // whether screen pinning is set or not
    private boolean isScreenPinning;


    public boolean isScreenPinning() {
        return isScreenPinning;
    }

    public void setScreenPinning(boolean screenPinning) {
        isScreenPinning = screenPinning;
    }

    public boolean isToggleBtn() {
        return isToggleBtn;
    }
}
