/*
 * Handles unattended installs for the initializer. createInstallationRecord writes a single
 * "comment" child into the panel record, replacing any previous one. runAutomated runs the helper
 * steps only when the record has no such child. processOptions does nothing.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.adaptator.IXMLElement;
import com.izforge.izpack.api.adaptator.impl.XMLElementImpl;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Overrides;
import com.izforge.izpack.installer.automation.PanelAutomation;

public class CLSInitializerPanelAutomationHelper implements PanelAutomation {

    @Override
    public void createInstallationRecord(InstallData installData, IXMLElement panelRoot) {
        final IXMLElement comment = new XMLElementImpl("comment", panelRoot);
        comment.setContent("auto-generated");
        IXMLElement prev = panelRoot.getFirstChildNamed("comment");
        if (prev != null) {
            panelRoot.removeChild(prev);
        }
        panelRoot.addChild(comment);
    }

    @Override
    public void runAutomated(InstallData idata, IXMLElement panelRoot) {
        // A record written by createInstallationRecord always holds the comment child, so
        // replaying it skips these steps.
        if (panelRoot.getFirstChildNamed("comment") == null) {
            CLSInitializerPanelHelper helper = new CLSInitializerPanelHelper(idata);

            helper.updateInstallPathByInstallationInfo();
            helper.updateCalroliaVariablesByConfigurationFile();
            // Unlike the interactive panels, automation removes packs outright instead of hiding
            // them or changing preselection.
            helper.removeNotNeededPacks();
        }
    }

    @Override
    public void processOptions(InstallData installData, Overrides overrides) {
    }
}
