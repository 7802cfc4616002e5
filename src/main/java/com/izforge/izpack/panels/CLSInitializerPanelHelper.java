/*
 * Collects the installer state the CLS panels need. The constructor looks up the product's
 * installation info from PRODUCT_ID and loads a properties file from a previous installation. The
 * public steps then copy that state into IzPack variables, locate the kernel build and X11 library
 * directories, and hide, preselect or remove packs. Callers run the install-path and configuration
 * steps before any pack step, so pack rules see the variables already set. The config is read
 * once, in the constructor.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Pack;
import com.izforge.izpack.util.FileExecutor;
import com.calrolia.installer.CLSInstallUtils;
import com.calrolia.installer.CLSInstallerDefines;
import com.calrolia.installer.CLSInstallerListener;
import com.calrolia.installer.CLSOperatingSystem;
import com.calrolia.installer.CLSProductCatalog;
import com.calrolia.installer.ILSInstallationInfo;
import com.calrolia.installer.util.PanelUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class CLSInitializerPanelHelper {

    private final InstallData installData;
    /**
     * May be null when the catalog returns nothing for the product ID;
     * updateInstallPathByInstallationInfo and the config loader both check for that.
     */
    private final ILSInstallationInfo installationInfo;
    private boolean isLSA = false;
    /**
     * Never null: it is an empty Properties when no file was read, so every lookup falls back to
     * its default.
     */
    private final Properties config;

    /**
     * Logs under the CLSInitializerPanel name, so helper messages share that panel's logger.
     */
    private static final Logger logger = Logger.getLogger(CLSInitializerPanel.class.getName());

    public CLSInitializerPanelHelper(InstallData installData) {
        this.installData = installData;

        // Load installation info
        String productID = installData.getVariable("PRODUCT_ID");
        // A missing PRODUCT_ID becomes an empty string, so the case-insensitive compare below gets
        // a non-null string.
        if (productID == null) {
            productID = "";
        }
        isLSA = productID.equalsIgnoreCase("CalroliaAgent");
        installationInfo = CLSProductCatalog.getInstallInfo(productID);
        // load config
        final String configFileName = isLSA ? "leostreamagent.conf" : "lc.conf";
        // Must follow the installationInfo assignment, because the loader looks in the previous
        // install path taken from it.
        config = loadPropertiesFromConfigurationFile(configFileName);
    }

    public void updateInstallPathByInstallationInfo() {
        if (installData == null || installationInfo == null) {
            return;
        }

        // update install path
        final String installPath = installationInfo.getInstallPath();
        // A path still holding the unresolved ${INSTALL_PATH} placeholder leaves IzPack's install
        // path alone; any other value sets both CURRENT_INSTALL_PATH and the install path.
        if (installationInfo != null && !installPath.equals("${INSTALL_PATH}")) {
            installData.setVariable("CURRENT_INSTALL_PATH", installPath);
            installData.setInstallPath(installPath);
            logger.fine("CLSInitializerPanelHelper: set INSTALL_PATH to '" + installPath + "'");
        }
    }

    public void updateCalroliaVariablesByConfigurationFile() {
        if (installData == null) {
            return;
        }

        // set default broker address
        final String currentBroker = config.getProperty("broker_address", config.getProperty("connection_broker_address", ""));
        installData.setVariable("BROKER_ADDRESS", currentBroker);
        // set default broker auto detect enable
        final String currentAutoDetect = config.getProperty("broker_auto_discovery", config.getProperty("connection_broker_auto_discovery", "true"));
        // Only true, yes or 1, in any case, count as enabled, so "on" yields false; the default
        // true applies only when both keys are absent.
        final boolean bDiscoveryEnabled = currentAutoDetect.equalsIgnoreCase("true") || currentAutoDetect.equalsIgnoreCase("yes") || currentAutoDetect.equalsIgnoreCase("1");
        installData.setVariable("BROKER_AUTO_DETECT_ENABLED", bDiscoveryEnabled ? "true" : "false");
        // set default agent port
        final String currentAgentPort = config.getProperty("agent_port", config.getProperty("AgentServerPort", "8080"));
        installData.setVariable("AGENT_PORT", currentAgentPort);
        // set default sso mode
        final String enableSSO = config.getProperty("enable_sso", "false");
        final boolean SsoEnabled = enableSSO.equalsIgnoreCase("true") || enableSSO.equalsIgnoreCase("yes") || enableSSO.equalsIgnoreCase("1");
        installData.setVariable("ENABLE_SSO", SsoEnabled ? "true" : "false");
        // Set default desktop environment
        final String SsoDesktop = config.getProperty("sso_desktop", "auto").toLowerCase();
        installData.setVariable("SSO_DESKTOP", SsoDesktop);
        // Set default time zone
        final String timeZone = config.getProperty("log_time_zone", "system").toLowerCase();
        installData.setVariable("LOG_TIME_ZONE", timeZone);
    }

    public void initKernelBuildDir() {
        final File kernelDir = findKernelDirectory();
        // Always set, to an empty string when nothing is found, so CLSPermissionPanel's summary
        // leaves out the kernel line.
        String kernelPath = "";
        if (kernelDir != null) {
            try {
                // The canonical form resolves links such as /lib/modules/<release>/build; if that
                // throws, the absolute path is used instead.
                kernelPath = kernelDir.getCanonicalPath();
            } catch (IOException e) {
                kernelPath = kernelDir.getAbsolutePath();
            }
        }
        installData.setVariable("KERNEL_BUILD_DIR", kernelPath);
    }

    public void initLibX11Dir() {
        // Skipped for every non-agent product, so LIB_X11_DIR is then left unset, unlike
        // KERNEL_BUILD_DIR.
        if (!isLSA || installData == null) {
            return;
        }

        File x11Dir = findX11Directory();
        String x11Path = "";
        // no X11 directory found: install libxss1 with apt-get and search again
        if (x11Dir == null && CLSOperatingSystem.getOS().isLinux()) {
            File aptGet = new File("/usr/bin/apt-get");
            if (aptGet.exists() && aptGet.canExecute()) {
                CLSInstallUtils.CommandResult cmd = CLSInstallUtils.executeCommand(aptGet.getAbsolutePath(), "install", "-y", "libxss1");
                // If the install fails, x11Dir stays null and LIB_X11_DIR ends up empty.
                if (cmd.success()) {
                    x11Dir = findX11Directory();
                }
            }
        }

        if (x11Dir != null) {
            try {
                x11Path = x11Dir.getCanonicalPath();
            } catch (IOException e) {
                x11Path = x11Dir.getAbsolutePath();
            }
        }
        installData.setVariable("LIB_X11_DIR", x11Path);
    }

    public void hideUnavailablePacks() {
        for (Pack pack : installData.getAllPacks()) {
            // Failing packs are hidden, not removed; this never clears the flag, so an already
            // hidden pack stays hidden.
            if (!installData.getRules().canInstallPack(pack.getName(), installData.getVariables())) {
                pack.setHidden(true);
            }
        }
    }

    public void updatePreselectPacks() {
        for (Pack pack : installData.getAllPacks()) {
            if (pack.getLangPackId().equalsIgnoreCase("USB")) {
                // Only the USB pack changes: it is preselected exactly when the USB service file
                // exists.
                pack.setPreselected(CLSInstallerListener.USB_SERVICE_FILE.exists());
                // The packs panels start from the selection, which IzPack fills from the
                // preselection only at startup.
                installData.getSelectedPacks().remove(pack);
                // Removing before re-adding keeps repeated runs from adding the pack to the
                // selection twice.
                if (pack.isPreselected()) {
                    installData.getSelectedPacks().add(pack);
                }
            }
        }
    }

    /**
     * USB is always removed. Desktop is removed when there is no install path or
     * CalroliaDesktop.jar is absent from it. SSO is removed only when ENABLE_SSO is set and is
     * not "true" in any case; an unset ENABLE_SSO keeps it.
     */
    public void removeNotNeededPacks() {
        // Remove USB pack
        removePackByLangPackId("USB");
        // Remove Desktop pack
        if (installData.getInstallPath() == null || !new File(installData.getInstallPath(), "CalroliaDesktop.jar").exists()) {
            removePackByLangPackId("Desktop");
        }
        // Remove SSO pack
        String enableSso = installData.getVariable("ENABLE_SSO");
        // Boolean.valueOf accepts only "true" in any case, so a stored "yes" or "1" removes the
        // SSO pack here.
        if (enableSso != null && !Boolean.valueOf(enableSso)) {
            removePackByLangPackId("SSO");
        }
    }

    public void removePackByLangPackId(String langPackId) {
        // Stays empty when no available pack matches, so the log line then names an empty pack.
        String packName = "";
        for (int i = 0; i < installData.getAvailablePacks().size(); i++) {
            Pack pack = installData.getAvailablePacks().get(i);
            // Only the first match is removed; the loop breaks right after remove(i), so the
            // shifted indices are never read.
            if (pack.getLangPackId().equalsIgnoreCase(langPackId)) {
                packName = pack.getName();
                installData.getAvailablePacks().remove(i);
                break;
            }
        }
        // The selection is searched on its own, so a selected match is removed even when the
        // available list had none.
        for (int i = 0; i < installData.getSelectedPacks().size(); i++) {
            Pack pack = installData.getSelectedPacks().get(i);
            if (pack.getLangPackId().equalsIgnoreCase(langPackId)) {
                installData.getSelectedPacks().remove(i);
                break;
            }
        }
        logger.fine("CLSInitializerPanel: removed pack '" + packName + "'");
    }

    private Properties loadPropertiesFromConfigurationFile(String configFileName) {
        final Properties result = new Properties();

        File configFile = null;
        // With no previous installation no file is read, and every variable later gets its
        // default.
        if (installationInfo != null && installationInfo.isLoaded()) { // previous installation found
            configFile = new File(installationInfo.getInstallPath(), configFileName);
            if (!configFile.exists()) {
                // Falls back to /etc when the install directory lacks the file, for example
                // /etc/lc.conf.
                configFile = new File("/etc", configFileName);
            }
        }
        if (configFile != null && configFile.exists()) {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(configFile))) {
                result.load(in);
            } catch (IOException e) {
                // do nothing
            }
        }

        return result;
    }

    private File findKernelDirectory() {
        if (!CLSInstallerDefines.IS_LINUX) {
            return null;
        }

        // try kernel build dir
        final String kernelVersion = FileExecutor.getExecOutput(new String[]{"uname", "-r"}).replaceAll("\n", "");
        final File modulesDir = new File("/lib/modules");

        final File kernelModulesDir = new File(modulesDir, kernelVersion);
        if (kernelModulesDir.exists()) {
            final File res = new File(kernelModulesDir, "build");
            if (res.exists() && PanelUtils.isKernelDirectory(res)) {
                return res;
            }
        }

        final File srcDir = new File("/usr/src");
        final File kernelsDir = new File(srcDir, "kernels");
        // /usr/src/kernels is preferred when it exists, and /usr/src itself is then not scanned.
        final File topLevelDir = kernelsDir.exists() ? kernelsDir : srcDir;

        // try /usr/src/kernels or /usr/src directory
        File[] kernelDirs = topLevelDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        // listFiles returns null when the directory is missing or unreadable, which ends the
        // search with null.
        if (kernelDirs != null) {
            for (File kernelDir : kernelDirs) {
                // Matching is by substring, so names with text around the release also qualify;
                // the first match in listFiles order, which is unsorted, wins.
                if (kernelDir.getName().contains(kernelVersion) && PanelUtils.isKernelDirectory(kernelDir)) {
                    return kernelDir;
                }
            }
        }

        return null;
    }

    private File findX11Directory() {
        if (!CLSInstallerDefines.IS_LINUX) {
            return null;
        }

        // try known library directories
        final boolean is64Bit = CLSOperatingSystem.is64Bit();
        // 64-bit systems start from /usr/lib64; the two fixed multiarch paths are tried in either
        // case.
        final String libRoot = is64Bit ? "/usr/lib64" : "/usr/lib";
        for (String dirName : new String[]{
                libRoot,
                libRoot + "/i386-linux-gnu",
                "/usr/lib/x86_64-linux-gnu"
        }) {
            File dir = new File(dirName);
            if (PanelUtils.isX11Directory(dir)) {
                return dir;
            }
        }

        // try usr lib directory
        final File srcDir = new File(libRoot);
        // The fallback scans only direct subdirectories of the library root, one level deep.
        File[] x11Dirs = srcDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (x11Dirs != null) {
            for (File x11Dir : x11Dirs) {
                if (PanelUtils.isX11Directory(x11Dir)) {
                    return x11Dir;
                }
            }
        }

        return null;
    }

}
