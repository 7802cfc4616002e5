package com.izforge.izpack.panels;

import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.panels.info.InfoPanel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * Extension of the Info Panel in order to check the use (or not) of a LSBM Java. Display (or not) a
 * warning message accordingly.
 */
public final class LSBMInfoPanel extends InfoPanel implements Cloneable
{

    private static final long serialVersionUID = 4286413230012157277L;

    // -----------------------------------------------------------------------------------------------
    private static final String JAVA_VERSION = "java.version";

    /**
     * List of supported java versions.
     */
    private static final String JAVA_1_8_VERSION_WINDOWS = "1.8.0_342";

    private static final String JAVA_1_8_VERSION_VALIDATED = "1.8.0_291";

    private static final String JAVA_1_8_VERSION_UNIX = "1.8.0_342";

    private static final String OS_ARCH = "os.arch";

    private static final Object ARCHI_32_BITS = "32-bit";
    private static final Object ARCHI_64_BITS = "64-bit";

    private static boolean isJavaVersionAlreadyChecked = false;

    // -----------------------------------------------------------------------------------------------
    /**
     * The constructor.
     * 
     * @param panel The panel meta data.
     * @param parent The parent window.
     * @param installData The installation data.
     * @param resources The resources of the installer.
     * @param log the logging instance
     */
    public LSBMInfoPanel(Panel panel, InstallerFrame parent, GUIInstallData installData,
            Resources resources, Log log)
    {
        super(panel, parent, installData, resources, log);
    }

    @Override
    public void panelActivate()
    {
        // The inherited activation runs first, so the info text is in place before the warning
        // appears.
        super.panelActivate();
        // -------------------------------------------------------------
        // Check LSBM Java use
        if (!isJavaVersionAlreadyChecked)
        {
            // The flag is static, so the warning is shown at most once per JVM, even if this panel
            // is activated again or several instances exist. It is set before the dialog, so a
            // later activation cannot repeat the check.
            isJavaVersionAlreadyChecked = true;

            String javaVersion = getJreVersion();

            final boolean isSupportedVersion = isSupportedJavaVersion(javaVersion);

            if (!isSupportedVersion)
            {

                // The dialog is modal and blocks until the user dismisses it. It only warns;
                // installation may continue.
                JOptionPane.showMessageDialog(this, "Your current Java JRE version '"
                        + getJavaVisualVersion() + "' is not supported by LSBM \n"
                        + " It is recommended to use a Java JRE supported by LSBM and to have this  \n"
                        + "JRE referenced by the LSBM_JAVA_HOME environment variable. \n"
                        + "Refer to the LSBM installation guide to know how to do it and what are the " + " \n"
                        + "supported Java JRE versions.", "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------
    /**
     * Detection of installed architecture indicated by used by the Java JRE i.e. 32bits or
     * 64bits-platform?
     */
    private static boolean is64BitPlatform()
    {
        boolean result = false;

        String arch = System.getProperty(OS_ARCH);
        // os.arch reports the JVM's architecture, not the machine's. For example "amd64" gives
        // true and "x86" gives false. A missing property counts as 32-bit.
        if (arch != null)
            result = arch.contains("64");

        return result;
    }

    // -----------------------------------------------------------------------------------------------
    /**
     * Detection supported java version
     *
     * @param javaVersion java version used by the user
     * @return true if LSBM supports the used java version, false otherwise.
     */
    private static boolean isSupportedJavaVersion(String javaVersion)
    {
        boolean isSupportedVersion = false;
        if (javaVersion != null)
        {
            // Only exact string matches count. For example "1.8.0_342" and "1.8.0_291" pass, but
            // "1.8.0_343" or "1.8.0_342-b07" do not. A null version is always unsupported.
            isSupportedVersion = (JAVA_1_8_VERSION_WINDOWS.equals(javaVersion)
                    || JAVA_1_8_VERSION_UNIX.equals(javaVersion)
                    || JAVA_1_8_VERSION_VALIDATED.equals(javaVersion));
        }
        return isSupportedVersion;
    }

    // -----------------------------------------------------------------------------------------------
    /**
     * The java version followed by the platform architecture, for display.
     */
    private static String getJavaVisualVersion()
    {
        // Produces text such as "1.8.0_291 (64-bit)". The version text is re-read from the system
        // properties, so a null version appears as "null".
        StringBuffer buf = new StringBuffer();
        buf.append(getJreVersion());
        buf.append(' ');
        buf.append('(');
        if (is64BitPlatform())
        {
            buf.append(ARCHI_64_BITS);
        }
        else
        {
            buf.append(ARCHI_32_BITS);
        }
        buf.append(')');
        return buf.toString();
    }

    // -----------------------------------------------------------------------------------------------
    /**
     * The java version.
     */
    private static String getJreVersion()
    {
        return System.getProperty(JAVA_VERSION);
    }

    /**
     * Clone
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    // ============================================================================================
    // PRIVATE METHODS
    // ============================================================================================

    /**
     * Deserialization is not supported.
     * 
     * @param in stream to read
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException
    {
        // Any attempt to deserialize this panel fails.
        throw new IOException("Non-deserializable class");
    }

    /**
     * Serialization is not supported.
     * 
     * @param out stream to write
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Any attempt to serialize this panel fails.
        throw new IOException("Class cannot be serialized");
    }

}
