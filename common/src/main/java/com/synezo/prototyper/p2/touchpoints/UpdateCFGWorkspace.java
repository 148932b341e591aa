/*
 * When a p2 operation upgrades from a unit below version 10.0.0, rewrites the workspacePath
 * argument in the configuration file at the install location so it points to a per-user folder
 * under the system application-data directory. It then copies selected user files from the
 * previous workspace into that folder. writeCFGFile stores the replaced value in oldWorkspacePath.
 * The copy step reads it and undo writes it back, so that state exists only on the instance that
 * ran execute.
 */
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

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.Version;

public class UpdateCFGWorkspace extends ProvisioningAction {

	private final String CFG_FILE = "Synezo.cfg"; //$NON-NLS-1$
	/**
	 * The workspacePath value before the last rewrite, without its prefix. It stays null until
	 * writeCFGFile finds such a line.
	 */
	private String oldWorkspacePath = null;

	@Override
	public IStatus execute(Map<String, Object> parameters) {
		try {
			IInstallableUnit upgradeFrom = null;

			Object operand = parameters.get("operand"); //$NON-NLS-1$
			try {
				if (operand instanceof InstallableUnitOperand) {
					upgradeFrom = ((InstallableUnitOperand) operand).first(); //from
				}
			} catch (Exception e) {
				return Status.OK_STATUS;
			}
			// A source version of 9.5.0, for example, compares below 10.0.0 and triggers the
			// change. A source of 10.0.0 or higher, a missing source unit or a missing version
			// skips it.
			boolean needsChangeCFG = upgradeFrom != null && upgradeFrom.getVersion() != null && upgradeFrom.getVersion().compareTo(Version.createOSGi(10, 0, 0)) < 0;

			if (needsChangeCFG) {
				// The file gets the @user.appDataDir placeholder followed by the default user
				// folder, while the copy below targets the expanded absolute path.
				this.writeCFGFile("@user.appDataDir" + File.separator + this.getDefaultUserDir()); //$NON-NLS-1$
				// Must run after writeCFGFile, which sets oldWorkspacePath. If the file had no
				// such line, nothing is copied.
				this.copyUserDataFromPreviousVersion(this.getCompleteDefaultUserDir() + File.separator);
			}
		} catch (Exception e) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(Map<String, Object> parameters) {
		try {
			if (this.oldWorkspacePath != null) {
				this.writeCFGFile(this.oldWorkspacePath);
			}
		} catch (Exception e) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	private String getSystemAppDataDir() {
		if (Platform.getOS().toLowerCase().startsWith("mac")) { //$NON-NLS-1$
			return System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// Any OS not starting with "mac" uses the LOCALAPPDATA environment variable, which is
			// null when it is unset.
			return System.getenv("LOCALAPPDATA"); //$NON-NLS-1$
		}
	}

	private String getDefaultUserDir() {
		return "Synezo" + File.separator + (Platform.inDevelopmentMode() ? "Development" : "Default"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String getCompleteDefaultUserDir() {
		return this.getSystemAppDataDir() + File.separator + this.getDefaultUserDir();
	}

	/**
	 * Buffers the whole file, replaces every workspacePath line and appends one if none exists,
	 * then rewrites the file from the buffer. A missing file is left alone and oldWorkspacePath
	 * keeps its value.
	 */
	private void writeCFGFile(String worskpacePath) throws Exception {
		String lineWorkspacePath = "arguments=-workspacePath=" + worskpacePath; //$NON-NLS-1$
		boolean workspaceFound;
		File cfgFile = new File(UpdateCFGWorkspace.getRootPath() + this.CFG_FILE);

		if (!cfgFile.exists()) {
			return;
		}
		String line;
		StringBuffer cfgContentBuffer = new StringBuffer();
		workspaceFound = false;

		try (BufferedReader file = new BufferedReader(new FileReader(cfgFile))) {
		while ((line = file.readLine()) != null) {
			if (line.startsWith("arguments=-workspacePath=")) { //$NON-NLS-1$
				// With several such lines, the last one's value is kept.
				this.oldWorkspacePath = line.replace("arguments=-workspacePath=", ""); //$NON-NLS-1$ //$NON-NLS-2$
				line = lineWorkspacePath;
				workspaceFound = true;
			}

			cfgContentBuffer.append(line);
			cfgContentBuffer.append('\n');
		}

		if (!workspaceFound) {
			cfgContentBuffer.append(lineWorkspacePath);
			cfgContentBuffer.append('\n');
		}
		file.close();
		}

		try (BufferedWriter out = new BufferedWriter(new FileWriter(cfgFile.getAbsolutePath()))) {
		out.write(cfgContentBuffer.toString());
		out.flush();
		out.close();
		}
	}

	public static String getRootPath() throws IOException {
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).getAbsolutePath() + File.separator;
	}

	private void copyUserDataFromPreviousVersion(String userDirPath) throws IOException {
		if (this.oldWorkspacePath != null) {
			// Only the @user.home placeholder is expanded. Any other placeholder stays literal in
			// the path.
			File userDirToCopy = new File(this.oldWorkspacePath.replace("@user.home", System.getProperty("user.home"))); //$NON-NLS-1$ //$NON-NLS-2$

			if (userDirToCopy != null) {
				List<File> files = this.getUserFilesToCopy(userDirToCopy.getAbsolutePath() + File.separator);
				this.copyFilesToCurrentUserDir(files, userDirPath);
			}
		}
	}

	private List<File> getUserFilesToCopy(String folderPath) {
		List<File> filesToCopy = new ArrayList<File>();

		// A fixed set of two files and two folders. Entries that don't exist are skipped by the
		// copy.
		filesToCopy.add(new File(folderPath + "user_info.xml")); //$NON-NLS-1$
		filesToCopy.add(new File(folderPath + "user_image.png")); //$NON-NLS-1$
		filesToCopy.add(new File(folderPath + "preferences")); //$NON-NLS-1$
		filesToCopy.add(new File(folderPath + "teamwork")); //$NON-NLS-1$

		return filesToCopy;
	}

	private void copyFilesToCurrentUserDir(List<File> files, String userDirPath) throws IOException {

		for (File file : files) {
			if (file.exists()) {
				if (file.isDirectory()) {
					// Commons IO copies the folder recursively into a folder of the same name
					// under userDirPath, which must end with a separator.
					FileUtils.copyDirectory(file, new File(userDirPath + file.getName()));
				} else {
					FileUtils.copyFile(file, new File(userDirPath + file.getName()));
				}
			}
		}
	}
}
