package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.libraries.DownloadWidgetsLibraryAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.login.licenses.DownloadResourceAction;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.server.model.user.SocialType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.SocialUserInfoReader;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.AppPaths;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.equinox.app.IApplicationContext;
import org.jdom2.Document;
import org.jdom2.Element;

public class OpenFileParser {

	private static OpenFileParser instance;
	/**
	 * All the type of files that can be opened
	 *
	 */
	public enum OpenFileFromType {
		/**
		 * vp file type
		 */
		VPFILE,
		/**
		 * jpl file type
		 */
		JPLFILE,
		/**
		 * xml file type
		 */
		XMLFILE,
		/**
		 * Teamwork prototype link
		 */
		TWLINK,
		/**
		 * licence file type
		 */
		LICENSE,
		/**
		 * social license file type
		 */
		SOCIAL,
		/**
		 * A teamwork id
		 */
		TWID,
		/**
		 * No valid file to open
		 */
		NONE;

		/**
		 * If is opening a license
		 * @return True for LICENSE or SOCIAL else false
		 */
		public boolean isOpeningLicense(){
			return !(!this.equals(LICENSE) && !this.equals(SOCIAL));
		}
		
		/**
		 * If is opening a normal license
		 * @return True for LICENSE else false
		 */
		boolean isLicense() {
			return this.equals(LICENSE);
		}
		
		/**
		 * If is opening a social license
		 * @return True for SOCIAL else false
		 */
		boolean isSocial() {
			return this.equals(SOCIAL);
		}
	}

	/**
	 * Returns the sigleton instance
	 * 
	 * @return The sigleton instance
	 */
	public static OpenFileParser getInstance() {
		if (instance == null) {
			instance = new OpenFileParser();
		}
		return instance;
	}

	/**
	 * Prevents multiples instances of the class.
	 */
	private OpenFileParser() {

	}
	
	
	/**
	 * Inspects the application arguments and tries to resolve what does a given URI mean
	 * @param context
	 *          Application arguments
	 * @return A tuple containing the file type identified as an OpenFileFromType type; and the file path as a string. If not resolvable, these elements might be null.
	 */
	public Pair<OpenFileFromType, String> resolveOpenFile(final IApplicationContext context, Pair<OpenFileFromType, String> openFile) {
		// For debug
		for (Object key : context.getArguments().keySet()) {
			AppLoggers.prototyperLogger.info("Args - " + key + " - " + context.getArguments().get(key));
			if (context.getArguments().get(key) instanceof String[]) {
				String[] e = (String[]) context.getArguments().get(key);

				for (int i = 0; i < e.length; i++) {
					String c = e[i];
					AppLoggers.prototyperLogger.info("ArgsValue - " + c);
				}
			}
		}

		if (openFile.getSecond() != null) {
			AppLoggers.prototyperLogger.info("File to open - " + openFile.getSecond());
			openFile = resolveUri(openFile);
		} else {
			openFile = new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.NONE, null);
		}

		return openFile;
	}
	
	/**
	 * Parse a string as a vp file, and inspects the its content.
	 * @param vpFile
	 *          The vp file to inspect
	 * @return A tuple containing keeping the OpenFileFromType of the file, and the adjusted file path.
	 */
	public Pair<OpenFileFromType, String> parseVpFile(String vpFile) {
		return resolveUri(new Pair<>(OpenFileFromType.VPFILE, vpFile));
	}

	private Pair<OpenFileFromType, String> resolveUri(Pair<OpenFileFromType, String> openFile) {
		String fileToOpen = openFile.getSecond();
		if (fileToOpen.startsWith("justinmindapp")) {
			AppLoggers.prototyperLogger.info("Opening from URI scheme: justinmindapp " + fileToOpen);
			fileToOpen = fileToOpen.replace("justinmindapp://", "");
			if (fileToOpen.isEmpty()) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.NONE, null);
			}
			ActionStatus actionStatus = ActionStatus.DEFAULT;
			if (fileToOpen.startsWith("http")) {
				// Try the license
				Action downAction = new DownloadResourceAction(fileToOpen);
				downAction.onPreExecute();
				if (downAction.isAvailable()) {
					actionStatus = downAction.executeNow();

					if (actionStatus.isOK()) {
						fileToOpen = ((DownloadResourceAction) downAction).getDownloadedFile().getAbsolutePath();
					}
				} else {
					// Otherwise try it as a widgets library download
					downAction = new DownloadWidgetsLibraryAction(fileToOpen);
					downAction.onPreExecute();
					actionStatus = downAction.executeNow();

					if (actionStatus.isOK()) {
						File userWidgetFile = ((DownloadWidgetsLibraryAction) downAction).showUserWidgetMessage();
						fileToOpen = userWidgetFile.getAbsolutePath();
					}
				}
				if (!actionStatus.isOK()) {
					return new Pair<OpenFileParser.OpenFileFromType, String>(openFile.first, null);
				}
				openFile = new Pair<OpenFileParser.OpenFileFromType, String>(openFile.first, fileToOpen);
			}

		}
		if(isLicenseFile(fileToOpen)) {
			openFile.first = OpenFileFromType.LICENSE;
			if(isSocialFile(fileToOpen)) {
				openFile.first = OpenFileFromType.SOCIAL;
			}
		}

		return openFile;
	}

	/**
	 * Validates the {@code OpenFileFromType} and the file path. If necessary, it will be adapted to comply with the platform.
	 * 
	 * @param openingFilePath;
	 *          Contains the file path and its {@code OpenFileFromType}.
	 * @return The adapted {@code OpenFileFromType} and file path.
	 */
	public Pair<OpenFileFromType, String> validateOpenPair(Pair<OpenFileFromType, String> openingFilePath) {
		if(openingFilePath != null && (openingFilePath.getFirst().equals(OpenFileFromType.TWLINK)
				|| (openingFilePath.getSecond() != null && openingFilePath.getSecond().startsWith("justinmindapp://link=")))){
			// Teamwork prototype link
			String prototypeLink = openingFilePath.getSecond().substring(openingFilePath.getSecond().indexOf("link=") + 5);
			try{
				prototypeLink = prototypeLink.substring(0, 64);
			}catch(Exception e){
				// Shorter links are used as they are
			}
			TeamworkPrototype prototype = TeamworkManager.getInstance().getPrototype(prototypeLink);
			boolean canView = false;
			if(prototype != null){
				UsernoteRoleType rol = prototype.getEffectiveRole(UserSession.getInstance().getUser().getId());
				if (rol != null && rol.canEdit()) {
					openingFilePath.first = OpenFileFromType.TWID;
					openingFilePath.second = "/twOpen/" + prototype.getId();
					canView = true;
				}
			}
			if(! canView ){
				// The user has no edit permission on this prototype
				openingFilePath.first = OpenFileFromType.NONE;
				openingFilePath.second = null;
				IconMessageDialog.showInformation(Messages.getMessage("OpenFileParser.twPrototype.noPermission.title"),
						Messages.getMessage("OpenFileParser.twPrototype.noPermission.message"));
			}
			return openingFilePath;
		}
		if (openingFilePath != null && openingFilePath.getSecond() != null && openingFilePath.getSecond().startsWith("justinmindapp")) {
			openingFilePath = resolveUri(openingFilePath);
			if(openingFilePath.first.isOpeningLicense() && Application.instance.getProtectionSupport().isHeadless()) {
				if(UserSession.getInstance().getUser() != null && TeamworkManager.getInstance().getAccount() != null) {
					// In headless mode with an active session the license is not opened again
					openingFilePath.first = OpenFileFromType.NONE;
					openingFilePath.second = null;
					
					IconMessageDialog.showInformation(Messages.getMessage("ProtectionSupportHeadless.activationError"),
							Messages.getMessage("ProtectionSupportHeadless.alreadyActivated"));
				}
			}
		}
		return openingFilePath;
	}

	/**
	 * Tries to detect the launching file, following these rules:
	 * <ol>
	 * <li>Single line arguments on windows.</li>
	 * <li>Preferred file on other platforms.</li>
	 * <li>Last opened temporary file.</li>
	 * </ol>
	 * 
	 * @param context
	 *          The application context.
	 * @return The adapted {@code OpenFileFromType} and the file path.
	 */
	public Pair<OpenFileFromType, String> detectFileToOpen(IApplicationContext context) {

		String fileToOpen = null;

		if (Utils.isWindows()) {
			WindowsArgumentsReader wAr = new WindowsArgumentsReader();
			fileToOpen = wAr.getFileToOpen();
		} else {
			// Not on windows
			fileToOpen = getPreferredFile(context);
		}

		if (fileToOpen == null) {
			// Last try, check the temporary file saved before
			fileToOpen = loadSavedOpenFile();
			if (fileToOpen != null) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.XMLFILE, fileToOpen);
			}
		} else {

			if (fileToOpen.endsWith(".vp")) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.VPFILE, fileToOpen);
			} else if (fileToOpen.endsWith(".jpl")) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.JPLFILE, fileToOpen);
			} else if (fileToOpen.endsWith("-new.xml") || fileToOpen.endsWith(TeamworkManager2.PROTOTYPE_INFO_FILE)) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.XMLFILE, fileToOpen);
			} else if (fileToOpen.contains("link=")) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.TWLINK, fileToOpen);
			} else if (fileToOpen.startsWith("/twOpen/")) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.TWID, fileToOpen);
			} else if (fileToOpen.startsWith("justinmindapp")) {
				return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.NONE, fileToOpen);
			}
		}
		return new Pair<OpenFileParser.OpenFileFromType, String>(OpenFileFromType.NONE, null);
	}

	/**
	 * Retrieves the first argument on running the IApplication, and returns it.
	 * 
	 * @param context
	 *          The application context
	 * @return The first argument on running the IApplication
	 */
	private String getApplicationArg(IApplicationContext context) {
		if (context.getArguments().size() > 0 && context.getArguments().get("application.args") instanceof String[]) {
			return ((String[]) context.getArguments().get("application.args")).length > 0
					? ((String[]) context.getArguments().get("application.args"))[0] : null;
		}
		return null;
	}

	/**
	 * Returns the preferred file between the global preference file and the first arguments on execute.
	 * 
	 * @param IApplicationContext
	 *          context The application context, for retrieving the file to open passed as an argument.
	 * @return The preferred file as the String path
	 */
	private String getPreferredFile(IApplicationContext context) {
		if (!Application.instance.getDesktopOpenHandler().getText().get().equals("")) {
			return Application.instance.getDesktopOpenHandler().getText().get();
		} else if (!Application.instance.getDesktopUriHandler().getText().get().equals("")) {
			return Application.instance.getDesktopUriHandler().getText().get();
		} else {
			return null;
		}
	}

	/**
	 * Checks if a given file path is a license file.
	 * 
	 * @param fileName
	 *          The path of the file to check.
	 * @return True if the given file is a license file.
	 */
	private boolean isLicenseFile(String fileName) {
		if (fileName == null)
			return false;
		try {
			File licence = new File(fileName);
			if (licence.exists() && licence.length() < 1 * 1000 * 1000) {
				FileInputStream fis = new FileInputStream(licence);
				byte[] content = fis.readAllBytes();
				fis.close();

				List<Object[]> entries = FileUtils.UnZipFromMemoryToMemory(content);
				if (entries.size() >= 1 && entries.size() <= 3) {
					// A license file must be compressed from 1 to 3 files
					for (Object[] object : entries) {
						ZipEntry entry = (ZipEntry) object[0];
						if (entry.getName().endsWith(".lic")) {
							return true;
						}
					}
				}

			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean isSocialFile(String fileName) {
		if (fileName == null)
			return false;
		ZipFile zf = null;
		try {
			File licence = new File(fileName);
			if (licence.exists() && licence.length() < 1 * 1000 * 1000) {
				FileInputStream fis = new FileInputStream(licence);
				byte[] content = fis.readAllBytes();
				fis.close();

				List<Object[]> entries = FileUtils.UnZipFromMemoryToMemory(content);
				for (final Object[] object : entries) {
					final ZipEntry entry = (ZipEntry) object[0];

					if (entry.getName().startsWith("user_info.xml")) {
						zf = new ZipFile(licence);
						InputStream zipStream = zf.getInputStream(entry);
						File socialFile = new File(FileUtils.getTempDir() + File.separator + "user_info.xml");
						Files.copy(zipStream, Paths.get(socialFile.getAbsolutePath()));
						SocialType type = SocialUserInfoReader.readSocialType(socialFile);
						socialFile.delete();
						if (type != null) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}
		return false;
	}

	/**
	 * Saves the file to open into a temporal file that should be read on next opening.
	 * 
	 * @param fileName
	 *          The name of the file to open.
	 */
	public void saveOpenFile(String fileName) {
		try {
			// First delete
			deleteSavedOpenFile();

			if (fileName != null) {
				// Save
				Element root = new Element("args");
				Element fileElement = new Element("file").setText(XMLUtils.escapeXml(fileName));
				root.addContent(fileElement);
				org.jdom2.Document document = new org.jdom2.Document(root);
				JiMWriter writer = new JiMWriter();
				writer.writeFile(AppPaths.getBasePath() + "openFile.xml", document);
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Retrieves the temporal saved file to open.
	 * 
	 * @return The name of the file to open
	 */
	private String loadSavedOpenFile() {
		try {
			File fileOpen = new File(AppPaths.getBasePath() + "openFile.xml");
			if (!fileOpen.exists()) {
				return null;
			}
			Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(AppPaths.getBasePath() + "openFile.xml");
			Element root = doc.getRootElement();
			return XMLUtils.unescapeXml(root.getChildText("file"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deletes the temporal saved file to open.
	 */
	public void deleteSavedOpenFile() {
		try {
			File open = new File(AppPaths.getBasePath() + "openFile.xml");
			if (open.exists()) {
				open.delete();
			}
		} catch (IOException e) {
			// Do nothing
		}
	}

}
