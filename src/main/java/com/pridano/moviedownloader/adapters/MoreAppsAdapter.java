/*
 * Immutable holder for one promoted app's name, package id and logo string; GetData builds one for
 * each readable entry of the remote MORE_APPS array.
 */
package com.pridano.moviedownloader.adapters;

public class MoreAppsAdapter {
    private String appName;
    private String appPackage;
    private String appLogo;

    public MoreAppsAdapter( String appName, String appPackage, String appLogo) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appLogo = appLogo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
