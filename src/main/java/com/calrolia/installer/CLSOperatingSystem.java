/*
 * Reports platform facts read from JVM system properties at the time of the call.
 */
package com.calrolia.installer;

/**
 * The running operating system, from the os.name and os.arch system properties.
 */
public class CLSOperatingSystem {

    private final String name;

    private CLSOperatingSystem(String name) {
        // A missing os.name becomes empty, so isLinux returns false instead of throwing.
        this.name = name != null ? name : "";
    }

    public static CLSOperatingSystem getOS() {
        return new CLSOperatingSystem(System.getProperty("os.name"));
    }

    public boolean isLinux() {
        return name.toLowerCase().startsWith("linux");
    }

    public static boolean is64Bit() {
        String arch = System.getProperty("os.arch");
        // For example, amd64 and aarch64 both count as 64-bit.
        return arch != null && arch.contains("64");
    }
}
