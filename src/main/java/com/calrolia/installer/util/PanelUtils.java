/*
 * Static helpers for an IzPack installer that check pack selection and probe directories for
 * kernel sources or X11 libraries.
 */
package com.calrolia.installer.util;

import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Pack;

import java.io.File;
import java.io.FilenameFilter;

public class PanelUtils {
	
	/**
	 * Compares each selected pack's language pack id, ignoring case.
	 */
	public static boolean isPackSelected(InstallData idata, String id) {
		for (Pack pack : idata.getSelectedPacks())  {
			if (pack.getLangPackId().equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isKernelDirectory(File f) {
		
		//linux, try a check whether this is real kernel sources
		File symvers = new File(f, "Module.symvers");
		// Only the file's existence is tested, not its contents.
		if (symvers.exists()) {
			return true;
		}
		return false;
	}
	
	public static boolean isX11Directory(File dir) {
		FilenameFilter x11Filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("libX11.so");
			}
		};
		FilenameFilter xssFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("libXss.so");
			}
		};
		
		// list returns null when dir is not a readable directory.
		String[] r1 = dir.list(x11Filter);
		String[] r2 = dir.list(xssFilter);
				
		// Both prefixes must match; libX11.so.6 alone gives false.
		return (r1 != null && r1.length > 0 && r2 != null && r2.length > 0);
	}
}
