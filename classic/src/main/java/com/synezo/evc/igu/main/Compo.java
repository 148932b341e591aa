package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.file.FileUtils;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Startup helpers: carries user data over into a new user directory, unpacks update packages and
 * edits the launcher ini file.
 */
public class Compo
{
	/**
	 * Applies pending updates and, if the user directory has no configuration yet,
	 * copies the configuration files and user data folders from a previous version.
	 * @return true if a clean run is requested or the user directory was populated
	 */
	public static boolean prepareUserDirectory()
	{
		final String[] configFiles= new String[]{
				"recentFiles.xml", 
				"config.xml", 
				"palettes.prefs",
				"requirements.prefs"
				};
		final String[] userDataFolders= new String[]{
				"user_widgets", 
				"backups", 
				".metadata"
				};

		try
		{
			// Updates are unpacked on every call, before the early returns below, so they apply
			// even when the user directory is already set up.
			boolean cleanRequest= applyPendingUpdates();
			final String newUserConfDirPath= EVCPlugin.getUserDirPath();
			// recentFiles.xml in etc marks an already populated user directory. The user dir path
			// is joined directly with "etc", so it is expected to end with a separator.
			File recentFilesFile= new File(newUserConfDirPath+"etc"+ File.separator+"recentFiles.xml");
			
			if (recentFilesFile.exists())
				return cleanRequest;
			
			// For a user dir "/a/b/v2/", cutting at the last separator gives "/a/b/v2", and the
			// next step gives "/a/b/", the folder holding the per-version dirs.
			final String oldUserConfDirPath= EVCPlugin.getUserDirPath().substring(0,
					EVCPlugin.getUserDirPath().lastIndexOf(File.separator));

			final String oldUserDirPath= oldUserConfDirPath.substring(0,
					oldUserConfDirPath.lastIndexOf(File.separator)) 
					+ File.separator;
			String copySrcDirPath = findUserDataSource(new File(oldUserDirPath));
			
			// A user dir equal to the installation root has nothing to migrate into, so nothing is
			// copied.
			if (newUserConfDirPath.equals(EVCPlugin.getRootPath()+ File.separator))
				return cleanRequest;

			// etc must exist before files are copied into it by directory path.
			new File( newUserConfDirPath+"etc" ).mkdirs(); 

			copyConfigFiles(copySrcDirPath, newUserConfDirPath, configFiles);

			copyUserDataFolders(copySrcDirPath, newUserConfDirPath, userDataFolders);
			
			// A completed migration returns true even when no clean run was requested.
			return true;
		}
		catch (IOException e)
		{
			// Any failure during migration also returns true.
			e.printStackTrace();
			return true;
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Returns the folder to copy user data from, ending in a separator. It falls back to the
	 * installation root when no listed version folder with an etc dir is found.
	 */
	private static String findUserDataSource(File oldUserDirPath) throws IOException {
		File[] versionsDirs= oldUserDirPath.listFiles();
		// A null listing (not a directory or unreadable), or one with at most one entry, falls
		// back to the root.
		if (versionsDirs == null || versionsDirs.length <= 1)
			return EVCPlugin.getRootPath() + File.separator ;

		// Sized for every entry. Slots without a match stay null, so the first slot is null when
		// no name matches the list.
		File[] versionsDirs1= new File[versionsDirs.length];
		String[] versions= new String[] {
				"7.4.0", "7.3.0", "7.2.2", "7.2.1", "7.2.0", "7.1.1", "7.1.0", "7.0.0",
				"6.9.1", "6.9.0", "6.8.0", "6.7.0", "6.6.1", "6.6.0", "6.5.2"
				, "6.5.1", "6.5.0", "6.4.1", "6.4.0", "6.3.1", "6.3.0", "6.2.0",
				"6.1.1", "6.1.0", "6.0.0" 
		};
		
		// Matches are collected in the comparator's order, not the order of the versions list.
		Arrays.sort(versionsDirs, new FileNameComparator());
		
		int k= 0;
		for(File file : versionsDirs){
			for (String string : versions)
			{
				if(file.getName().equals(string)){
					versionsDirs1[k]= file;
					k++;
				}
			}
		}

		// Matches are checked in order. The first one with an etc folder is used, else the root.
		for (File etcSrcDir : versionsDirs1) {
			// If etc dir exists, return this as user data source folder
			if (etcSrcDir!= null && (new File(etcSrcDir.getAbsolutePath()+File.separator+ "etc")).exists())
				return etcSrcDir.getAbsolutePath() + File.separator;
		}
		
		return EVCPlugin.getRootPath() + File.separator;
	}

	/**
	 * Copies each configuration file from the old etc dir, or else from the plugin's
	 * etc dir, or else from the installation's etc dir, into the new etc dir.
	 * @param oldUserDirPath
	 * @param newUserDirPath
	 * @param configFiles
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private static void copyConfigFiles(
			final String oldUserDirPath, 
			final String newUserDirPath,
			final String[] configFiles ) throws IOException, URISyntaxException 
	{

		// Each file is looked up in three places in turn: the source etc, the plugin's etc, then
		// the installation's etc. A file found in none of them is skipped.
		for (String configFile : configFiles)
		{
			File screenRootFile= new File(oldUserDirPath+"etc"+ File.separator+ configFile);
			if(screenRootFile.exists()){
				if (screenRootFile.isDirectory())
					FileUtils.copyDirectoryTo(oldUserDirPath+"etc"+ File.separator+ configFile, 
												newUserDirPath + "etc"+ File.separator+ configFile);
				else			
					FileUtils.copyFileTo(screenRootFile, newUserDirPath + "etc"+ File.separator);
			}
			
			else	{
				boolean isOk = false;
				if (EVCPlugin.getURL("etc"+ File.separator+configFile) != null) {
					File recentFilesWPFile = EVCPlugin.getFile("etc"+ File.separator+configFile);
					if(recentFilesWPFile.exists()){
						isOk = true;
						if (recentFilesWPFile.isDirectory())
							FileUtils.copyDirectoryTo("etc"+ File.separator+ configFile, 
								newUserDirPath + "etc"+ File.separator+ configFile);
						else			
							FileUtils.copyFileTo(recentFilesWPFile, newUserDirPath + "etc"+ File.separator);
					}
				}
				
				// The installation root is used only when the plugin lookup found no existing
				// file.
				if (!isOk) {
					File recentFilesTarget= new File(EVCPlugin.getRootPath()+ File.separator
							+"etc"+ File.separator+configFile);
					if(recentFilesTarget.exists()){
						if (recentFilesTarget.isDirectory())
							FileUtils.copyDirectoryTo(EVCPlugin.getRootPath()+ File.separator
									+"etc"+ File.separator+configFile, 
									newUserDirPath + "etc"+ File.separator+ configFile);
						else	
							FileUtils.copyFileTo(recentFilesTarget, newUserDirPath + "etc"+ File.separator);
					}
				}
			}
		}
	}

	private static void copyUserDataFolders(
			final String oldUserDirPath, 
			final String newUserDirPath,
			final String[] userDataFolders) throws IOException,
			URISyntaxException {

		// Folders missing from the source are skipped. The workspace subfolder is tried only for
		// .metadata, and only when the source dir does not exist.
		for (String userDataFolderName : userDataFolders) {

			// Copy user data folders to the new user directory
			File userDataFolder = null;

			File fileDir1 = new File(oldUserDirPath+File.separator);
			
			if (fileDir1.exists() && fileDir1.isDirectory()) {
				userDataFolder= new File(
						oldUserDirPath+File.separator + userDataFolderName);
				if(userDataFolder.exists() && userDataFolder.isDirectory()){
					FileUtils.copyDirectoryTo(userDataFolder.getAbsolutePath(),
												newUserDirPath + File.separator + userDataFolderName);
				}
			}
			else if (userDataFolderName.equals(".metadata")) {
				userDataFolder=
						new File(oldUserDirPath+File.separator+"workspace"+ File.separator+ userDataFolderName);
				if(userDataFolder.exists() && userDataFolder.isDirectory()){

					FileUtils.copyDirectoryTo(userDataFolder.getAbsolutePath(), 
						newUserDirPath + File.separator + userDataFolderName);
				}
			}
		}
	}
	
	/**
	 * Unpacks the update packages found in the application directory.
	 * @return true if request clean execution
	 */
	private static boolean applyPendingUpdates() 
	{
		try
		{
			{
				IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
				Boolean cleanLaunchParam = store.getBoolean("cleanLaunchParam");
				// Clear the clean flag set by a previous update
				if (cleanLaunchParam.booleanValue()) {
					// -clean is removed from the ini and the preference is cleared, so a clean
					// start happens only once per update.
					setCleanLaunchParam(false);
					store.setValue("cleanLaunchParam", false);
				}
			}

			// If there are updates, request clean execution
			boolean request = false;
			File appDir= new File(EVCPlugin.getRootPath()); 
			// A null listing throws here and ends up in the catch below.
			for(File file : appDir.listFiles())
			{
				if(isUpdatePackage(file))
				{
					// Only the first resourcesA package sets the clean flag. This test is
					// case-sensitive, unlike isUpdatePackage. Every package is still unzipped
					// below.
					if(!request && file.getName().endsWith("resourcesA.atp"))
					{
						setCleanLaunchParam(true);
						request = true;
						IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
						store.setValue("cleanLaunchParam", true);
					}
					else if(file.getName().endsWith("resourcesH.atp"))
					{
						// This path is resolved against the installation root.
						FileUtils.deepDeleteDir(EVCPlugin.getRootPath()+File.separator+"widgets"+File.separator+"ui"+File.separator+"05ed0e22-75e0-459e-aa12-1e1c596d67c9");
					}
					unzipUpdate(file.getAbsolutePath());
				}
			}
			return request;
		}
		catch(Exception e)
		{
			GefUtilities.prototyperLogger.info("Uncompress updated files - FAILED ");
			// Continue retries the whole method and returns its result. Close exits the process.
			if(confirmChromeClosed())
				return applyPendingUpdates();

		}
		return false;
	}
	
	/**
	 * Case-insensitive match: files only, named resources*.atp.
	 */
	private static boolean isUpdatePackage(File file){
		String fileName = file.getName().toLowerCase();
		if(!file.isDirectory() && fileName.startsWith("resources") && fileName.endsWith(".atp"))
			return true;
		return false;
	}
	
	private static void unzipUpdate(String filename){
		try
		{
			File file = new File(filename);
			if(file.exists())
			{
				GefUtilities.prototyperLogger.info("Files from an update - FOUND: " + filename);
				FileUtils.unZip(file.getAbsolutePath(), EVCPlugin.getRootPath()+File.separator);
				// The package is deleted only after a successful unzip, so it is not applied again
				// on the next start.
				file.delete();
				GefUtilities.prototyperLogger.info("Files from an update - DONE: " + filename);
			}
		}
		catch (IOException e)
		{
			GefUtilities.prototyperLogger.info("Uncompress updated files - FAILED: " + filename);
			// Retries until the unzip succeeds or the user picks Close, which exits.
			if(confirmChromeClosed())
				unzipUpdate(filename);
		}
	}

	private static boolean confirmChromeClosed()
	{
		
		MessageDialog2 confirm=new MessageDialog2(
				Application.getShell(),
				"Synezo Prototyper Update",
				DialogType.WARNING, 
				"Please close all open Chrome windows before continuing. If you don't have any Chrome windows opened, press 'Close' and restart your computer.", 
				new String[]{"Continue","Close" }, 0,0);
		int result = confirm.openDialog(); // Continue : 0, Close : 1
		// Any answer other than Continue ends the JVM, so the method only ever returns true.
		if(result != 0 )
			System.exit(0);
		if(result == 0)
			return true;
		return false;
	}
	
	/**
	 * Ensure heap size limit 
	 * 
	 * <p>Algorithm:
	 * <ul>
	 * <li> Checking if there is enough allocatable memory in the system.</li>
	 * <li> Writing 1024 m in SynezoPrototyper.ini when the current -Xmx is lower or missing</li>
	 * </ul>
	 * 
	 * @return true if the ini file was updated, false otherwise
	 */
	public static boolean ensureHeapLimit()
	{
		try {
			final Object operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
			// Needs the com.sun.management bean. A ClassCastException here is caught below and
			// gives false.
			final OperatingSystemMXBean bean = (com.sun.management.OperatingSystemMXBean) operatingSystemMXBean;

			// in bytes
			long physicalMemorySize = bean.getTotalPhysicalMemorySize();
			int efficientPercentage = 80;
			// Division comes first: 17179869184 bytes / 100 = 171798691, × 80 = 13743895280.
			long efficientProcessorMemorySize = physicalMemorySize / 100 * efficientPercentage;

			int iniXmx = 1024;
			// 1024*1024*1024 = 1073741824 is computed in int. Doubling iniXmx would overflow
			// before widening.
			long requiredProcessorMemorySize = iniXmx*1024*1024;
			
			// If there is more than this memory, take it
			if(efficientProcessorMemorySize > requiredProcessorMemorySize) {
				String iniFile;
				try {
					iniFile = EVCPlugin.getRootPath()+File.separator+"SynezoPrototyper.ini";
				} catch (IOException e1) {
					return false;
				}
				// Edits go to a temp copy in the app data dir. The ini is replaced only on
				// success.
				String iniFileTemp = GefUtilities.getAppDataDirectory()+File.separator+"SynezoPrototyper.ini";
				BufferedReader reader = null;
				BufferedWriter writer = null;
				
				boolean success = false;
				
				boolean xmxProcessed = false;
				
				try
				{
					reader = new BufferedReader(new FileReader(iniFile));
					writer = new BufferedWriter(new FileWriter(iniFileTemp));
					
					String line = null;
					String xmx = "-Xmx"+iniXmx+"m";
					
					while((line = reader.readLine()) != null)
					{
						// Turn on success ONLY if -Xmx is raised or added
						
						if(line.startsWith("-Xmx"))
						{
							//Extract the number
							int current=0;
							
							// "-Xmx512m" yields 512. A value with no 'm', such as "-Xmx2g", makes
							// substring throw StringIndexOutOfBoundsException, which the outer
							// catch turns into no change.
							try {current = Integer.valueOf(line.substring("-Xmx".length(), line.toLowerCase().lastIndexOf('m'))).intValue();}
							catch (NumberFormatException ignored) {
								current=0;
							}
							
							// The limit is only raised, never lowered: "-Xmx2048m" is kept.
							if(current < iniXmx)
							{
								line = line.replace(line, xmx);
								success = true;
							}
							
							xmxProcessed = true;
						}
						
						writer.write(line);
						writer.newLine();
					}
					// With no -Xmx line present, one is appended at the end.
					if(!xmxProcessed)
					{
						writer.write(xmx);
						writer.newLine();
						
						success = true;
					}						
				}
				catch (Exception e)
				{
					// Exception processing ini file - no success
					success = false;
					GefUtilities.prototyperLogger.error("Memory allocation: error parsing " + iniFile);
				}
				finally
				{
					try
					{
						if(reader != null)
							reader.close();
					}
					catch (IOException ignored){
					}

					try
					{
						if(writer != null)
							writer.close();
					}
					catch (IOException ignored){
					}
				}
				
				// Without a change the ini is left as is and the temp file remains.
				if(success)
				{
					// Overwriting ini file with temp one
					File oldIni = new File(iniFile);
					
					File newIni = new File(iniFileTemp);
					Files.move(newIni.toPath(), oldIni.toPath(), StandardCopyOption.REPLACE_EXISTING);
					
					GefUtilities.prototyperLogger.info("Xmx set to " + iniXmx + "m on "+ iniFile +
							". Available memory: " + physicalMemorySize + " allocatable memory: "+
							efficientProcessorMemorySize + "(" +efficientPercentage +"%)" +
							" memory to allocate: " + requiredProcessorMemorySize);
					
					return true;
				}
				
			}
			
			else{

				GefUtilities.prototyperLogger.info("Insufficient allocatable memory. Available memory: " + physicalMemorySize + " allocatable memory: "
						+ efficientProcessorMemorySize + "(" +efficientPercentage +"%)"
						+ " memory to allocate: " + requiredProcessorMemorySize );
			}

		} catch (Exception | Error e) {
			// Errors are caught too, so a missing bean or class only gives false.
			return false;
		}
		return false;
	}
	
	/**
	 * Manage the -clean line in SynezoPrototyper.ini.
	 * <br> Algorithm
	 * <ul>
	 * <li> Set -clean when cleanParam is true
	 * <li> Otherwise, the -clean parameter is removed.
	 * </ul>
	 */
	public static void setCleanLaunchParam(boolean cleanParam)
	{
		try {
			String iniFile;
			try {
				iniFile = EVCPlugin.getRootPath()+File.separator+"SynezoPrototyper.ini";
			} catch (IOException e1) {
				return;
			}
			String iniFileTemp = GefUtilities.getAppDataDirectory()+File.separator+"SynezoPrototyper.ini";
			BufferedReader reader = null;
			BufferedWriter writer = null;
			
			boolean cleanParamProcessed = false;			
			
			try
			{
				reader = new BufferedReader(new FileReader(iniFile));
				writer = new BufferedWriter(new FileWriter(iniFileTemp));

				String line = null;

				// When set, -clean becomes the first line.
				if(cleanParam)
				{
					writer.write("-clean");
					writer.newLine();
					
					cleanParamProcessed = true;
				}
				
				while((line = reader.readLine()) != null)
				{

					// Every existing line starting with -clean is dropped, so the option never
					// appears twice.
					if(line.startsWith("-clean"))
					{
						cleanParamProcessed = true;
						continue; // Skip existing -clean lines
					}
					
					writer.write(line);
					writer.newLine();
				}

			}

			catch (Exception e)
			{
				// Exception processing ini file - no success
				cleanParamProcessed = false;
				GefUtilities.prototyperLogger.error("Clean parameter after update: error parsing " + iniFile);
			}
			finally
			{
				try
				{
					if(reader != null)
						reader.close();
				}
				catch (IOException ignored){
				}

				try
				{
					if(writer != null)
						writer.close();
				}
				catch (IOException ignored){
				}
			}

			// The ini is rewritten when -clean was added or removed, and left untouched otherwise
			// or after an error.
			if(cleanParamProcessed)
			{
				// Overwriting ini file with temp one
				File oldIni = new File(iniFile);
				File newIni = new File(iniFileTemp);
				Files.move(newIni.toPath(), oldIni.toPath(), StandardCopyOption.REPLACE_EXISTING);

			}						

		} catch (Exception e) {
			return;
		}
	}
}
