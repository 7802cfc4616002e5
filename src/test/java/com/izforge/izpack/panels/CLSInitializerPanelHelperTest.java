/*
 * Exercises CLSInitializerPanelHelper and its automation helper against IzPack install data
 * holding the five Calrolia packs. Tests that need a previous installation write a properties
 * record under /etc/calrolia pointing at a temporary folder and put an lc.conf there; the record
 * is removed after each test. The helper's steps are driven one at a time or in sequence: install
 * path, configuration variables, build directories, pack visibility, preselection.
 */
package com.izforge.izpack.panels;

import com.calrolia.installer.CLSInstallerListener;
import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.adaptator.impl.XMLElementImpl;
import com.izforge.izpack.api.data.AutomatedInstallData;
import com.izforge.izpack.api.data.Pack;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.core.rules.RulesEngineImpl;
import com.izforge.izpack.core.rules.process.VariableCondition;
import com.izforge.izpack.util.Platforms;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The initializer on IzPack's real install data and rules engine. A product id of the test's own
 * keeps the product's real record in /etc/calrolia untouched.
 */
public class CLSInitializerPanelHelperTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static final File RECORD_DIR = new File("/etc/calrolia");

    /**
     * nanoTime makes each test instance's product id, and so its record file, distinct.
     */
    private final String productID = "CalroliaTest" + System.nanoTime();
    private final File record = new File(RECORD_DIR, productID + ".properties");

    @After
    public void removeRecord() {
        // Deleting a record that was never written just returns false, so tests that skip writing
        // one need no guard.
        record.delete();
    }

    /**
     * Install data holding the Calrolia packs, all selected; SSO needs ENABLE_SSO = true.
     */
    static AutomatedInstallData installData(String productID) {
        AutomatedInstallData data = new AutomatedInstallData(new DefaultVariables(), Platforms.LINUX);
        List<Pack> packs = new ArrayList<>();
        // Pack indexes used throughout: 0 Core, 1 CalroliaAgentJava, 2 Desktop, 3 USB, 4 SSO.
        for (String id : new String[]{"Core", "CalroliaAgentJava", "Desktop", "USB", "SSO"}) {
            packs.add(new Pack(id + " pack", id, "", null, null, false, true, false, null, true, 0));
        }
        // SSO, at index 4, is the only pack given a condition; that condition holds while
        // ENABLE_SSO equals true.
        packs.get(4).setCondition("sso.enabled");
        data.setAllPacks(packs);
        // These are separate list copies, so removing entries from either one leaves the allPacks
        // list unchanged.
        data.setAvailablePacks(new ArrayList<>(packs));
        data.setSelectedPacks(new ArrayList<>(packs));
        RulesEngineImpl rules = new RulesEngineImpl(data, null, Platforms.LINUX);
        VariableCondition condition = new VariableCondition("ENABLE_SSO", "true");
        condition.setId("sso.enabled");
        // The condition reads its variable from this same data, so later setVariable calls change
        // its outcome.
        condition.setInstallData(data);
        rules.addCondition(condition);
        data.setRules(rules);
        // Tests pass null when they need no product record; PRODUCT_ID then stays unset.
        if (productID != null) {
            data.setVariable("PRODUCT_ID", productID);
        }
        return data;
    }

    private static List<String> ids(List<Pack> packs) {
        List<String> result = new ArrayList<>();
        for (Pack pack : packs) {
            // The lang pack id is the short id given as the second Pack argument, for example SSO.
            result.add(pack.getLangPackId());
        }
        return result;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /**
     * A previous installation, recorded under /etc/calrolia; skipped where that can't be written.
     */
    private File previousInstallation() throws IOException {
        RECORD_DIR.mkdirs();
        // If /etc/calrolia cannot be created or written, Assume skips the calling test rather than
        // failing it.
        Assume.assumeTrue(RECORD_DIR.canWrite());
        File dir = temp.newFolder("previous");
        // The record points install_path at a fresh temporary folder, which is the folder returned
        // to the caller.
        write(record, "install_path=" + dir.getAbsolutePath() + "\n");
        return dir;
    }

    @Test
    public void initializesFromPreviousInstallation() throws IOException {
        File dir = previousInstallation();
        write(new File(dir, "lc.conf"), "broker_address=broker.example\nbroker_auto_discovery=no\n"
                + "agent_port=9000\nenable_sso=yes\nsso_desktop=GNOME\nlog_time_zone=UTC\n");
        AutomatedInstallData data = installData(productID);
        // This preset path must be replaced by the recorded one.
        data.setInstallPath("/opt/calrolia");

        CLSInitializerPanelHelper helper = new CLSInitializerPanelHelper(data);
        helper.updateInstallPathByInstallationInfo();
        helper.updateCalroliaVariablesByConfigurationFile();
        helper.initKernelBuildDir();
        helper.initLibX11Dir();
        helper.hideUnavailablePacks();
        helper.updatePreselectPacks();

        assertEquals(dir.getAbsolutePath(), data.getInstallPath());
        assertEquals("broker.example", data.getVariable("BROKER_ADDRESS"));
        // broker_auto_discovery=no is turned into the string false.
        assertEquals("false", data.getVariable("BROKER_AUTO_DETECT_ENABLED"));
        assertEquals("9000", data.getVariable("AGENT_PORT"));
        assertEquals("true", data.getVariable("ENABLE_SSO"));
        // Values such as GNOME and UTC are stored lower-cased.
        assertEquals("gnome", data.getVariable("SSO_DESKTOP"));
        assertEquals("utc", data.getVariable("LOG_TIME_ZONE"));
        // Only presence is checked, since the directory found depends on the machine.
        assertNotNull(data.getVariable("KERNEL_BUILD_DIR"));
        // LIB_X11_DIR is the agent product's only.
        assertNull(data.getVariable("LIB_X11_DIR"));
        // enable_sso=yes made ENABLE_SSO true, so the SSO condition holds and the pack stays
        // visible.
        assertFalse(data.getAllPacks().get(4).isHidden());
    }

    @Test
    public void configFileIsSoughtInInstallDirThenEtc() throws IOException {
        File etcConfig = new File("/etc", "lc.conf");
        // Skipped when the machine already has /etc/lc.conf, so a real file is never overwritten
        // or deleted.
        Assume.assumeFalse(etcConfig.exists());
        File dir = previousInstallation();
        try {
            write(etcConfig, "broker_address=etc.example\n");
            write(new File(dir, "lc.conf"), "broker_address=dir.example\n");
            AutomatedInstallData data = installData(productID);
            new CLSInitializerPanelHelper(data).updateCalroliaVariablesByConfigurationFile();
            // With both files present, the one in the installation directory wins.
            assertEquals("dir.example", data.getVariable("BROKER_ADDRESS"));

            new File(dir, "lc.conf").delete();
            new CLSInitializerPanelHelper(data).updateCalroliaVariablesByConfigurationFile();
            // Once that file is gone, the /etc copy is read instead.
            assertEquals("etc.example", data.getVariable("BROKER_ADDRESS"));
        } finally {
            // Removes the /etc file even if an assertion failed.
            etcConfig.delete();
        }
    }

    @Test
    public void configKeysFallBackToOldKeysThenDefaults() throws IOException {
        AutomatedInstallData data = installData(productID);
        data.setInstallPath("/opt/calrolia");
        // No record: the install path stays and every key takes its default.
        CLSInitializerPanelHelper helper = new CLSInitializerPanelHelper(data);
        helper.updateInstallPathByInstallationInfo();
        helper.updateCalroliaVariablesByConfigurationFile();
        assertEquals("/opt/calrolia", data.getInstallPath());
        // The defaults are an empty broker, auto-detect on, port 8080, SSO off, desktop auto and
        // time zone system.
        assertEquals("", data.getVariable("BROKER_ADDRESS"));
        assertEquals("true", data.getVariable("BROKER_AUTO_DETECT_ENABLED"));
        assertEquals("8080", data.getVariable("AGENT_PORT"));
        assertEquals("false", data.getVariable("ENABLE_SSO"));
        assertEquals("auto", data.getVariable("SSO_DESKTOP"));
        assertEquals("system", data.getVariable("LOG_TIME_ZONE"));

        File dir = previousInstallation();
        // Only the older key names are present, so each value must come from its fallback key.
        write(new File(dir, "lc.conf"), "connection_broker_address=old.example\n"
                + "connection_broker_auto_discovery=1\nAgentServerPort=7000\nenable_sso=on\n");
        new CLSInitializerPanelHelper(data).updateCalroliaVariablesByConfigurationFile();
        assertEquals("old.example", data.getVariable("BROKER_ADDRESS"));
        // A value of 1 counts as true for auto discovery.
        assertEquals("true", data.getVariable("BROKER_AUTO_DETECT_ENABLED"));
        assertEquals("7000", data.getVariable("AGENT_PORT"));
        // Unlike yes in the first test, on is not accepted as true for enable_sso, so ENABLE_SSO
        // reads false.
        assertEquals("false", data.getVariable("ENABLE_SSO"));
    }

    @Test
    public void hidesPacksWhoseConditionFails() {
        AutomatedInstallData data = installData(null);
        // Making the condition fail is enough to hide SSO, while the unconditioned Desktop pack
        // stays visible.
        data.setVariable("ENABLE_SSO", "false");
        new CLSInitializerPanelHelper(data).hideUnavailablePacks();
        assertTrue(data.getAllPacks().get(4).isHidden());
        assertFalse(data.getAllPacks().get(2).isHidden());
    }

    @Test
    public void preselectsUsbExactlyWhenItsServiceFileExists() {
        // The expected result follows whatever this machine has, so the test holds with or without
        // the USB service installed.
        boolean exists = CLSInstallerListener.USB_SERVICE_FILE.exists();
        AutomatedInstallData data = installData(null);
        // Starting from the opposite flag proves that updatePreselectPacks overwrites it.
        data.getAllPacks().get(3).setPreselected(!exists);
        new CLSInitializerPanelHelper(data).updatePreselectPacks();
        assertEquals(exists, data.getAllPacks().get(3).isPreselected());
        assertEquals(exists, data.getSelectedPacks().contains(data.getAllPacks().get(3)));
    }

    @Test
    public void removesPacksNotNeeded() throws IOException {
        AutomatedInstallData data = installData(null);
        // The install directory is an empty temporary folder, with no CalroliaDesktop.jar.
        data.setInstallPath(temp.getRoot().getAbsolutePath());
        new CLSInitializerPanelHelper(data).removeNotNeededPacks();
        // ENABLE_SSO unset keeps SSO.
        assertEquals(Arrays.asList("Core", "CalroliaAgentJava", "SSO"), ids(data.getAvailablePacks()));
        // Desktop and USB are dropped from both lists, while Core, CalroliaAgentJava and SSO
        // remain in order.
        assertEquals(Arrays.asList("Core", "CalroliaAgentJava", "SSO"), ids(data.getSelectedPacks()));

        data = installData(null);
        data.setInstallPath(temp.getRoot().getAbsolutePath());
        // CalroliaDesktop.jar in the install directory keeps Desktop; ENABLE_SSO=no now drops SSO,
        // and USB is still removed.
        temp.newFile("CalroliaDesktop.jar");
        data.setVariable("ENABLE_SSO", "no");
        new CLSInitializerPanelHelper(data).removeNotNeededPacks();
        assertEquals(Arrays.asList("Core", "CalroliaAgentJava", "Desktop"), ids(data.getSelectedPacks()));
    }

    @Test
    public void automatedRunInitializesOnlyWithoutTheRecordsComment() {
        CLSInitializerPanelAutomationHelper automation = new CLSInitializerPanelAutomationHelper();
        IXMLElement panelRoot = new XMLElementImpl("com.izforge.izpack.panels.CLSInitializerPanel");
        AutomatedInstallData data = installData(productID);
        data.setInstallPath(temp.getRoot().getAbsolutePath());
        // Calling it twice still leaves one comment child, so recording is idempotent.
        automation.createInstallationRecord(data, panelRoot);
        automation.createInstallationRecord(data, panelRoot);
        assertEquals(1, panelRoot.getChildrenNamed("comment").size());
        assertEquals("auto-generated", panelRoot.getFirstChildNamed("comment").getContent());

        automation.runAutomated(data, panelRoot);
        assertEquals(5, data.getSelectedPacks().size());

        // A panel element without that comment makes it initialize: SSO defaults to false and both
        // lists shrink to Core and CalroliaAgentJava.
        automation.runAutomated(data, new XMLElementImpl("com.izforge.izpack.panels.CLSInitializerPanel"));
        assertEquals("false", data.getVariable("ENABLE_SSO"));
        assertEquals(Arrays.asList("Core", "CalroliaAgentJava"), ids(data.getSelectedPacks()));
        assertEquals(Arrays.asList("Core", "CalroliaAgentJava"), ids(data.getAvailablePacks()));
    }
}
