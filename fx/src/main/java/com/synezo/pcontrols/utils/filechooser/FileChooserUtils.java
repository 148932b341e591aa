package com.synezo.pcontrols.utils.filechooser;

import com.synezo.Messages;
import com.synezo.log.LogManager;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Pair;

public class FileChooserUtils {

	private static FileChooserUtils instance;

	private static String[] imageExtensions = {"*.gif", "*.jpg", "*.jpeg", "*.png",
		"*.tif", "*.tiff", "*.jfif", "*.bmp"};

	private ObservableMap<FileDirectory, String> initialDirectories = FXCollections.observableHashMap();

	public static FileChooserUtils getInstance() {
		if (instance == null) {
			instance = new FileChooserUtils();
		}
		return instance;
	}
	
	public void setInitialDirectories(List<Pair<FileDirectory, String>> values) {
		// A later pair with the same key overwrites an earlier one.
		for (Pair<FileDirectory, String> p: values) {
			initialDirectories.put(p.getKey(), p.getValue());
		}
	}
	
	public ObservableMap<FileDirectory, String> getInitialDirectories() {
		return initialDirectories;
	}

	public void putDirectory(FileDirectory fileDirectory, String path) {
		initialDirectories.put(fileDirectory, path);
	}

	/**
	 * Use FileChooserUtil in a dialog
	 * 
	 * @param fileChooserType  SHOW_OPEN, SHOW_SAVE
	 * @param owner			   Owner window
	 * @param windowTitle      Dialog title
	 * @param initialFileName  Initial file name
	 * @param initialDirectory Initial directory
	 * @param extensionFilter  Extension filter for specific file types
	 * @return A File object, null if the dialog was cancelled or the file does not match the filter
	 */
	public File showDialog(
			FileChooserType fileChooserType,
			Window owner,
			String windowTitle,
			String initialFileName,
			FileDirectory initialDirectory,
			FileFilter extensionFilter) {

		FileChooser.ExtensionFilter filterExtension = null;

		if (extensionFilter != null) {
			filterExtension = extensionFilter.getExtensionFilter();
		}

		return runDialog(null, fileChooserType, owner, windowTitle, initialFileName, initialDirectory, filterExtension);
	}

	/**
	 *
	 * @param fileChooserType  SHOW_OPEN, SHOW_SAVE
	 * @param owner			   Owner window
	 * @param windowTitle	   Dialog title
	 * @param initialFileName  Initial file name
	 * @param initialDirectory Initial directory
	 * @param filterName	   Extension filter name
	 * @param filters		   Extension file types
	 * @return A File object, null if the dialog was cancelled or the file does not match the filter
	 */
	public File showDialogWithExtensions(FileChooserType fileChooserType, Window owner, String windowTitle, String initialFileName, FileDirectory initialDirectory, String filterName, String... filters) {

		FileChooser.ExtensionFilter filterExtension = null;

		// A filter is built only when both the name and the extensions are given. Otherwise the
		// dialog has no filter and any file passes.
		if (filterName != null && filters != null) {
			filterExtension = new FileChooser.ExtensionFilter(filterName, filters);
		}

		return runDialog(null, fileChooserType, owner, windowTitle, initialFileName, initialDirectory, filterExtension);
	}

	/**
	 * Use FileChooserUtil in a dialog
	 *
	 * @param fileChooserType  SHOW_OPEN, SHOW_SAVE
	 * @param owner			   Owner window
	 * @param fileChooser	   FileChooser object
	 * @param initialDirectory Initial directory
	 * @return The selected file, or null if none was selected or it does not match the filters
	 */
	public File showDialogWithChooser(FileChooserType fileChooserType, Window owner, FileChooser fileChooser, FileDirectory initialDirectory) {
		// The title, file name and filter are null, so the caller's own chooser settings are left
		// as they are. Only the initial directory is applied.
		return runDialog(fileChooser, fileChooserType, owner, null, null, initialDirectory, null);
	}

	/**
	 * Choose files in a dialog
	 *
	 * @param owner            Owner window
	 * @param windowTitle	   Dialog title
	 * @param initialDirectory Initial directory
	 * @param extensionFilter  Extension filter for specific file types
	 * @return The selected files, or null if none were selected or the first does not match the filter
	 */
	public List<File> chooseFiles(Window owner, String windowTitle, FileDirectory initialDirectory, FileFilter extensionFilter) {

		FileChooser.ExtensionFilter filterExtension = null;

		if (extensionFilter != null) {
			filterExtension = extensionFilter.getExtensionFilter();
		}

		FileChooser fileChooser = createChooser(windowTitle, null, initialDirectory, filterExtension);
		dialogShowing = true;
		List<File> selectedFiles = fileChooser.showOpenMultipleDialog(owner);
		dialogShowing = false;
		// Only the first selected file is checked. If it fails, the whole list is discarded and
		// null is returned.
		if (selectedFiles != null && !selectedFiles.isEmpty() && validateSelection(selectedFiles.get(0), initialDirectory, fileChooser, filterExtension) != null) {
			return selectedFiles;
		}

		return null;
	}

	/**
	 * Choose a directory in a dialog
	 *
	 * @param owner            Owner window
	 * @param initialDirectory Initial directory
	 * @return The selected directory, or null if the dialog was cancelled
	 */
	public File chooseDirectory(Window owner, FileDirectory initialDirectory) {

		DirectoryChooser directoryChooser = createDirectoryChooser(initialDirectory);
		dialogShowing = true;
		File selectedFile = directoryChooser.showDialog(owner);
		dialogShowing = false;
		if (selectedFile != null && initialDirectory != null) {
			// The chosen folder itself is remembered here, whereas file dialogs remember the
			// parent folder of the chosen file.
			recordDirectory(initialDirectory, selectedFile.getAbsolutePath());
		}

		return selectedFile;
	}

	/**
	 * To create a Filechooser put the a variable @fileChooser = null
	 * @param fileChooser
	 * @param fileChooserType
	 * @param owner
	 * @param windowTitle
	 * @param initialFileName
	 * @param initialDirectory
	 * @return The selected file, or null if none was selected or it does not match the filters
	 */
	private File runDialog(FileChooser fileChooser, FileChooserType fileChooserType, Window owner, String windowTitle, String initialFileName, FileDirectory initialDirectory, FileChooser.ExtensionFilter extensionFilter) {
		File selectedFile = null;
		if (fileChooser == null) {
			fileChooser = createChooser(windowTitle, initialFileName, initialDirectory, extensionFilter);
		} else {
			configureChooser(windowTitle, initialFileName, initialDirectory, extensionFilter, fileChooser);
		}
		switch (fileChooserType) {
			case SHOW_OPEN:
				// The flag stays true while the dialog is open, because the show call returns only
				// when the dialog closes. isDialogOpen reports it.
				dialogShowing = true;
				selectedFile = fileChooser.showOpenDialog(owner);
				break;
			case SHOW_SAVE:
				dialogShowing = true;
				selectedFile = fileChooser.showSaveDialog(owner);
				break;
			default:
				break;
		}
		// Cleared on every path, including the default case where no dialog was shown.
		dialogShowing = false;
		return validateSelection(selectedFile, initialDirectory, fileChooser, extensionFilter);
	}

	private FileChooser createChooser(String windowTitle, String initialFileName, FileDirectory initialDirectory, FileChooser.ExtensionFilter extensionFilter) {
		FileChooser fileChooser = new FileChooser();
		configureChooser(windowTitle, initialFileName, initialDirectory, extensionFilter, fileChooser);
		return fileChooser;
	}
	
	private DirectoryChooser createDirectoryChooser(FileDirectory initialDirectory) {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		applyInitialDirectory(initialDirectory, directoryChooser);
		return directoryChooser;
	}
	
	private void applyInitialDirectory(FileDirectory initialDirectory, DirectoryChooser directoryChooser) {
		if (initialDirectory != null) {
			File lastDirectory = resolveInitialDirectory(initialDirectory);
			if (lastDirectory != null) {
				directoryChooser.setInitialDirectory(lastDirectory);
			} else {
				directoryChooser.setInitialDirectory(new File(getDefaultDirectory()));
			}
		}
	}

	private void configureChooser(String windowTitle, String initialFileName, FileDirectory initialDirectory, FileChooser.ExtensionFilter extensionFilter, FileChooser fileChooser) {
		if (initialDirectory != null) {
			File newFile = resolveInitialDirectory(initialDirectory);
			if (newFile != null) {
				fileChooser.setInitialDirectory(newFile);
			}else{
				// Used when the remembered folder is missing, is not a directory, or cannot be
				// resolved.
				fileChooser.setInitialDirectory(new File(getDefaultDirectory()));
			}
		}
		if(extensionFilter != null){
			// setAll replaces any filters already on a chooser passed in by the caller.
			fileChooser.getExtensionFilters().setAll(extensionFilter);
		}
		if (windowTitle != null) {
			fileChooser.setTitle(windowTitle);
		}
		if (initialFileName != null) {
			fileChooser.setInitialFileName(initialFileName);
		}
	}

	/**
	 * Check if the extension matches with the file choose extension, ignoring "*"
	 * 
	 * @param filename File name to be checked
	 * @param extensionFilter JavaFX extension filter
	 * @return boolean
	 */
	private boolean matchesFilter(String filename, FileChooser.ExtensionFilter extensionFilter) {
		if (extensionFilter == null) {
			return true;
		} else {
			File selectedFile = new File(filename);
			if (selectedFile == null) {
				return false;
			} else {
				// Only the text after the last dot counts. "logo.final.PNG" gives "PNG", which
				// matches "*.png" because case is ignored. "notes" and "notes." both give "",
				// since split drops trailing empty strings.
				String extension = new File(selectedFile.getName()).getName();
				String[] spl = extension.split("\\.");
				extension = spl.length <= 1 ? "" : spl[spl.length - 1];
				
				for (String filterExt: extensionFilter.getExtensions()) {
					// Strips "*" and "." from the filter pattern, so "*.png" becomes "png" before
					// it is compared.
					String fileExt = filterExt.replace("*", "").replace(".", "");
					if (fileExt.equalsIgnoreCase(extension)) {
						return true;
					}
				}
				
				return false;
			}
		}
	}

	/**
	 * 	Check if the selected file matches the extension filter
	 * This validation is done if we use the dialog
	 *
	 * @param selectedFile File selected
	 * @param initialDirectory Directory where the File Chooser dialog will be opened
	 * @param fileChooser JavaFX FileChooser Object. This is used if we pass it like a parameter
	 * @param extensionFilter Use this te validate only this filter. If this is null extension filters from filechooser
	 *						  are applied
	 * @return If the files matches the extension filter this returns selectedFile object or null if it is not matches
	 */
	private File validateSelection(File selectedFile, FileDirectory initialDirectory, FileChooser fileChooser, FileChooser.ExtensionFilter extensionFilter) {

		File validFile = selectedFile;

		if (selectedFile != null && initialDirectory != null) {
			// The parent folder is remembered before the filter check, so it is kept even when the
			// file is then rejected. Without an initialDirectory, no filter check happens at all
			// and the selection is returned as is.
			recordDirectory(initialDirectory, selectedFile.getParentFile().getAbsolutePath());

			if(extensionFilter != null){
				if (!matchesFilter(selectedFile.getAbsolutePath(), extensionFilter)) {
					validFile = null;
				}
			} else if (fileChooser.getExtensionFilters() != null) {
				boolean matched = fileChooser.getExtensionFilters().isEmpty();
				for (FileChooser.ExtensionFilter filter : fileChooser.getExtensionFilters()) {
					if (matchesFilter(selectedFile.getAbsolutePath(), filter)) {
						matched = true;
					}
				}
				if (!matched) {
					validFile = null;
				}
			}
		}

		// The warning is shown only when a real selection was rejected, never when the dialog was
		// cancelled.
		if (selectedFile != null && validFile == null) {
			List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
			if(extensionFilter != null){
				filters.add(extensionFilter);
			} else {
				// With no explicit filter, the warning lists the chooser's own filters.
				filters = fileChooser.getExtensionFilters();
			}

			showExtensionError(filters);
		}

		return validFile;
	}

	/**
	 * Each extension loses its "*" and is appended with a leading space, with commas within a
	 * filter. For "*.ttf","*.otf" this gives the description text followed by " .ttf, .otf". An
	 * empty list uses the no-filter message instead.
	 */
	public static void showExtensionError(List<FileChooser.ExtensionFilter> extensionFilters) {
		String mensaje;

		if (!extensionFilters.isEmpty()) {
			mensaje = Messages.translate("FileChooserUtils.errorDescription");
			for (FileChooser.ExtensionFilter filter : extensionFilters) {
				boolean first = true;
				for (String ext: filter.getExtensions()) {
					if (first) {
						first = false;
					} else {
						mensaje += ",";
					}
					mensaje += ' ' + ext.replace("*", "");
				}
			}
		} else {
			mensaje = Messages.translate("FileChooserUtils.errorDescriptionNoFilter");
		}

		IconMessageDialog.showWarning(Messages.translate("FileChooserUtils.errorTitle"), mensaje);
	}

	private boolean dialogShowing;

	public boolean isDialogOpen() {
		return dialogShowing;
	}

	public static enum FileDirectory {
		FILE_DIRECTORY_FONTS("file_directory_fonts"),
		FILE_DIRECTORY_PNG("file_directory_png"),
		FILE_DIRECTORY_IMAGES("file_directory_image"),
		FILE_DIRECTORY_VP("file_directory_vp"),
		FILE_DIRECTORY_DOCX("file_directory_docx"),
		FILE_DIRECTORY_JAR("file_directory_jar"),
		FILE_DIRECTORY_WIDGETS("file_directory_widgets"),
		FILE_DIRECTORY_EXPORT_IMAGES("file_directory_export_images"),
		FILE_DIRECTORY_EXPORT_VP("file_directory_export_vp");

		private String preferenceFileLocation;

		private FileDirectory(String preferenceFileLocation) {
			this.preferenceFileLocation = preferenceFileLocation;
		}

		public String getPreferenceFileLocation() {
			return preferenceFileLocation;
		}
	}

	public static enum FileChooserType {
		SHOW_OPEN, SHOW_SAVE
	}

	public static enum FileFilter {

		/**
		 * The descriptions are translated once, when this enum is first initialised. Later
		 * language changes do not reach them.
		 */
		FILE_FILTER_FONTS(Messages.translate("FileChooserUtils.fileFilterFonts"), "*.ttf","*.otf"),
		FILE_FILTER_PNG(Messages.translate("FileChooserUtils.fileFilterPNG"), "*.png"),
		FILE_FILTER_IMAGES(Messages.translate("FileChooserUtils.fileFilterImages"), getImageExtensions(false)),
		FILE_FILTER_IMAGES_FULL(Messages.translate("FileChooserUtils.fileFilterImages"), getImageExtensions(true)),
		FILE_FILTER_VP(Messages.translate("FileChooserUtils.fileFilterJM"), "*.vp"),
		FILE_FILTER_DOCX(Messages.translate("FileChooserUtils.fileFilterDOCX"), "*.docx"),
		FILE_FILTER_JAR(Messages.translate("FileChooserUtils.fileFilterJAR"), "*.jar"),
		FILE_FILTER_WIDGETS(Messages.translate("FileChooserUtils.fileFilterWidgets"), "*.jpl");

		private FileChooser.ExtensionFilter extensionFilter;

		private FileFilter(String description, String... extensions) {
			this.extensionFilter = new FileChooser.ExtensionFilter(description, extensions);
		}

		public FileChooser.ExtensionFilter getExtensionFilter() {
			return extensionFilter;
		}
	}

	/**
	 * With SVG the result is a new array of the 8 base patterns plus "*.svg", 9 entries in all.
	 * Without it, the shared static array itself is returned.
	 */
	private static String[] getImageExtensions(boolean includeSVG){
		if(!includeSVG){
			return imageExtensions;
		}

		String[] exts = new String[imageExtensions.length + 1];

		int c = 0;
		for(String s : imageExtensions){
			exts[c] = s;
			c++;
		}
		exts[imageExtensions.length] = "*.svg";

		return exts;
	}

	private String getDefaultDirectory() {

		String defaultDirectoryPath = "";

		// The default is Documents on Mac and Desktop elsewhere. If that folder is not an existing
		// directory, the user's home directory is used instead.
		if (Utils.isMac()) {

			defaultDirectoryPath = System.getProperty("user.home") + File.separator + "Documents";

		} else {

			defaultDirectoryPath = System.getProperty("user.home") + File.separator + "Desktop";
		}

		if (new File(defaultDirectoryPath).exists() && new File(defaultDirectoryPath).isDirectory()) {

			return defaultDirectoryPath;
		}

		LogManager.instance.logInfo("Default dir path does not exist: " + defaultDirectoryPath);
		return System.getProperty("user.home");

	}

	public File resolveInitialDirectory(FileDirectory directory) {
		// Every FileDirectory looked up here needs a stored path first, through
		// setInitialDirectories, putDirectory or recordDirectory. An empty string means no
		// remembered folder, so null is returned and callers fall back to the default directory.
		if (this.initialDirectories.get(directory).equals("")) {
			return null;
		}

		File initialDirectory = null;

		initialDirectory = new File(this.initialDirectories.get(directory));

		if (!initialDirectory.exists()) {
			return null;
		}

		if (!initialDirectory.isDirectory()) {
			return null;
		}

		try {
			// The result is unused. The call only checks that the path can be resolved, and on
			// IOException the directory is logged, reported and dropped.
			initialDirectory.getCanonicalPath();
		} catch (IOException ioe) {
			LogManager.instance.logInfo("Cannot create file dialog with initial directory: " + initialDirectory.getAbsolutePath());
			LogManager.instance.sendReport(ioe, "");
			initialDirectory = null;
		}

		return initialDirectory;
	}
	
	public void recordDirectory(FileDirectory directory, String value) {
		initialDirectories.put(directory, value);
	}
}
