package com.izforge.izpack.panels;

import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Pack;
import com.calrolia.installer.CLSInstallerConditions;

public class CLSPermissionPanelHelper {

    private final InstallData installData;

    public CLSPermissionPanelHelper(InstallData installData) {
        this.installData = installData;
    }

    /**
     * Root is required when any selected pack's lang pack id is USB, Desktop or
     * CalroliaAgentJava, compared ignoring case. An empty selection requires no root.
     */
    public boolean isRootRequired() {
        for (Pack pack : installData.getSelectedPacks()) {
            if (pack.getLangPackId().equalsIgnoreCase("USB") ||
                pack.getLangPackId().equalsIgnoreCase("Desktop") ||
                pack.getLangPackId().equalsIgnoreCase("CalroliaAgentJava")) {

                return true;
            }
        }

        return false;
    }

    public boolean isRootUser() {
        return CLSInstallerConditions.IS_ROOT_USER;
    }
}
