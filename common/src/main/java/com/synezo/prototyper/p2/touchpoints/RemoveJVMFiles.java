/*
 * Deletes JVM crash logs named like hs_err_pid1234.log from the top of the install location when a
 * p2 operation has a target unit. The p2 engine passes the units in the "operand" entry of the
 * parameter map, and undo does nothing, so deleted logs are never restored.
 */
package com.synezo.prototyper.p2.touchpoints;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;

public class RemoveJVMFiles extends ProvisioningAction {

	@Override
	public IStatus execute(Map<String, Object> parameters) {
		try {
			IInstallableUnit upgradeFrom = null;
			IInstallableUnit upgradeTo = null;

			Object operand = parameters.get("operand"); //$NON-NLS-1$
			try {
				if (operand instanceof InstallableUnitOperand) {
					upgradeFrom = ((InstallableUnitOperand) operand).first();
					upgradeTo = ((InstallableUnitOperand) operand).second();
				}
			} catch (Exception e) {
				return Status.OK_STATUS;
			}

			// Runs only with a target unit. An operand that is not an InstallableUnitOperand
			// leaves both units null, and the method returns OK without touching any file.
			if (upgradeTo != null) {
				File installationDirectory = new File(RemoveJVMFiles.getRootPath());
				File[] JVMLogFiles = installationDirectory.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.matches("hs_err_pid-?[0-9]+.log");
					}
				});
				// listFiles returns null when the directory can't be listed, and then nothing is
				// deleted.
				if (JVMLogFiles != null) {
					for (File f : JVMLogFiles) {
						boolean fileRemoved = f.delete();
						if (!fileRemoved) {
							// A file that can't be deleted now, for example one held open, is
							// removed when the JVM exits.
							f.deleteOnExit();
						}
					}
				}
			}
		} catch (Exception e) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(Map<String, Object> parameters) {
		return Status.OK_STATUS;
	}

	public static String getRootPath() throws IOException {
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).getAbsolutePath() + File.separator;
	}

}
