/*
 * Accepts a group of user-input fields only when every field is non-null and non-empty, logging
 * the field count and each value at fine level.
 */
package com.izforge.izpack.panels.userinput.validator;

import com.izforge.izpack.panels.userinput.processorclient.ProcessingClient;

import java.util.logging.Logger;

public class IsJLinkPathValidator implements Validator {
    
	private static final Logger logger = Logger.getLogger(IsJLinkPathValidator.class.getName());

    @Override
    public boolean validate(ProcessingClient client) {
    	int numfields = client.getNumFields();
    	logger.fine("numfields = " + numfields);
        for (int i = 0; i < numfields; i++) {
            String value = client.getFieldContents(i);
            logger.fine("value = " + value);
            // The first null or empty field returns false at once, and a client with zero fields
            // returns true.
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    
    }
}
