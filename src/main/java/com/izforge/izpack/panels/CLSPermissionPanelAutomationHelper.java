/*
 * Enforces the root check in unattended installs. runAutomated throws IzPackException when the
 * selected packs need root and the process is not root; otherwise it does nothing. The panel
 * writes nothing to the installation record and ignores overrides, so the outcome depends only on
 * the selected packs and the current user.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Overrides;
import com.izforge.izpack.api.exception.IzPackException;
import com.izforge.izpack.installer.automation.PanelAutomation;

public class CLSPermissionPanelAutomationHelper implements PanelAutomation {

    @Override
    public void createInstallationRecord(InstallData installData, IXMLElement panelRoot) {
    }

    @Override
    public void runAutomated(InstallData idata, IXMLElement panelRoot) {
        final CLSPermissionPanelHelper helper = new CLSPermissionPanelHelper(idata);
        // An empty selection never needs root, so the check passes without consulting the user.
        if (helper.isRootRequired()) {
            if (!helper.isRootUser()) {
                throw new IzPackException(
                    "Root Permission Required, You must re-run the installer as a root user" +
                    " in order to install the selected packages.");
            }
        }
    }

    @Override
    public void processOptions(InstallData installData, Overrides overrides) {
    }
}
