/*
 * Runs the initializer steps in console mode. After printing the headline, it builds a
 * CLSInitializerPanelHelper on the install data and calls six steps in a fixed order: install
 * path, configuration variables, kernel and X11 directories, then pack visibility and USB
 * preselection. The properties-file run does nothing and reports success. The installation record
 * is handed to CLSInitializerPanelAutomationHelper.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.handler.Prompt;
import com.izforge.izpack.installer.console.AbstractConsolePanel;
import com.izforge.izpack.installer.console.ConsolePanel;
import com.izforge.izpack.installer.panel.PanelView;
import com.izforge.izpack.util.Console;

import java.util.Properties;

public class CLSInitializerConsolePanel extends AbstractConsolePanel implements ConsolePanel {

    /**
     * Kept from construction because createInstallationRecord receives no install data argument.
     */
    private final InstallData installData;

    public CLSInitializerConsolePanel(PanelView<ConsolePanel> panel, InstallData installData, Prompt prompt) {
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

        CLSInitializerPanelHelper helper = new CLSInitializerPanelHelper(installData);

        helper.updateInstallPathByInstallationInfo();
        helper.updateCalroliaVariablesByConfigurationFile();
        helper.initKernelBuildDir();
        helper.initLibX11Dir();
        // Pack hiding comes after the variable updates because canInstallPack is evaluated against
        // the variables just set.
        helper.hideUnavailablePacks();
        helper.updatePreselectPacks();

        return true;
    }

    @Override
    public void createInstallationRecord(IXMLElement panelRoot) {
        new CLSInitializerPanelAutomationHelper().createInstallationRecord(installData, panelRoot);
    }

}
