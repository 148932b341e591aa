package com.synezo.prototyper.p2.touchpoints;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;

/**
 * Provisioning action that points the javafx module path in Synezo.cfg at the javafx folder of
 * the unit version being installed, or of the previous version on undo.
 */
public class UpdateJFX extends ProvisioningAction {

    private final String CFG_FILE = "Synezo.cfg";

    /**
     * This method will change the filepath of javafx's jar files within the synezo.cfg
     * file after upgrading it.
     *
     * The file is modified after upgrading to reflect the new version.
     *
     */

    @Override
    public IStatus execute(Map<String, Object> parameters) {

        try {

            IInstallableUnit upgradeTo = null;
            // If the operand is missing or of another type, nothing is changed and OK is returned.
            final Object operand = parameters.get("operand");
            try {
                if (operand instanceof InstallableUnitOperand) {
                    upgradeTo = ((InstallableUnitOperand) operand).second();
                }
            } catch (Exception e) {
                return Status.OK_STATUS;
            }

            if (upgradeTo != null) {
                    String sVersion = upgradeTo.getVersion().toString();

                    // Both outcomes end in OK. Only an exception thrown here, such as from
                    // getRootPath, yields CANCEL.
                    if (changeCFGVersion(sVersion).isOK()){
                        return Status.OK_STATUS;
                }
            }

        } catch (Exception e) {
            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }

    /**
     * This method will change the filepath of javafx's jar files within the synezo.cfg
     * file back to the version installed before upgrading.
     *
     */

    @Override
    public IStatus undo(Map<String, Object> parameters) {

        try {
            IInstallableUnit upgradeFrom = null;

            final Object operand = parameters.get("operand");
            try {
                if (operand instanceof InstallableUnitOperand) {
                    // first() is the unit that was replaced, so undo restores its path.
                    upgradeFrom = ((InstallableUnitOperand) operand).first();
                }
            } catch (Exception e) {
                return Status.OK_STATUS;
            }

            if (upgradeFrom != null) {

                    String sVersion = upgradeFrom.getVersion().toString();
                    // Unlike execute, undo passes on the cfg result, including CANCEL.
                    return changeCFGVersion(sVersion);
                }

        } catch (Exception e) {
            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }


    /**
     * Returns OK without changes when the version folder or the cfg file is absent. Lines without
     * the prefix are kept unchanged and in order.
     */
    public IStatus changeCFGVersion(String sVersion) throws IOException {
        File javafxBinary = new File(getRootPath() + "javafx" + File.separator + sVersion);

        if (!javafxBinary.exists()) {
            return Status.OK_STATUS;
        }

        // The whole file is held in memory because the FileWriter below truncates it on open.
        List<String> lines = new ArrayList<>();
        String line = null;
        try {
            File cfgFile = new File(getRootPath() + CFG_FILE);
            if (!cfgFile.exists()){
                return Status.OK_STATUS;
            }
            try (FileReader fr = new FileReader(cfgFile);
                 BufferedReader br = new BufferedReader(fr)) {

            while ((line = br.readLine()) != null) {
                if (line.startsWith("java-options=--module-path")) {
                    // For version 1.2.0 on Windows this gives
                    // java-options=--module-path=$APPDIR\javafx\1.2.0\lib\ with the trailing
                    // separator.
                    line = "java-options=--module-path=$APPDIR" + File.separator + "javafx" + File.separator + sVersion + File.separator + "lib" + File.separator;
                }
                lines.add(line);
            }

            fr.close();
            br.close();
            }

            try (FileWriter fw = new FileWriter(cfgFile);
                 BufferedWriter out = new BufferedWriter(fw)) {
            for (String s : lines) {
                out.write(s);
                out.newLine();
            }
            out.flush();
            out.close();
            }

        } catch (Exception e) {
            return Status.CANCEL_STATUS;
        }

        return Status.OK_STATUS;
    }

    /**
     * @return string with root installation file path
     * @throws java.io.IOException if core platform fails
     */
    public static String getRootPath() throws IOException {
        // The install location itself, ending in a separator so names can be appended directly.
        return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).
                getAbsolutePath() + File.separator;
    }

}
