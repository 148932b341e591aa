/*
 * Writes per-user Windows registry entries so the executable opens .jpl files and justinmindapp
 * links, and sets its display name in the shell's name cache. execute reads the target unit from
 * the "operand" parameter. Only when that unit exists and os.name contains "win" does it call the
 * three helpers in turn. Each helper catches its own exceptions, so a registry failure never
 * changes the returned status. The executable path comes from getRootPath, and undo leaves
 * everything unchanged.
 */
package com.synezo.prototyper.p2.touchpoints;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;

public class UpdateWinRegistry extends ProvisioningAction {

    private final String EXE_FILE = "Synezo.exe";
    private final String CACHE_APP_NAME_REGISTRY_KEY = "SOFTWARE\\Classes\\Local Settings\\Software\\" +
            "Microsoft\\Windows\\Shell\\MuiCache";

    private final String URI_ASSOCIATION_REGISTRY_KEY = "SOFTWARE\\Classes\\justinmindapp";

    private final String JPL_ASSOCIATION_REGISTRY_KEY = "SOFTWARE\\Classes\\.jpl";

    @Override
    public IStatus execute(Map<String, Object> parameters) {
        try {
            IInstallableUnit upgradeFrom = null;
            IInstallableUnit upgradeTo = null;
            final Object operand = parameters.get("operand");
            try {
                if (operand instanceof InstallableUnitOperand) {
                    upgradeFrom = ((InstallableUnitOperand) operand).first();
                    upgradeTo = ((InstallableUnitOperand) operand).second();
                }
            } catch (Exception e) {
                // If reading the operand throws, the action reports success and skips all registry
                // work.
                return Status.OK_STATUS;
            }
            // Stays null when the operand is missing or of another type, in which case nothing is
            // written and OK is returned.
            if (upgradeTo != null) {
                String os = System.getProperty("os.name").toLowerCase();
                if (os.contains("win")) {
                    addURISchemeEntries();
                    addJPLExtensionEntries();
                    fixAppCachedName();
                }

            }

        } catch (Exception e) {
            // Only failures outside the helpers reach here, such as a NullPointerException from
            // toLowerCase if os.name is unset.
            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }

    private void addJPLExtensionEntries() {
        try {
            // Create Registry HKEY_CURRENT_USER entries so Synezo starts when
            //.jpl file is opened
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, JPL_ASSOCIATION_REGISTRY_KEY);
            // The empty value name sets the key's default value, which Windows reads as the
            // handler name for the extension.
            Advapi32Util.registrySetStringValue(
                    WinReg.HKEY_CURRENT_USER, JPL_ASSOCIATION_REGISTRY_KEY, "", "Synezo");

        } catch (Exception e) {
            // Registry errors are ignored so they don't affect the installation.
        }
    }

    private void fixAppCachedName() {
        try {
            // The value name is the full executable path plus ".FriendlyAppName". An IOException
            // from getRootPath is swallowed like any registry error.
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER,
                    CACHE_APP_NAME_REGISTRY_KEY, getRootPath() + EXE_FILE + ".FriendlyAppName", "Synezo");
        } catch (Exception e) {
            // Registry errors are ignored so they don't affect the installation.
        }

    }

    private void addURISchemeEntries() {
        try {
        // Create Registry HKEY_CURRENT_USER entries so Synezo starts when a
        // justinmindapp protocol is opened
        Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, URI_ASSOCIATION_REGISTRY_KEY);
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, URI_ASSOCIATION_REGISTRY_KEY, "",
                "URL:justinmindapp protocol");
        // An empty "URL Protocol" value is what marks the key as a URL scheme handler.
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, URI_ASSOCIATION_REGISTRY_KEY,
                "URL Protocol", "");
        // Each level of the shell\open\command chain is created parent first before the command
        // value is set.
        Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER,
                URI_ASSOCIATION_REGISTRY_KEY + "\\shell");
        Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER,
                URI_ASSOCIATION_REGISTRY_KEY + "\\shell\\open");
        Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER,
                URI_ASSOCIATION_REGISTRY_KEY + "\\shell\\open\\command");
        // Quoting both the executable path and %1 keeps paths with spaces and the passed URI as
        // single arguments.
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER,
                URI_ASSOCIATION_REGISTRY_KEY + "\\shell\\open\\command", "",
                "\"" + getRootPath() + EXE_FILE + "\" \"%1\"");
        } catch (Exception e) {
            // Registry errors are ignored so they don't affect the installation.
        }
    }

    /**
     * @return string with the parent directory of the installation location
     * @throws IOException if core platform fails
     */
    public static String getRootPath() throws IOException {
        // Resolves one level above the install folder, so an install at .../Synezo/app yields
        // .../Synezo/ with a trailing separator.
        return new File(
                new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).
                        getParent()).getAbsolutePath() + File.separator;
    }


    @Override
    public IStatus undo(Map<String, Object> parameters) {
        // Registry entries written by execute stay in place when the operation is rolled back.
        return Status.OK_STATUS;
    }



}
