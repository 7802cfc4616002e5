/*
 * Platform flag computed once, when the class is first loaded.
 */
package com.calrolia.installer;

public class CLSInstallerDefines {

    public static final boolean IS_LINUX = CLSOperatingSystem.getOS().isLinux();
}
