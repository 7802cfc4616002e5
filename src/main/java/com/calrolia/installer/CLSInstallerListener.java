package com.calrolia.installer;

import java.io.File;

public class CLSInstallerListener {

    /**
     * The USB service's systemd unit; it exists once the USB pack has been installed.
     */
    public static final File USB_SERVICE_FILE = new File("/etc/systemd/system/calrolia-usb.service");
}
