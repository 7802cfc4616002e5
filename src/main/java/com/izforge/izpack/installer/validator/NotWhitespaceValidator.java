/*
 * Checks the install path for whitespace; any whitespace gives ERROR, otherwise OK.
 */
package com.izforge.izpack.installer.validator;

import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.installer.DataValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * シンプルバリデータ
 * 
 */
public class NotWhitespaceValidator implements DataValidator
{
    
	@Override
	public Status validateData(InstallData idata) 
	{
        String installpath = idata.getInstallPath();
		//空白(タブとか改行とかも??)が含まれてはダメ
		Pattern p = Pattern.compile("\\s");
		Matcher m = p.matcher(installpath);
		// find() stops at the first whitespace anywhere in the path, so "C:\My App" fails while an
		// empty path passes.
		if(m.find()) {
			return Status.ERROR;
		}
		return Status.OK;
	}

	@Override
	public String getErrorMessageId() {
		return "White spaces found on installation path !";
	}

	@Override
	public String getWarningMessageId() {
		// No warning id is supplied, since validateData only ever returns ERROR or OK.
		return null;
	}

	@Override
	public boolean getDefaultAnswer() {
		return false;
	}

}
