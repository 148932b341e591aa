package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Gets EVC backups information and performs backups.
 */

public class ProjectBackupManager {

	/**
	 * The directory where all the backups of all projects are stored.
	 *
	 */
	private String backupRoot;

	private IPreferenceStore preferenceStore;

	/**
	 * The full path to the last performed backup.
	 *
	 */
	private String lastBackupPath;

	/**
	 * Created on the first getInstance call. Every later call returns the same object.
	 */
	private static ProjectBackupManager instance;

	/**
	 * Accepts names ending in _, then a date of 4, 2 and 2 digits, then _, then two digits before
	 * each of h, m and s, then vp. This matches the names backupProject writes.
	 */
	private final String BACKUP_NAME_PATTERN =
		".*[_][0-9]{4}[-][0-9]{2}[-][0-9]{2}" +
		"[_][0-9]{2}h[0-9]{2}m[0-9]{2}s.vp";

	private ProjectBackupManager() {
		try {
			backupRoot = EVCPlugin.getUserDirPath() + "backups";

		} catch(IOException e) {
		}
		this.preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
	}

	public static ProjectBackupManager getInstance() {
		if(instance == null) {
			instance = new ProjectBackupManager();
		}
		return instance;
	}


	/**
	 *  Backup this evc project
	 * @param project the evc project model that was saved
	 * @param projectName the name used for the project's backup directory
	 * @throws IOException
	 */
	public void backupProject(EVCProjectModel project, String projectName)
		throws IOException {

		String pathName = project.getPath();

		if(pathName != null) {

			// Timestamps resolve to seconds, so two backups of one project in the same second
			// share a name.
			Date date = new Date();
			DateFormat dateFormat = new SimpleDateFormat(
				"yyyy'-'MM'-'dd'_'HH'h'mm'm'ss's'");

			//get the directory holding this project's backups
			String backupDirectory = backupRoot + File.separator +
				"project_" + projectName;

			String backupName = "project_" + projectName + "_" +
					dateFormat.format(date) + ".vp";

			/*create the directory if it doesn't exist*/
			if(!pathExists(backupRoot)) {
				File backupRootFile = new File(backupRoot);
				backupRootFile.mkdir();
			}
			if(!pathExists(backupRoot + File.separator +
					"project_" + projectName)) {
				File thisProjectBackupsDir =
					new File(backupRoot + File.separator +
						"project_" + projectName);
				thisProjectBackupsDir.mkdir();
			}
			String lastBackupPathName = backupDirectory + File.separator +
					backupName;
			setLastBackupPath(lastBackupPathName);
			// The project must be a ScenarioProjectModel. If not, the cast fails and is handled
			// like any other failed backup.
			try {
				TranslatorsUtilities utilities = new TranslatorsUtilities();
				utilities.setProject(project);
				utilities.setFileManager(project.getFileManager());
				((ScenarioProjectModel) project).getActivityScenarios()
					.saveScenarios(utilities, false);
				//do the backup
				FileUtils.zipProject(pathName, lastBackupPathName,
						FileUtils.GENERATION_FILES, new ArrayList<String>());
			} catch(Exception e) {
				//remove the incomplete backup file
				System.gc();
				File failedBackup = new File(backupDirectory + File.separator +
					backupName);
				if(failedBackup.exists()) {
					failedBackup.delete();
				}
			}
			/*
			 * If there are more than 'n' backups, the oldest files are
			 * deleted until 'n' remain.
			 */
			int nbak = this.preferenceStore.getInt("number backups");
			if(countProjectBackups(projectName) > nbak) {
				File[] backupArray = listProjectBackupFiles(
					backupRoot + File.separator + "project_" +
					projectName);
				// Names embed a sortable timestamp, so name order is age order.
				Arrays.sort(backupArray);
				System.gc();
				for(int i = 0; i < backupArray.length - nbak; i++) {
					deleteFile(backupArray[i]);
				}
			}
		}
	}

	private void setLastBackupPath(String lastBackupPathName) {
		lastBackupPath = lastBackupPathName;

	}

	/**
	 * @return the full path to the last performed backup.
	 */
	public String getLastBackupPath() {
		return lastBackupPath;
	}

	private File[] listProjectBackupFiles(String directory) {
		File dir = new File(directory);
		return dir.listFiles();

	}

	/**
	 *
	 * @param projectName the name of the project
	 * @return the number of backups of this project
	 */
	private int countProjectBackups(String projectName) {
		File dir = new File(backupRoot + File.separator + "project_" +
				projectName);
		File[] projectFiles = dir.listFiles();
		return projectFiles.length;
	}

	/**
	 * Attempts to delete the backup file.
	 * @param aFile the backup file.
	 * @return true if the deletion was successful, false otherwise
	 */
	private boolean deleteFile(File aFile) {

		try {
			return aFile.delete();

		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Attempts to delete one of the backups.
	 *
	 * @param name the backup file's name; the date the project was saved
	 *        follows the project name.
	 * @return true if the deletion was successful; false otherwise
	 */
	public boolean deleteBackup(String name) {
		// Split the name of the file given as a backup
		String projectName = projectNameFromFile(name);
		File aFile = new File(backupRoot + File.separator +
			projectName + File.separator + name);

		boolean result = false;
		if(aFile.exists()) {

			File dirAFile = aFile.getParentFile();
			result = aFile.delete();
			// The project directory is removed once its last backup is deleted.
			if(dirAFile.listFiles() != null) {

				if(dirAFile.listFiles().length == 0) {
					dirAFile.delete();
				}
			}

		}
		return result;
	}

	/**
	 * @param name the name of the backup file.
	 * @return the name of the directory holding the backup, i.e. the file
	 * name without its date parts.
	 */
	private String projectNameFromFile(String name) {
		// Drops the last two "_" parts, the date and the time. "project_a_b_D_T.vp" splits into 5
		// parts, and the loop keeps indexes 1 and 2, giving "project_a_b".
		String[] projectNameSplited = name.split("_");
		String projectTempName = projectNameSplited[0];
		for(int i = 1; i < (projectNameSplited.length - 2); i++) {

			projectTempName = projectTempName + "_" +
					projectNameSplited[i];

		}
		return projectTempName;
	}

	/**
	 *
	 * @param name the path-name of the file
	 * @return true if the file exists; false otherwise.
	 */
	private boolean pathExists(String name) {
		File f = new File(name);
		return f.exists();
	}

	/**
	 * Returns a List of Pairs with the backups information.
	 * Result format is  List<Pair<String, String>>

	 * @return A List of Pairs: the first element is the project name and the
	 * second the backup name.
	 */
	public List listBackups() {

		List pairList = new ArrayList();
		File backupDir = new File(backupRoot);
		if(backupDir.exists()) {
			File[] files = backupDir.listFiles();
			for(int i = 0; i < files.length; i++) {
				File[] fs = files[i].listFiles();
				if(fs == null) {
					continue;
				}
				for(int j = 0; j < fs.length; j++) {
					String name = files[i].getName();
					// Splits only at the first "_", so the directory "project_a_b" yields the
					// project name "a_b".
					String[] spl = name.split("_", 2);
					if((spl.length == 2) &&
							fs[j].getName().endsWith(".vp") &&
							Pattern.matches(BACKUP_NAME_PATTERN,
								fs[j].getName())) {
						Pair pair =
								new Pair(spl[1], fs[j].getName());
						pairList.add(pair);
					}
				}
			}

			return pairList;
		} else {
			return pairList;
		}

	}

	/**
	 *
	 * @param name the backup file's name
	 * @return  the full path to the backup.
	 */
	public String backupFilePath(String name) {
		String projectName = projectNameFromFile(name);
		return backupRoot + File.separator + projectName + File.separator + name;
	}

	/**
	 * @return the total size in bytes of all backups.
	 */
	public long totalBackupSize() {

		// Sums files exactly one level below the root. Plain files in the root itself return null
		// from listFiles and are skipped.
		long backupSize = 0;

		File backupDir = new File(backupRoot);
		File[] files = backupDir.listFiles();
		if(files!=null) {
			for(int i = 0; i < files.length; i++) {

				File[] backups = files[i].listFiles();
				if(backups == null) {
					continue;
				}
				for(int j = 0; j < backups.length; j++) {
					backupSize += backups[j].length();
				}

			}
		}
		return backupSize;

	}

}
