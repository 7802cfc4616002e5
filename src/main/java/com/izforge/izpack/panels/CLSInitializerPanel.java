/*
 * A GUI panel that runs the initializer helper steps once and is never shown. On first activation
 * it sets the variables, hides packs whose rules fail, updates USB preselection and skips forward.
 * Each later activation only passes the user on without recomputing anything. bMovePrevious
 * alternates the direction: the first revisit moves back, the next skips forward, and so on.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.installer.gui.IzPanel;

import java.awt.LayoutManager2;

/**
 * Initializes the variables
 */
public class CLSInitializerPanel extends IzPanel {

    private static final long serialVersionUID = 3257848774955905687L;

    /**
     * Set once the helper steps have run, so they run at most once per panel instance; after that,
     * activation only redirects navigation.
     */
    protected boolean bValidated = false;

    /**
     * Starts true because, after the initial forward skip, the next activation is handled as a
     * step back from the following panel.
     */
    private boolean bMovePrevious = true;

    public CLSInitializerPanel(Panel panel, InstallerFrame parent, GUIInstallData installData, Resources resources) {
        this(panel, parent, installData, null, resources);
    }

    public CLSInitializerPanel(Panel panel, InstallerFrame parent, GUIInstallData installData, LayoutManager2 layoutManager,
                               Resources resources) {
        super(panel, parent, installData, layoutManager, resources);
        // Only a supplied layout manager needs completing; the four-argument constructor passes
        // null.
        if (layoutManager != null) {
            getLayoutHelper().completeLayout();
        }
    }

    @Override
    public void panelActivate() {
        if (bValidated) {
            if (bMovePrevious) {
                getInstallerFrame().navigatePrevious();
                bMovePrevious = false;
            } else {
                getInstallerFrame().skipPanel();
                bMovePrevious = true;
            }
            return;
        }

        CLSInitializerPanelHelper helper = new CLSInitializerPanelHelper(installData);
        helper.updateInstallPathByInstallationInfo();
        helper.updateCalroliaVariablesByConfigurationFile();
        helper.initKernelBuildDir();
        helper.initLibX11Dir();
        helper.hideUnavailablePacks();
        helper.updatePreselectPacks();

        bValidated = true;

        getInstallerFrame().skipPanel();
    }

    @Override
    public boolean isValidated() {
        // Always true, because the panel takes no input to check.
        return true;
    }

    @Override
    public String getSummaryCaption() {
        return "Installation Details";
    }

    @Override
    public String getSummaryBody() {
        return "";
    }

    @Override
    public void createInstallationRecord(IXMLElement panelRoot) {
        new CLSInitializerPanelAutomationHelper().createInstallationRecord(installData, panelRoot);
    }

}
