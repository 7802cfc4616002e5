/*
 * Checks that NotWhitespaceValidator accepts an install path without whitespace and rejects one
 * holding a space or a tab.
 */
package com.izforge.izpack.installer.validator;

import com.izforge.izpack.api.data.AutomatedInstallData;
import com.izforge.izpack.api.installer.DataValidator.Status;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.util.Platforms;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotWhitespaceValidatorTest {

    /**
     * Builds fresh Linux install data for each path so the cases cannot affect each other.
     */
    private Status validate(String path) {
        AutomatedInstallData data = new AutomatedInstallData(new DefaultVariables(), Platforms.LINUX);
        data.setInstallPath(path);
        return new NotWhitespaceValidator().validateData(data);
    }

    @Test
    public void refusesWhitespaceInInstallPath() {
        assertEquals(Status.OK, validate("/opt/calrolia"));
        assertEquals(Status.ERROR, validate("/opt/cal rolia"));
        // A tab is rejected just like a space, so the check is not limited to the space character.
        assertEquals(Status.ERROR, validate("/opt/cal\trolia"));
    }
}
