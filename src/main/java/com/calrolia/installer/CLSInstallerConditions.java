package com.calrolia.installer;

public class CLSInstallerConditions {

    /**
     * True when the installer runs as root.
     */
    public static final boolean IS_ROOT_USER = "root".equals(System.getProperty("user.name"));
}
