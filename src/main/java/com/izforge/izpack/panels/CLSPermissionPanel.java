/*
 * A GUI checkpoint that is never shown and stops a non-root user from passing when the selected
 * packs need root. On first activation it either sends the user back with an error, or marks
 * itself validated and moves on. Later activations only redirect navigation. Stepping back through
 * it clears bValidated, so the check runs again on the next forward arrival, after a possibly
 * changed pack selection. The summary reports the root requirement together with the kernel and
 * X11 directories set by the initializer helper.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.installer.gui.IzPanel;

import java.awt.LayoutManager2;

public class CLSPermissionPanel extends IzPanel {

    private static final long serialVersionUID = 3257848774955905687L;

    /**
     * True between a successful check and the next step back through the panel.
     */
    protected boolean bValidated = false;

    /**
     * Set false after a successful check, so the next activation takes the backward branch.
     */
    protected boolean bForward = true;

    public CLSPermissionPanel(Panel panel, InstallerFrame parent, GUIInstallData installData, Resources resources) {
        this(panel, parent, installData, null, resources);
    }

    public CLSPermissionPanel(Panel panel, InstallerFrame parent, GUIInstallData installData,
                              LayoutManager2 layoutManager, Resources resources) {
        super(panel, parent, installData, layoutManager, resources);
        if (layoutManager != null) {
            getLayoutHelper().completeLayout();
        }
    }

    @Override
    public void panelActivate() {
        if (bValidated) {
            if (bForward) {
                bForward = false;
                getInstallerFrame().skipPanel();
            } else {
                // Clearing validation here makes the next forward arrival re-run the root check.
                bValidated = false;
                bForward = true;
                getInstallerFrame().navigatePrevious();
            }
            return;
        }

        final CLSPermissionPanelHelper helper = new CLSPermissionPanelHelper(installData);

        if (helper.isRootRequired() && !helper.isRootUser()) {
            // Navigation back is requested before the error dialog, so the user lands on the
            // previous panel rather than staying here.
            getInstallerFrame().navigatePrevious();
            emitError("Root Permission Required",
                    "You must re-run the installer as a root user in order to install the selected " +
                            (getAdditionalPackageCount() > 1 ? "packages." : "package."));
        } else {
            bValidated = true;
            bForward = false;
            getInstallerFrame().navigateNext();
        }
    }

    private int getAdditionalPackageCount() {
        return (installData.getSelectedPacks().size() - 1);
    }

    @Override
    public boolean isValidated() {
        return true;
    }

    @Override
    public String getSummaryCaption() {
        return "Installation Details";
    }

    @Override
    public String getSummaryBody() {
        String out = "";
        // The fragment uses <br> separators. It is empty when no selected pack needs root, and the
        // kernel and x11 lines appear only for non-empty variables.
        if (new CLSPermissionPanelHelper(installData).isRootRequired()) {
            out = "Root permission required to install";
            // kernel
            String kernelPath = installData.getVariable("KERNEL_BUILD_DIR");
            if (kernelPath != null && !kernelPath.isEmpty()) {
                out += "<br>kernel: " + kernelPath;
            }
            // x11
            String x11Path = installData.getVariable("LIB_X11_DIR");
            if (x11Path != null && !x11Path.isEmpty()) {
                out += "<br>x11: " + x11Path;
            }
        }

        return out;
    }

}
