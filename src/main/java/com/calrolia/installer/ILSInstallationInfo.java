package com.calrolia.installer;

/**
 * What an installed product left behind: its install path, and whether that record was found.
 */
public interface ILSInstallationInfo {

    /**
     * The previous install path, or the literal "${INSTALL_PATH}" when none is known.
     */
    String getInstallPath();

    boolean isLoaded();
}
