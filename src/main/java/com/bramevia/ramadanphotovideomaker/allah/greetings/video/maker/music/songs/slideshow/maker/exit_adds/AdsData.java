/*
 * Serializable record for one promoted app: its name, icon URL, store link, optional on-device
 * icon path and version number, with plain getters and setters.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.exit_adds;

import java.io.Serializable;

public class AdsData implements Serializable
{

    /**
     * Package-private, so clone can read another instance's fields directly. phonePathForAppIcon
     * stays null unless set, and GridAdapter reads a null path on the first item as meaning that
     * bundled icons are shown.
     */
    String appName,appIconServerLink,appPlayStoreLink,phonePathForAppIcon;
    int versionNumber;

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Copies the fields of the argument, not of this object, into a new instance, so the receiver
     * plays no part. String references are shared between the two instances, not duplicated.
     */
    public AdsData clone(AdsData adsData)
    {
        AdsData temp=new AdsData();
        temp.setAppName(adsData.appName);
        temp.setAppIconServerLink(adsData.appIconServerLink);
        temp.setAppPlayStoreLink(adsData.appPlayStoreLink);
        temp.setPhonePathForAppIcon(adsData.phonePathForAppIcon);
        temp.setVersionNumber(adsData.versionNumber);
        return temp;
    }

}
