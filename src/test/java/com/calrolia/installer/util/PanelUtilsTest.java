/*
 * Checks PanelUtils' predicates: a pack-selection lookup that ignores case, and directory
 * detection by marker files, using JUnit temporary folders as the directories.
 */
package com.calrolia.installer.util;

import com.izforge.izpack.api.data.AutomatedInstallData;
import com.izforge.izpack.api.data.Pack;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.util.Platforms;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.*;

public class PanelUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void isPackSelectedIgnoresCase() {
        AutomatedInstallData data = new AutomatedInstallData(new DefaultVariables(), Platforms.LINUX);
        // Only a Desktop pack is selected, so the case-insensitive lookup finds desktop and a USB
        // query fails.
        data.getSelectedPacks().add(new Pack("Desktop pack", "Desktop", "", null, null, false, true, false, null, true, 0));
        assertTrue(PanelUtils.isPackSelected(data, "desktop"));
        assertFalse(PanelUtils.isPackSelected(data, "USB"));
    }

    @Test
    public void kernelDirectoryHoldsModuleSymvers() throws IOException {
        // An empty folder lacks Module.symvers; creating that one file is enough to qualify.
        assertFalse(PanelUtils.isKernelDirectory(temp.getRoot()));
        temp.newFile("Module.symvers");
        assertTrue(PanelUtils.isKernelDirectory(temp.getRoot()));
    }

    @Test
    public void x11DirectoryHoldsBothLibX11AndLibXss() throws IOException {
        temp.newFile("libX11.so.6");
        // One library alone is not enough; both must be present.
        assertFalse(PanelUtils.isX11Directory(temp.getRoot()));
        temp.newFile("libXss.so.1");
        assertTrue(PanelUtils.isX11Directory(temp.getRoot()));
        // A regular file, even one with a matching name, is not a directory.
        assertFalse(PanelUtils.isX11Directory(new File(temp.getRoot(), "libXss.so.1")));
    }
}
