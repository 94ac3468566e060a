/*
 * Forwards package-added and package-removed broadcasts to the PackageTask objects held in the
 * shared PackageTaskRegistry. When a package is added, it walks the task map and calls
 * onPackageAdded on the first task whose matchesPackage accepts the package name, then stops. When
 * a package is removed, each task with status 2 or 3 whose package name or target package name
 * equals the removed one gets onPackageRemoved. Any exception raised along the way is caught and
 * printed, so the broadcast never fails.
 */
package com.calrizo.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrizo.core.install.task.PackageTask;
import com.calrizo.core.install.registry.PackageTaskRegistry;

import java.util.Map;

/**
 * Notifies the registered package tasks when an app is installed or removed.
 */
public class CalrizoPackageInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Both the action and the data URI are needed, because the package name comes from the
            // URI's scheme-specific part.
            if (intent.getAction() == null || intent.getData() == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                Map<String, PackageTask> implMap = PackageTaskRegistry.getInstance().getTaskMap();
                if (implMap == null || implMap.isEmpty()) {
                    return;
                }
                // For a URI such as package:com.example.app, the scheme-specific part is the bare
                // name com.example.app.
                String aimPkg = intent.getData().getSchemeSpecificPart();
                for (Map.Entry<String, PackageTask> objectEntry : implMap.entrySet()) {
                    PackageTask task = objectEntry.getValue();
                    if (task != null && task.matchesPackage(aimPkg)) {
                        task.onPackageAdded();
                        // Only one task is notified per install, even if several would match.
                        break;
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName == null) {
                    return;
                }
                Map<String, PackageTask> implMap = PackageTaskRegistry.getInstance().getTaskMap();

                if (implMap != null && implMap.size() > 0) {
                    for (Map.Entry<String, PackageTask> objectEntry : implMap.entrySet()) {
                        PackageTask packInfo = objectEntry.getValue();
                        if (packInfo == null || (packInfo.getStatus() != 2 && packInfo.getStatus() != 3)) {
                            continue;
                        }

                        if (packageName.equals(packInfo.getPackageName())
                                || packageName.equals(packInfo.getTargetPackageName())) {
                            packInfo.onPackageRemoved();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
