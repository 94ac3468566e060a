package com.calrizo.core.install.registry;

import com.calrizo.core.install.task.PackageTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The package tasks being watched, keyed by their ad's download key. */
public class PackageTaskRegistry {

    private static final PackageTaskRegistry INSTANCE = new PackageTaskRegistry();
    private final Map<String, PackageTask> taskMap = new ConcurrentHashMap<>();

    public static PackageTaskRegistry getInstance() {
        return INSTANCE;
    }

    public Map<String, PackageTask> getTaskMap() {
        return taskMap;
    }
}
