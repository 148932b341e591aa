/*
 * Writes, prunes, lists and deletes zipped project backups under a "backups" folder in the user
 * directory. Each project gets its own subfolder named "project_" plus the project name, and each
 * backup file is named after that folder plus a timestamp. createBackup is called by AutosaveJob
 * after each save and throws IOException on failure so that the job postpones. The other public
 * methods locate backups by file name, and getLastBackupPath reports the latest backup written in
 * this session.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;

public class BackupManager {
	
	private String backupsPath;
	private IPreferenceStore preferenceStore;
	private String lastBackupPath;
	private static BackupManager instance;
	/**
	 * Matches a name part, then "_yyyy-MM-dd_HHhmmmsss.vp", which is the shape createBackup
	 * produces. listBackups uses it to skip other files.
	 */
	private final String BACKUP_NAME_PATTERN = ".*[_][0-9]{4}[-][0-9]{2}[-][0-9]{2}[_][0-9]{2}h[0-9]{2}m[0-9]{2}s.vp";
	
	
	/**
	 * If the user directory cannot be resolved, backupsPath stays null after the stack trace is
	 * printed.
	 */
	private BackupManager() {
		try {
			backupsPath = EVCPlugin.getUserDirPath() + "backups";
		} catch (IOException e) {
			e.printStackTrace();
		}
		preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
	}
	public static BackupManager getInstance() {
		if (instance == null) instance = new BackupManager();
		return instance;
	}
	/**
	 * Returns without doing anything when the project has no path. Otherwise it creates the
	 * backups folder and the project subfolder as needed, zips the project into a timestamped .vp
	 * file and then trims old files.
	 */
	public void createBackup (EVCProjectModel project, String projectName) throws IOException {
		Vector directories = new Vector();
		String projectPath;
		
		projectPath = project.getPath();
		
		if (projectPath == null) return;
		directories.add(projectPath);

		Date date = new Date();
		DateFormat formatter = new SimpleDateFormat("yyyy'-'MM'-'dd'_'HH'h'mm'm'ss's'");

		String outPathString = backupsPath + File.separator + "project_" + projectName;
		String outFileName = "project_" + projectName + "_" + formatter.format(date) + ".vp";

		if(!fileExists(backupsPath)) new File(backupsPath).mkdir();
		String projectFolder = backupsPath + File.separator + "project_" + projectName;
		if(!fileExists(projectFolder)) new File(projectFolder).mkdir();
		
		try {
			FileUtils.zipProject(projectPath, outPathString + File.separator + outFileName, FileUtils.GENERATION_FILES, new ArrayList<String>());
			// Set after zipping, so it only names a file that was written.
			setLastBackupPath(outPathString + File.separator + outFileName);
		}
		catch(Exception e) {
			System.gc();
			// Removes a partly written zip so that it is not counted or listed as a backup, then
			// rethrows the failure as an IOException.
			File backup = new File (outPathString + File.separator + outFileName);
			if (backup.exists()) backup.delete();
			throw new IOException(e);
		}

		// The number of backups to keep comes from the same preference key that AutosaveJob
		// listens to.
		int backupsLimit = preferenceStore.getInt(AutosaveJob.NUMBER_BACKUPS_KEY);
		// Counts every entry in the folder. At most one file is removed per call: the oldest one
		// by modification time.
		if (countBackups(projectName) > backupsLimit) {
		    File files[] = listProjectFiles(projectFolder);
		    File oldest = files[0];
		    for (int i = 1; i < files.length; i++) {
		        if (files[i].lastModified() < oldest.lastModified()) oldest = files[i];
		    }
		    if (oldest != null) {
		        System.gc();
		    	deleteFile(oldest);
		    }
		}
	}
	private void setLastBackupPath(String lastBackupPath) {
		this.lastBackupPath = lastBackupPath;
	}

	public String getLastBackupPath() {
		return lastBackupPath;
	}

	private File[] listProjectFiles (String path) {
		File file = new File(path);
		File files[] = file.listFiles();
		return files;
	}
	
	/**
	 * Counts every entry in the project folder, whether or not it matches the backup name pattern.
	 */
	private int countBackups (String projectName) {
		File project = new File(backupsPath + File.separator + "project_" + projectName);
		File folderEntries[] = project.listFiles();
		return folderEntries.length;
	}
	
	private boolean deleteFile(File file) {
		try {
			return file.delete();
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Resolves the folder from the backup name, deletes the file, and removes the folder once it
	 * is empty. It returns false when the file does not exist.
	 */
	public boolean deleteBackup (String backupName) {
		String projectName = getProjectFolderName(backupName);
		boolean result = false;
		File file = new File(backupsPath + File.separator + projectName + File.separator + backupName);
		if (file.exists()) {
			File folder = file.getParentFile();
			result = file.delete();
			if (folder.listFiles().length == 0) folder.delete();
		}
		return result;
	}
	/**
	 * Keeps everything except the last two "_" parts; for example,
	 * "project_my_app_<date>_<time>.vp" gives "project_my_app", so project names containing "_"
	 * still resolve.
	 */
	private String getProjectFolderName(String backupName) {
		String[] backupNamePart = backupName.split("_");
		String projectName = backupNamePart[0];
		for (int i = 1; i < backupNamePart.length - 2; i++) {
			projectName = projectName + "_" + backupNamePart[i];
		}
		return projectName;
	}
	
	private boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}
	
	/**
	 * Returns pairs of project name and file name. The project name is the folder name after its
	 * first "_", so the folder "project_my_app" gives "my_app". Folders without "_" and files not
	 * matching the pattern are skipped, and an empty list is returned when the backups folder is
	 * absent.
	 */
	public List listBackups() {
	    List backupList = new ArrayList();
	    File backups = new File(backupsPath);
	    if (backups.exists()) {
	        File[] projects = backups.listFiles();
	        for (int i = 0; i < projects.length; i++) {
	            File[] backupFiles = projects[i].listFiles();
	            for (int j = 0; j < backupFiles.length; j++) {
	                String[] folderNamePart = projects[i].getName().split("_", 2);
	                if (folderNamePart.length == 2 && backupFiles[j].getName().endsWith(".vp") && Pattern.matches(BACKUP_NAME_PATTERN, backupFiles[j].getName()))	backupList.add(new Pair(folderNamePart[1], backupFiles[j].getName()));
	            }
	        }
	        return backupList;
	    }
	    return backupList; 
	}
	

	public String getBackupPath(String backupName) {
		String projectName = getProjectFolderName(backupName);
		return this.backupsPath + File.separator + projectName + File.separator + backupName;
	}
	/**
	 * Sums the file lengths exactly one level below each project folder.
	 */
	public long getBackupsSize() {
		long size = 0;
		File projects[] = new File(backupsPath).listFiles();
		for (int i = 0; i < projects.length; i++) {
			File backupFiles[] = projects[i].listFiles();
			for (int j = 0; j < backupFiles.length; j++) {
				size += backupFiles[j].length();
			}
		}
		return size;
	}
}
