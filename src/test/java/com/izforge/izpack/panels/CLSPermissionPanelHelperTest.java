/*
 * Checks CLSPermissionPanelHelper.isRootRequired against the selected packs, where index 1 is
 * CalroliaAgentJava, 2 is Desktop and 3 is USB.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.data.AutomatedInstallData;
import com.izforge.izpack.api.data.Pack;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;

public class CLSPermissionPanelHelperTest {

    @Test
    public void rootIsRequiredByUsbDesktopAndAgentJavaOnly() {
        AutomatedInstallData data = CLSInitializerPanelHelperTest.installData(null);
        // The helper is built once; the later assertions show it reads the current selection on
        // each call.
        CLSPermissionPanelHelper helper = new CLSPermissionPanelHelper(data);
        assertTrue(helper.isRootRequired());

        data.setSelectedPacks(new ArrayList<Pack>());
        assertFalse(helper.isRootRequired());
        for (int i : new int[]{0, 4}) {
            data.getSelectedPacks().add(data.getAllPacks().get(i));
        }
        // Core and SSO together still need no root.
        assertFalse(helper.isRootRequired());
        for (int i : new int[]{1, 2, 3}) {
            data.setSelectedPacks(new ArrayList<>(Collections.singletonList(data.getAllPacks().get(i))));
            // Each of CalroliaAgentJava, Desktop and USB alone is enough.
            assertTrue(helper.isRootRequired());
        }
    }
}
