package com.synezo.backups;

import com.synezo.AppPaths;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Keeps one folder per project under backupRoot, laid out as
 * backups/project_<name>/project_<name>_yyyy-MM-dd_HHhmmmss.vp. Parsing in projectNameOf and in
 * the recovery pane relies on this naming.
 */
public class BackupManager {

    //Path of the backups root folder
    private String backupRoot;
    private String lastBackupFile;
    private long lastDeletedSize;

    private static BackupManager instance;

    /**
     * The '.' before "vp" matches any character. listBackups therefore also checks endsWith(".vp")
     * to require a literal extension.
     */
    private final String BACKUP_NAME_PATTERN = ".*[_][0-9]{4}[-][0-9]{2}[-][0-9]{2}[_][0-9]{2}h[0-9]{2}m[0-9]{2}s.vp";

    private BackupManager() {
        try {
            // No separator is added here, so the base path must already end with one.
            backupRoot = AppPaths.getBasePath() + "backups";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static BackupManager getInstance() {
        // Created lazily on first use and shared afterwards.
        if (instance == null)
            instance = new BackupManager();
        return instance;
    }


    /**
     * Realiza un backup del proyecto
     */
    public void backup(EVCProjectModel vp_file, String projectName) throws IOException {
        String sourceDirectory = vp_file.getFolderPath();
        if (sourceDirectory == null) {
        	return;
        }
        
        Date date= new Date();
    
        //Metemos el proyecto en su que contenedor:
        String patternToFile = "yyyy'-'MM'-'dd'_'HH'h'mm'm'ss's'";
        DateFormat df = new SimpleDateFormat(patternToFile);

        String projectDirectory = backupRoot + File.separator + "project_" + projectName;
        String projectFile = "project_" + projectName + "_" + df.format(date) + ".vp";

        if (!fileExists(backupRoot)) {
            File f = new File(backupRoot);
            f.mkdir();
        }

        String projectDirectoryPath = backupRoot + File.separator + "project_" + projectName;
        if (!fileExists(projectDirectoryPath)) {
            File f = new File(projectDirectoryPath);
            f.mkdir();
        }

        String destinationFile = projectDirectory + File.separator + projectFile;

        //Finalmente zipeamos
        try {
        	/*Incluimos los ficheros de generación del proyecto*/
        	List<String> databases = new ArrayList<>();
        	databases.addAll(FileUtils.GENERATION_FILES.stream().map(file -> sourceDirectory + File.separator + file).collect(Collectors.toList()));
        	FileUtils.zipProject(sourceDirectory, destinationFile, new ArrayList<>(), databases);
        	// Set after zipping, so it only names a file that was written.
        	setLastBackupFile(destinationFile);
        } catch (Exception e) {
        	// A failed zip removes the partly written file and the exception is passed on,
        	// so the pruning step below does not run.
        	System.gc();
        	//Eliminamos el archivo que se ha empezado a generar
        	File file = new File(projectDirectory + File.separator + projectFile);
        	try {
        		if (file.exists()) {
        			file.delete();
        		}
        	} catch (Exception ex) {
        		throw ex;
        	}
        	throw new IOException(e);
        }

        // At most one backup, the one modified longest ago, is removed per call. A folder already
        // well over the limit shrinks by one per backup.
        if (countBackups(projectName) > Preferences2.get(Double.class, PreferenceKeyType.MAX_BACKUPS)) {
            File[] files = listBackupsSorted(projectDirectoryPath);
            if (files[0] != null) {
            	System.gc();
        		deleteFile(files[0]);
            }
        }
    }
    
    public String getBackupRoot() {
        return backupRoot;
    }

    private void setLastBackupFile(String lastBackupFile) {
        this.lastBackupFile = lastBackupFile;
    }

    public String getLastBackupFile() {
        return this.lastBackupFile;
    }


    /**
     * Devuelve una lista con los ficheros ordenada por fecha de modificación.
     */
    private File[] listBackupsSorted(String projectDirectory) {
        File f = new File(projectDirectory);
        File[] array = f.listFiles();

        // Sorted by modification time in ascending order, so index 0 is the oldest file.
        Arrays.sort(array, Comparator.comparingLong(File::lastModified));

        return array;
    }


    /**
     * Devuelve la cantidad de backups de un determinado proyecto.
     */
    private int countBackups(String projectName) {

        File f = new File(backupRoot + File.separator + "project_" + projectName);
        return f.listFiles().length;
    }

    /**
     * Borra el fichero que se le pase.
     */
    private boolean deleteFile(File f) {
        try {
            return f.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Borra un proyecto de la lista de directorios vp_backups.
     */
    public boolean deleteBackup(String path) {
        String projectName = projectNameOf(path);
        File f = new File(backupRoot + File.separator + projectName + File.separator + path);
        File[] array;
        boolean b = false;
        if (f.exists()) {
        	File parent = f.getParentFile();
        	// Recorded before deleting, since the size can no longer be read afterwards. The
        	// recovery pane subtracts it from its running total.
        	lastDeletedSize = f.length();
            b = f.delete();
            array = parent.listFiles();
            // The project folder is removed once its last backup is gone.
            if (array != null && array.length == 0) {
                parent.delete();
            }
        }
        return b;
    }

    public long getLastDeletedSize() {
        return lastDeletedSize;
    }
    
    /**
     * Extracts the project name from its backup file name.
     */
    private String projectNameOf(String path) {
        // Drops the last two "_" segments, which hold the date and the time, and keeps underscores
        // inside the project name. For example, "project_my_app_D_T.vp" gives "project_my_app",
        // which is the project folder name.
        String str1[] = path.split("_");
        String projectName = str1[0];
        for (int i = 1; i < str1.length - 2; i++)
            projectName = projectName + "_" + str1[i];
        return projectName;
    }

    /**
     * Devuelve true si existe el fichero y false en caso contrario.
     */
    private boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }


    /**
     * Devuelve una lista de las rutas de todos los proyectos que existen en la lista de directorios con los vp_backups.
     */
    public List<Pair<String, String>> listBackups() {
        List<Pair<String, String>> directoryList = new ArrayList<>();

        File directory = new File(backupRoot);

        if (directory.exists()) {

            File[] fList = directory.listFiles();
            //Recorremos los directorios:

            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    //Recorremos ficheros, si son ficheros:
                    File auxDirectory = fList[i]; //Directorio en que estamos

                    File[] fList2 = auxDirectory.listFiles();
                    for (int j = 0; j < fList2.length; j++) {
                        String projectName = fList[i].getName();
                        // The folder name is split only at the first "_", so auxList[1] is the
                        // project name with the "project_" prefix stripped. Each pair is (project
                        // name, backup file name).
                        String[] auxList = projectName.split("_", 2 );

                        if (auxList.length == 2 && fList2[j].getName().endsWith(".vp") &&
                                Pattern.matches(BACKUP_NAME_PATTERN, fList2[j].getName())) {

                            directoryList.add(new Pair<>(auxList[1], fList2[j].getName()));
                        }
                    }
                }
            }
        }

        return directoryList;
    }
    
    public String getBackupPath(String path) {
    	String projectName = projectNameOf(path);
    	return backupRoot + File.separator + projectName + File.separator + path;
    }
    
    public long getTotalSize() {
    	// Counts files one level deep inside each project folder. Returns 0 when the root does not
    	// exist.
    	File backups = new File(backupRoot);
    	long size = 0;
    	File[] fList = backups.listFiles();
    	if (fList != null) {
    		for (int i = 0; i < fList.length; i++) {
    			if (fList[i].isDirectory()) {
    				File[] directoryFiles = fList[i].listFiles();
    				for (int j = 0; j < directoryFiles.length; j++) {
    					size += (directoryFiles[j].length());
    				}
    			}
    		}
    		return size;
    	}
    	return size;
    }
}
