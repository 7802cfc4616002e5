/*
 * Checks in console mode whether the selected packs need root and the installer is not running as
 * root, using CLSPermissionPanelHelper. In that case it throws IzPackException carrying the
 * message instead of returning false; otherwise it reports success. The properties run skips the
 * check. The installation record is handed to CLSPermissionPanelAutomationHelper, whose record
 * method writes nothing.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.exception.IzPackException;
import com.izforge.izpack.api.handler.Prompt;
import com.izforge.izpack.installer.console.AbstractConsolePanel;
import com.izforge.izpack.installer.console.ConsolePanel;
import com.izforge.izpack.installer.panel.PanelView;
import com.izforge.izpack.util.Console;

import java.util.Properties;

public class CLSPermissionConsolePanel extends AbstractConsolePanel implements ConsolePanel {

    /**
     * Kept from construction because createInstallationRecord receives no install data argument.
     */
    private final InstallData installData;

    public CLSPermissionConsolePanel(PanelView<ConsolePanel> panel, InstallData installData, Prompt prompt) {
        super(panel);
        this.installData = installData;
    }

    @Override
    public boolean run(InstallData installData, Properties properties) {
        return true;
    }

    @Override
    public boolean run(InstallData installData, Console console) {
        printHeadLine(installData, console);

        CLSPermissionPanelHelper helper = new CLSPermissionPanelHelper(installData);

        // An empty selection never needs root, so a non-root user passes when nothing is selected.
        if (helper.isRootRequired() && !helper.isRootUser()) {
            throw new IzPackException(
                "Root Permission Required, You must re-run the installer as a root user in order to" +
                        " install the selected packages.");
        }

        return true;
    }

    @Override
    public void createInstallationRecord(IXMLElement panelRoot) {
        new CLSPermissionPanelAutomationHelper().createInstallationRecord(installData, panelRoot);
    }

}
