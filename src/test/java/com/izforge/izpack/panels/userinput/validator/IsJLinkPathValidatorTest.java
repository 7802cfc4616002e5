package com.izforge.izpack.panels.userinput.validator;

import com.izforge.izpack.panels.userinput.processorclient.ValuesProcessingClient;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IsJLinkPathValidatorTest {

    /**
     * IzPack's own client for a field's values; the validation opens no dialog, so it also runs headless.
     */
    @Test
    public void refusesAnEmptyField() {
        IsJLinkPathValidator validator = new IsJLinkPathValidator();
        assertTrue(validator.validate(new ValuesProcessingClient(new String[]{"/opt/jdk/bin/jlink"})));
        assertFalse(validator.validate(new ValuesProcessingClient(new String[]{""})));
    }
}
