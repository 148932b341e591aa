/*
 * Removes duplicate versions of a bundle during a p2 update: execute keeps the higher version and
 * undo keeps the lower one. Each of them reads
 * configuration/org.eclipse.equinox.simpleconfigurator/bundles.info through bundleWasher, which
 * builds a map from bundle name to [version, relative path] and deletes the losing jar of any
 * duplicate entries. pluginWasher then scans the plugins folder against that map. Every deletion
 * goes through deleteFile, which first backs the file up to the temp directory and records it in
 * restoreFilesMap, and undo copies those backups back before its own wash, so undo relies on the
 * same instance having run execute.
 */
package com.synezo.prototyper.p2.touchpoints;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;

public class UpdateBundleInfo extends ProvisioningAction {
	/**
	 * Backup folder, resolved once by getTempFolder and then reused.
	 */
	private File tempDir;
	/**
	 * Maps each backup copy to the folder it was deleted from, with a trailing separator. It is
	 * recreated on every execute, so undo restores only the latest execute's deletions.
	 */
	private HashMap<File, String> restoreFilesMap;

	@Override
	public IStatus execute(Map<String, Object> parameters) {
		try {
			IInstallableUnit upgradeTo = null;

			Object operand = parameters.get("operand"); //$NON-NLS-1$
			try {
				if (operand instanceof InstallableUnitOperand) {
					upgradeTo = ((InstallableUnitOperand) operand).second();
				}
			} catch (Exception e) {
				return Status.OK_STATUS;
			}

			if (upgradeTo != null) {
				try {
					this.restoreFilesMap = new HashMap<File, String>();
					LinkedHashMap<String, List<String>> pluginMap = new LinkedHashMap<String, List<String>>();

					File bundleInfoFile = new File(this.getEclipseRootPath() + "configuration" + File.separator + "org.eclipse.equinox.simpleconfigurator" + File.separator + "bundles.info"); //$NON-NLS-1$ //$NON-NLS-2$
					if (bundleInfoFile.exists()) {
						// With no bundles.info the map stays empty.
						pluginMap = this.bundleWasher(bundleInfoFile, false);
					}

					// Runs after bundleWasher, so the map holds the surviving version of each
					// bundle. With an empty map, every jar whose name has an underscore after its
					// first character is deleted.
					this.pluginWasher(this.getEclipseRootPath() + "plugins", pluginMap, false);//$NON-NLS-1$
				} catch (Exception e) {
					//Just in case
				}
			}
		} catch (Exception e) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	/**
	 * Reads lines of the form name,version,path,... and skips blank lines and lines starting with
	 * #. For example, with a.b,1.2.0,plugins/a.b_1.2.0.jar followed by
	 * a.b,1.3.0,plugins/a.b_1.3.0.jar and isRollback false, checkVersion gives false, so
	 * plugins/a.b_1.2.0.jar is deleted and the map then holds 1.3.0. A line with fewer than three
	 * commas makes substring throw, which ends the whole wash.
	 */
	private LinkedHashMap<String, List<String>> bundleWasher(File bundleInfoFile, boolean isRollback) throws Exception {
		LinkedHashMap<String, List<String>> pluginMap = new LinkedHashMap<String, List<String>>();
		File f;

		BufferedReader reader = new BufferedReader(new FileReader(bundleInfoFile));
		String line = reader.readLine();
		while (line != null) {
			if (!line.isBlank() && !line.startsWith("#")) { //$NON-NLS-1$
				String pluginName = line.substring(0, line.indexOf(",")); //$NON-NLS-1$
				String otherString = line.substring(line.indexOf(",") + 1); //$NON-NLS-1$
				String versionString = otherString.substring(0, otherString.indexOf(",")); //$NON-NLS-1$
				String path = otherString.substring(otherString.indexOf(",") + 1); //$NON-NLS-1$
				// Keeps only the third field, the path relative to the eclipse root, and drops the
				// fields after it.
				path = path.substring(0, path.indexOf(",")); //$NON-NLS-1$

				List<String> bundle = pluginMap.get(pluginName);
				if (bundle != null) {
					Boolean biggerFirst = this.checkVersion(bundle.get(0), versionString, isRollback);
					// null means no compared numeric segment differs, so both entries stay and the
					// first one remains mapped.
					if (biggerFirst != null) {
						f = new File(this.getEclipseRootPath() + (biggerFirst ? path : bundle.get(1)));
						this.deleteFile(f);
						if (!biggerFirst) {
							pluginMap.put(pluginName, new ArrayList<String>(Arrays.asList(new String[] { versionString, path })));
						}
					}
				} else {
					pluginMap.put(pluginName, new ArrayList<String>(Arrays.asList(new String[] { versionString, path })));
				}
			}
			line = reader.readLine();
		}

		reader.close();
		return pluginMap;
	}

	private void pluginWasher(String pluginFolder, LinkedHashMap<String, List<String>> pluginMap, boolean isRollback) throws Exception {
		Path[] fileList;
		try (Stream<Path> stream = Files.list(Paths.get(new File(pluginFolder).toURI()))) {
			// Sorting makes the pass run in name order.
			fileList = stream.sorted().toArray(Path[]::new);
		}
		if (fileList != null) {
			for (Path p : fileList) {
				File f = p.toFile();
				if (f.isFile() && f.getName().endsWith(".jar")) { //$NON-NLS-1$
					String line = f.getName();
					// The name is split at the first underscore whose prefix is a known bundle,
					// else at the first underscore: org.foo_1.2.3.jar gives org.foo
					// and 1.2.3.jar. Against 1.2.3 only three segments are compared, so the jar
					// suffix is never reached.
					if (line.indexOf("_") > 0) { //$NON-NLS-1$
						int sep = line.indexOf("_"); //$NON-NLS-1$
						// indexOf returns -1 when there are no more underscores, which ends the
						// loop. If no prefix matches, sep stays at the first underscore.
						for (int i = sep; i > 0; i = line.indexOf("_", i + 1)) { //$NON-NLS-1$
							if (pluginMap.containsKey(line.substring(0, i))) {
								sep = i;
								break;
							}
						}
						String pluginName = line.substring(0, sep);
						String versionString = line.substring(sep + 1);

						if (pluginMap.containsKey(pluginName)) {
							// The mapped version is passed as the old one. For example, with 1.3.0
							// mapped and a.b_1.2.0.jar found, the third segment gives 3 > 2, so
							// the result is true and the jar is deleted. The mapped jar itself
							// compares equal and gives null.
							Boolean biggerFirst = this.checkVersion(pluginMap.get(pluginName).get(0), versionString, isRollback);

							if (biggerFirst != null) {
								if (biggerFirst) {
									this.deleteFile(f);
								} else {
									// The bundles.info path is relative to the eclipse root, as in bundleWasher.
									this.deleteFile(new File(this.getEclipseRootPath() + pluginMap.get(pluginName).get(1)));
								}
							}
						} else {
							// A jar with an underscore but no map entry is deleted too.
							this.deleteFile(f);
						}
					}
				}
			}
		}
	}

	private File getTempFolder() {
		if (this.tempDir == null) {
			// Backups go directly into java.io.tmpdir, so two deleted files with the same name
			// share one backup path, and the later copy replaces the earlier one.
			String tempPath = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
			if (!tempPath.endsWith(File.separator)) {
				tempPath += File.separator;
			}
			this.tempDir = new File(tempPath);
			if (!this.tempDir.exists()) {
				this.tempDir.mkdirs();
			}
		}

		return this.tempDir;
	}

	private File copyFileTo(File src, String newFolder) {
		// newFolder must end with a separator, because the file name is appended to it directly.
		File dest = new File(newFolder + src.getName());
		try {
			// If the source is missing, dest is still returned; if the copy throws, null is
			// returned.
			if (src.exists() && !src.getAbsolutePath().equals(newFolder)) {
				if (!dest.exists()) {
					dest.createNewFile();
				}

				FileLock lock = null;
				FileChannel in = null;
				FileChannel out = null;
				try {
					in = (new FileInputStream(src)).getChannel();
					out = UpdateBundleInfo.getSafeFileOutputStream(dest).getChannel();
					// Copies the whole source, from position 0 for in.size() bytes, into the
					// destination, which was opened with truncation.
					in.transferTo(0, in.size(), out);
				} finally {
					if (in != null) {
						in.close();
					}
					if (lock != null && lock.isValid()) {
						lock.release();
					}
					if (out != null) {
						out.close();
					}
				}
			}
		} catch (Exception e) {
			return null;
		}

		return dest;
	}

	// Retries opening the destination a few times, in case it is temporarily locked
	private static FileOutputStream getSafeFileOutputStream(File dest) throws FileNotFoundException {
		int counter = 0;
		FileOutputStream fos = null;
		// Each failure only yields the thread, with no delay. The fifth consecutive failure
		// rethrows the last exception.
		while (counter < 5) {
			try {
				fos = new FileOutputStream(dest, false);
			} catch (FileNotFoundException fnfe) {
				Thread.yield();
				if (++counter == 5) {
					System.out.println("Couldn't get file: " + dest.getAbsolutePath()); //$NON-NLS-1$
					throw fnfe;
				}
				continue;
			}
			break;
		}
		return fos;
	}

	private void deleteFile(File f) {
		// A file whose backup copy fails is left in place.
		File newFile = this.copyFileTo(f, this.getTempFolder().getAbsolutePath() + File.separator);
		if (newFile == null) {
			return;
		}
		String oldFolderPath = f.getParentFile().getAbsolutePath(); //$NON-NLS-1
		if (!oldFolderPath.endsWith(File.separator)) {
			oldFolderPath += File.separator;
		}
		// Recorded before the delete, so undo also restores a file whose deletion is deferred to
		// JVM exit.
		this.restoreFilesMap.put(newFile, oldFolderPath);
		boolean delete = f.delete();
		if (!delete) {
			f.deleteOnExit();
		}
	}

	/**
	 * Compares dot-separated segments from left to right over the shorter length and skips
	 * non-numeric ones. It returns true when the old version is larger and false when the new one
	 * is larger, with both flipped on rollback, and null when nothing differs: 1.2 against 1.2.5
	 * gives null, and 2.0.0 against 1.9.0 gives true on execute, so callers delete the second
	 * (new) entry.
	 */
	private Boolean checkVersion(String oldVersion, String newVersion, boolean isRollback) {
		String[] oldMajorValue = oldVersion.split("\\."); //$NON-NLS-1$
		String[] newMajorValue = newVersion.split("\\."); //$NON-NLS-1$
		for (int i = 0; i < Math.min(oldMajorValue.length, newMajorValue.length); i++) {
			try {
				int oldVal = Integer.parseInt(oldMajorValue[i]);
				int newVal = Integer.parseInt(newMajorValue[i]);
				if (oldVal - newVal < 0) {
					return isRollback;
				} else if (oldVal - newVal > 0) {
					return !isRollback;
				}
			} catch (NumberFormatException nfe) {
				//Not a numeric segment; go to the next one.
				continue;
			}
		}

		return null;
	}

	@Override
	public IStatus undo(Map<String, Object> parameters) {
		try {
			IInstallableUnit upgradeFrom = null;

			Object operand = parameters.get("operand"); //$NON-NLS-1$
			try {
				if (operand instanceof InstallableUnitOperand) {
					upgradeFrom = ((InstallableUnitOperand) operand).first();
				}
			} catch (Exception e) {
				return Status.OK_STATUS;
			}

			if (upgradeFrom != null) {
				try {
					// Backups are copied back first, so the rollback wash sees the restored jars.
					// This wash's own deletions are added to the same map.
					this.restoreRemovedFiles();

					LinkedHashMap<String, List<String>> pluginMap = new LinkedHashMap<String, List<String>>();

					File bundleInfoFile = new File(this.getEclipseRootPath() + "configuration" + File.separator + "org.eclipse.equinox.simpleconfigurator" + File.separator + "bundles.info"); //$NON-NLS-1$ //$NON-NLS-2$
					if (bundleInfoFile.exists()) {
						// isRollback true flips checkVersion, so the lower version of each
						// duplicate survives.
						pluginMap = this.bundleWasher(bundleInfoFile, true);
					}

					this.pluginWasher(this.getEclipseRootPath() + "plugins", pluginMap, true);//$NON-NLS-1$
				} catch (Exception e) {
					//Just in case.
				}
			}
		} catch (Exception e) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	/**
	 * Copies each backup back to its recorded folder, and does nothing if execute never ran on
	 * this instance. The backups stay in the temp folder.
	 */
	private void restoreRemovedFiles() {
		if (this.restoreFilesMap != null) {
			for (File tempFile : this.restoreFilesMap.keySet()) {
				String oldFolder = this.restoreFilesMap.get(tempFile);
				this.copyFileTo(tempFile, oldFolder);
			}
		}
	}

	/**
	 * The install location as an absolute path ending in a separator. It is the base for the
	 * relative paths in bundles.info.
	 */
	private String getEclipseRootPath() throws IOException {
		return this.getEclipseFolder().getAbsolutePath() + File.separator;
	}

	private File getEclipseFolder() throws IOException {
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile());
	}

}
