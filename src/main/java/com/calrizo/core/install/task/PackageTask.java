/*
 * Tracks the install state of an app-download ad's package and of its target package.
 * Package-added and package-removed events set the status directly, whatever it was before.
 */
package com.calrizo.core.install.task;

/** An app-download ad's watch on the package it installs (and the app the ad points at). */
public class PackageTask {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_INSTALLING = 2;
    public static final int STATUS_INSTALLED = 3;

    private final String packageName;
    private final String targetPackageName;
    /**
     * Volatile, so a status written on one thread is seen by readers on another.
     */
    private volatile int status;

    public PackageTask(String packageName, String targetPackageName, int status) {
        this.packageName = packageName;
        this.targetPackageName = targetPackageName;
        this.status = status;
    }

    public boolean matchesPackage(String pkg) {
        // Either name matches; a null pkg never matches, and a null field only fails its own
        // comparison.
        return pkg != null && (pkg.equals(packageName) || pkg.equals(targetPackageName));
    }

    public void onPackageAdded() {
        // Only these two methods change the status here; DOWNLOADING and INSTALLING come only
        // through the constructor.
        status = STATUS_INSTALLED;
    }

    public void onPackageRemoved() {
        status = STATUS_IDLE;
    }

    public int getStatus() {
        return status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }
}
