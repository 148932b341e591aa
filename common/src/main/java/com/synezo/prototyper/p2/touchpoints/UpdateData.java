/*
 * On an update with a target unit, applies platform files shipped in an updatesdata folder inside
 * the install location and then deletes that folder. On mac it copies CodeResources,
 * _CodeSignature and Info.plist into the parent of the install location and re-registers
 * applications with the platform's lsregister tool. Elsewhere it copies two DLLs into runtime/bin
 * where they are missing. undo does nothing.
 */
package com.synezo.prototyper.p2.touchpoints;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;

public class UpdateData extends ProvisioningAction {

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

			if (upgradeTo != null) {
				File updatesDataFolder = new File(this.getEclipseRootPath() + "updatesdata"); //$NON-NLS-1$
				// Without this folder nothing happens.
				if (updatesDataFolder.exists()) {
					try {
						if (Platform.getOS().toLowerCase().startsWith("mac")) { //$NON-NLS-1$
							File coderesources = new File(updatesDataFolder.getAbsolutePath() + File.separator + "CodeResources");
							if (coderesources.exists()) {
								File destCoderesources = new File(this.getInstallationRootPath() + "CodeResources");
								FileUtils.copyFile(coderesources, destCoderesources);
							}

							File codesign = new File(updatesDataFolder.getAbsolutePath() + File.separator + "_CodeSignature");
							if (codesign.exists()) {
								File destCodeSign = new File(this.getInstallationRootPath() + "_CodeSignature");
								// The existing signature folder is removed first, so no old
								// entries remain next to the copied ones.
								FileUtils.deleteDirectory(destCodeSign);
								FileUtils.copyDirectory(codesign, destCodeSign);
							}

							File infoPlist = new File(updatesDataFolder.getAbsolutePath() + File.separator + "Info.plist");
							if (infoPlist.exists()) {
								File destInfoPlist = new File(this.getInstallationRootPath() + "Info.plist");
								FileUtils.copyFile(infoPlist, destInfoPlist);
								// The lsregister process is started and not waited on, so its
								// outcome doesn't affect the result. The flags reset and rebuild
								// the user-domain registrations.
								Runtime.getRuntime().exec(new String[] { "/System/Library/Frameworks/CoreServices.framework/Versions/A/Frameworks/LaunchServices.framework/Versions/A/Support/lsregister", "-kill", "-r", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
								"-domain", "user" }); //$NON-NLS-1$ //$NON-NLS-2$
							}
						} else {
							File mscvp140_1 = new File(updatesDataFolder.getAbsolutePath() + File.separator + "msvcp140_1.dll");
							if (mscvp140_1.exists()) {
								File dest_mscvp140_1 = new File(this.getInstallationRootPath() + File.separator + "runtime" + File.separator + "bin" + File.separator + "msvcp140_1.dll");
								// Existing DLLs are never overwritten.
								if (!dest_mscvp140_1.exists()) {
									FileUtils.copyFile(mscvp140_1, dest_mscvp140_1);
								}
							}

							File mscvp140_2 = new File(updatesDataFolder.getAbsolutePath() + File.separator + "msvcp140_2.dll");
							if (mscvp140_2.exists()) {
								File dest_mscvp140_2 = new File(this.getInstallationRootPath() + File.separator + "runtime" + File.separator + "bin" + File.separator + "msvcp140_2.dll");
								if (!dest_mscvp140_2.exists()) {
									FileUtils.copyFile(mscvp140_2, dest_mscvp140_2);
								}
							}
						}

						// Reached only when every copy above succeeds. An exception leaves the
						// folder in place and is swallowed, so execute still returns OK and a
						// later execute processes the folder again.
						FileUtils.deleteDirectory(updatesDataFolder);
					} catch (Exception e) {
						//Just in case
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

	private String getInstallationRootPath() throws IOException {
		// Destinations are resolved against the parent of the install location, with a trailing
		// separator.
		return this.getEclipseFolder().getParentFile().getAbsolutePath() + File.separator;
	}

	private String getInstall4JPath() throws IOException {
		return this.getInstallationRootPath() + ".install4j" + File.separator;
	}

	private String getEclipseRootPath() throws IOException {
		return this.getEclipseFolder().getAbsolutePath() + File.separator;
	}

	private File getEclipseFolder() throws IOException {
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile());
	}

}
