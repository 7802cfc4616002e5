/*
 * Locates a product's earlier install record and exposes its install path through
 * ILSInstallationInfo. getInstallInfo maps the product id to a properties file, and
 * InstallationInfo reads that file once in its constructor, keeping only a non-blank install_path.
 */
package com.calrolia.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Finds a product's previous installation from the record it leaves in
 * /etc/calrolia/&lt;productID&gt;.properties (key install_path).
 */
public class CLSProductCatalog {

    private static final File RECORD_DIR = new File("/etc/calrolia");

    private static final Logger logger = Logger.getLogger(CLSProductCatalog.class.getName());

    public static ILSInstallationInfo getInstallInfo(String productID) {
        // No id means no record, so null is returned.
        if (productID == null || productID.isEmpty()) {
            return null;
        }
        // The file need not exist: id Foo maps to /etc/calrolia/Foo.properties, and a missing file
        // yields an unloaded info.
        return new InstallationInfo(new File(RECORD_DIR, productID + ".properties"));
    }

    private static class InstallationInfo implements ILSInstallationInfo {

        private String installPath;

        InstallationInfo(File record) {
            // A missing or unreadable record leaves the install path unknown.
            if (record.isFile()) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(record)) {
                    properties.load(in);
                    String path = properties.getProperty("install_path", "").trim();
                    // A blank or whitespace-only value counts the same as a missing key.
                    installPath = path.isEmpty() ? null : path;
                } catch (IOException e) {
                    logger.warning("CLSProductCatalog: cannot read " + record + ": " + e.getMessage());
                }
            }
        }

        @Override
        public String getInstallPath() {
            return installPath != null ? installPath : "${INSTALL_PATH}";
        }

        @Override
        public boolean isLoaded() {
            // isLoaded is the only way to tell a real path from the placeholder.
            return installPath != null;
        }
    }
}
