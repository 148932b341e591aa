/*
 * Chooses and prepares the workspace directory at startup, then makes it the application base
 * path. The path comes from a -workspacePath= launch argument or the config file's arguments line.
 * Failing both, a per-platform default is used and written back to the config file. A profile.xml
 * in the workspace records the version that last used it. A missing profile is written fresh,
 * copying user data from the newest 9.x folder on the default workspace; an older one is
 * rewritten; a newer one wipes the workspace in development mode or switches to a version-specific
 * directory otherwise.
 */
package com.synezo.evc.gui.main;

import com.synezo.AppPaths;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.sun.javafx.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class WorkspaceProfile {

	public static final String PROFILE_FILE_NAME = "profile.xml";
	/**
	 * Set by findPreviousVersionDir when the folder found is older than 9.1.0; copyUserData then
	 * deletes the copied user_info.xml.
	 */
	private boolean removeUserInfo = false;

	protected void migrateWorkspace(Map appContext, ProjectVersion version) {
		// The trailing separator lets names such as profile.xml be appended directly.
		String workspacePath = readWorkspacePath(appContext.get("application.args"), version) + File.separator;
		// The comparison uses the same trailing separator, and only a match on the default
		// workspace triggers copying user data.
		boolean defaultWorkspace = workspacePath.equals(getDefaultProfileDir() + File.separator);
		try {
			ProjectVersion profileVersion = readProfileVersion(workspacePath);
			// null covers both a missing profile and one that cannot be read or parsed.
			if(profileVersion == null) {
				writeProfile(workspacePath, version);
				if(defaultWorkspace) copyUserData(workspacePath);
			} else {
				// Equal versions leave the profile untouched.
				if(profileVersion.compareTo(version) < 0) writeProfile(workspacePath, version);
				else if(profileVersion.compareTo(version) > 0) {
					if(Platform.inDevelopmentMode()) {
						// Development mode clears everything under the workspace but keeps the
						// directory itself.
						FileUtils.deepDeleteDirExceptRoot(workspacePath);
						writeProfile(workspacePath, version);
					} else {
						// Example: a workspace stamped newer than the running version sends this
						// run to a Mockforge folder named after its own version. The config file
						// is pointed there for later launches.
						workspacePath = getVersionProfileDir(version) + File.separator;
						writeProfile(workspacePath, version);
						writeWorkspacePath("@user.appDataDir" + File.separator + getVersionDirName(version));
					}
				}
			}
			// Any exception in the steps above skips this line and is only printed, so the base
			// path is not set here.
			AppPaths.setBasePath(workspacePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String readWorkspacePath(Object argsObject, ProjectVersion version) {
		try {
			String workspacePath = null;
			// Only a String[] argument object is read; anything else falls through to the default.
			if(argsObject instanceof String[]) {
				String[] args = (String[]) argsObject;
				for(String arg: args) {
					if(arg.startsWith("-workspacePath=")) {
						// Splitting on the prefix leaves an empty first element and the value
						// second, so "-workspacePath=/x" gives "/x".
						workspacePath = arg.split("-workspacePath=")[1];
						break;
					}
				}

				if(workspacePath == null) {
					BufferedReader bufferedReader = new BufferedReader(new FileReader(AppPaths.getConfigFilePath()));
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						if (line.startsWith("arguments=-workspacePath=")) {
							workspacePath = line.split("arguments=-workspacePath=")[1];
							break;
						}
					}
					bufferedReader.close();
				}

				if(workspacePath != null) {
					// Placeholders are expanded, e.g. "@user.home/ws" becomes the user's home
					// directory followed by "/ws".
					return workspacePath.replace("@user.appDataDir", getAppDataDir()).replace("@user.home", System.getProperty("user.home"));
				}
			}
		} catch (Exception e) {}
		// Reached when no path was found or reading failed. The default is written back so the
		// config file names it on the next launch.
		writeWorkspacePath("@user.appDataDir" + File.separator + getProfileDirName());
		return getDefaultProfileDir();
	}

	private void writeWorkspacePath(String workspacePath) {
		try {
			File configFile = new File(AppPaths.getConfigFilePath());
			// Does nothing when the config file is missing, and every error in this method is
			// swallowed.
			if(configFile.exists()) {
				BufferedReader bufferedReader = new BufferedReader(new FileReader(configFile));
				StringBuffer buffer = new StringBuffer();
				String line;
				String newLine = "arguments=-workspacePath=" + workspacePath;
				boolean workspacePathReplaced = false;
				while((line = bufferedReader.readLine()) != null) {
					// Every line with this prefix is replaced. If none exists, the new line is
					// appended after all others.
					if(line.startsWith("arguments=-workspacePath=")) {
						line = newLine;
						workspacePathReplaced = true;
					}
					buffer.append(line);
					buffer.append('\n');
				}
				if(!workspacePathReplaced) {
					buffer.append(newLine);
					buffer.append('\n');
				}
				bufferedReader.close();

				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(configFile.getAbsolutePath()));
				bufferedWriter.write(buffer.toString());
				bufferedWriter.flush();
				bufferedWriter.close();
			}
		} catch(Exception e) {}
	}

	private String getAppDataDir() {
		// Mac uses ~/Library/Application Support, Windows the LOCALAPPDATA environment variable
		// and every other platform the user's home.
		return Utils.isMac() ? System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" : Utils.isWindows() ? System.getenv("LOCALAPPDATA") : System.getProperty("user.home");
	}

	private String getProfileDirName() {
		// Development builds share one "Development" folder instead of "Default".
		return "Mockforge" + File.separator + (Platform.inDevelopmentMode() ? "Development" : "Default");
	}

	private String getDefaultProfileDir() {
		return getAppDataDir() + File.separator + getProfileDirName();
	}

	private String getVersionDirName(ProjectVersion version) {
		// In development mode the version is ignored, so this name equals the default profile
		// folder.
		return "Mockforge" + File.separator + (Platform.inDevelopmentMode() ? "Development" : version.toString());
	}

	private String getVersionProfileDir(ProjectVersion version) {
		return getAppDataDir() + File.separator + getVersionDirName(version);
	}

	private File profileFileFor(String workspacePath) {
		// workspacePath must already end with a separator.
		return new File(workspacePath + PROFILE_FILE_NAME);
	}

	private void writeProfile(String workspacePath, ProjectVersion version)
			throws JDOMException, IOException, SiteXmlSchemaException {
		File file = null;
		try {
			file = profileFileFor(workspacePath);

			Element rootNode = new Element("profile");
			// The document holds a profile root with a single version element containing
			// version.toString().
			rootNode.addContent(new Element("version").setText(version.toString()));

			WriterFactory.getWriterFactory()
					.getWriter()
					.writeFile(
							file.getAbsolutePath(),
							new Document(rootNode));
		} catch (IOException e) {
			// IO errors are reported, then rethrown so that migrateWorkspace skips setting the
			// base path.
			ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
			throw e;
		}

	}

	private ProjectVersion readProfileVersion(String workspacePath) {
		File file = profileFileFor(workspacePath);
		ProjectVersion version;
		if(!file.exists()) {
			version = null;
		} else {
			try {
				Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getAbsolutePath());
				// A missing version element or unparsable text throws and yields null, the same as
				// having no file.
				version = ProjectVersion.parse(doc.getRootElement().getChild("version").getText());
			} catch (Exception e) {
				version = null;
			}
		}
		return version;
	}

	private void copyUserData(String workspacePath) throws IOException {
		File lastVersionDir = findPreviousVersionDir();
		if(lastVersionDir != null) {
			List<File> filesToCopy = getUserDataFiles(lastVersionDir.getAbsolutePath() + File.separator);
			copyFiles(filesToCopy, workspacePath);
			if(removeUserInfo) new File(workspacePath + File.separator + "user_info.xml").delete();
		}
	}

	/**
	 * Returns the newest 9.x version folder in the user's home product folder, or null if there is none.
	 */
	private File findPreviousVersionDir() {
		// Searches a Mockforge folder under the user's home, not the app-data directory used for
		// workspaces.
		String userFolder = System.getProperty("user.home") + File.separator + "Mockforge";
		File synezoFolder = new File(userFolder);
		File[] files = synezoFolder.listFiles();
		if(files != null && files.length > 0) {
			// Names are ordered as versions, descending, with names that don't parse last. The first
			// name that parses into [9.0.0, 10.0.0) wins, and names that don't parse are skipped.
			Arrays.sort(files, (f1, f2) -> compareDirVersionsDescending(f1.getName(), f2.getName()));
			for(File file: files) {
				try {
					ProjectVersion version = new ProjectVersion(file.getName());
					if(version.compareTo(new ProjectVersion(9, 0, 0)) >= 0 && version.compareTo(new ProjectVersion(10, 0, 0)) < 0) {
						// Side effect read later by copyUserData: user data from before 9.1.0
						// keeps no user_info.xml.
						if(version.compareTo(new ProjectVersion(9, 1, 0)) < 0) removeUserInfo = true;
						return file;
					}
				} catch (Exception e) {}
			}
		}
		return null;
	}

	private static int compareDirVersionsDescending(String name1, String name2) {
		ProjectVersion v1 = parseDirVersion(name1);
		ProjectVersion v2 = parseDirVersion(name2);
		// Two unparsable names are ordered by name, descending, so the comparator stays consistent
		// for the sort.
		if(v1 == null && v2 == null) return name2.compareTo(name1);
		if(v1 == null) return 1;
		if(v2 == null) return -1;
		return v2.compareTo(v1);
	}

	private static ProjectVersion parseDirVersion(String name) {
		try {
			return new ProjectVersion(name);
		} catch (Exception e) {
			return null;
		}
	}

	private List<File> getUserDataFiles(String lastVersionDir) {
		List<File> files = new ArrayList<>();
		// Entries that don't exist in the old folder are skipped by copyFiles.
		files.add(new File(lastVersionDir + "backups"));
		files.add(new File(lastVersionDir + "etc"));
		files.add(new File(lastVersionDir + "fonts"));
		files.add(new File(lastVersionDir + "preferences"));
		files.add(new File(lastVersionDir + "user_widgets"));
		files.add(new File(lastVersionDir + "installation.xml"));
		files.add(new File(lastVersionDir + "user_info.xml"));
		files.add(new File(lastVersionDir + "user_image.png"));
		return files;
	}

	private void copyFiles(List<File> filesToCopy, String destinationPath) throws IOException {
		for(File file: filesToCopy) if(file.exists()) FileUtils.copyToDirectory(file.getAbsolutePath(), destinationPath);
		File recentFiles = new File(destinationPath + "etc" + File.separator + "recentFiles.xml");
		if(recentFiles.exists()) {
			// The copied recent-files list is also placed under the watched directory inside the
			// new workspace.
			FileUtils.copyFileTo(recentFiles, destinationPath + FileWatcherThread.watchDirectory + File.separator + "recentFiles.xml");
		}
	}

	public boolean isRemoveUserInfo() {
		return removeUserInfo;
	}
}
