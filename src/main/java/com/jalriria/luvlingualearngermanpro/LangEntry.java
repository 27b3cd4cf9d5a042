/*
 * A mutable holder for the thirteen string values of one language entry. Only six fields have
 * getters; the other seven can be set but not read back from outside.
 */
package com.jalriria.luvlingualearngermanpro;

public class LangEntry {
    private String row;
    private String secType;
    private String langId;
    private String isPremium;
    private String extraInfo;
    private String english;
    private String appLang;
    private String appLang2;
    private String appLang3;
    private String romLang;
    private String userLang;
    private String imageFile;
    private String soundFile;

    /**
     * Every field starts as null, and its getter returns null until its setter is called.
     */
    public LangEntry()
    {
    }

    /**
     * Returns whatever was last passed to setSoundFile. Which column that was is decided by the
     * code that fills the entry.
     */
    public String getSoundFile() {
        return soundFile;
    }
    public void setSoundFile(String value) {
        soundFile = value;
    }

    public String getEnglish() {
        return english;
    }

    public void setRow(String value) {
        row = value;
    }

    public String getAppLang() {
        return appLang;
    }

    public void setSecType(String value) {
        secType = value;
    }

    public String getAppLang3() {
        return appLang3;
    }

    public void setLangId(String value) {
        langId = value;
    }

    public String getRomLang() {
        return romLang;
    }

    public void setIsPremium(String value) {
        isPremium = value;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setExtraInfo(String value) {
        extraInfo = value;
    }

    public void setEnglish(String value) {
        english = value;
    }

    public void setAppLang(String value) {
        appLang = value;
    }

    public void setAppLang2(String value) {
        appLang2 = value;
    }

    public void setAppLang3(String value) {
        appLang3 = value;
    }

    public void setRomLang(String value) {
        romLang = value;
    }

    public void setUserLang(String value) {
        userLang = value;
    }

    public void setImageFile(String value) {
        imageFile = value;
    }

}
