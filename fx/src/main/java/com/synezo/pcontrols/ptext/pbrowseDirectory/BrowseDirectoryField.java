/*
 * Lets the user type or browse for a directory path and keeps the last accepted path in
 * pathProperty. Typed text is checked on Enter or on focus loss. An existing readable directory is
 * accepted through setPath; anything else puts back the accepted path or a fallback text,
 * depending on keepInvalid. onAction opens a folder chooser, or a file chooser when directoryOnly
 * is false, and each accepted path also moves the chooser's starting folder.
 */
package com.synezo.pcontrols.ptext.pbrowseDirectory;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.io.File;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class BrowseDirectoryField extends BaseTextField {
	public final static String ID="PBrowseDirectory";

	private DirectoryChooser directoryChooser;
	/**
	 * The accepted path; it starts empty and changes only through setPath, so typed text that
	 * fails the check never reaches it.
	 */
	protected StringProperty pathProperty = new SimpleStringProperty("");
	/**
	 * Text that commitText puts back when keepInvalid is false; setFallbackText sets it, and so
	 * does applyText in that mode.
	 */
	private String lastText;
	private Boolean keepInvalid;
	/** While false the browse action opens no dialog. */
	private boolean browseEnabled = true;
	/** While false the dialog picks a file (in the same starting folder) instead of a folder. */
	private boolean directoryOnly = true;

	public BrowseDirectoryField() {
		getStyleClass().add("PText");
		setFontFamily(ImageResources.BROWSE.toString().toLowerCase());

		// Create a new DirectoryChooser for selecting a folder
		directoryChooser = new DirectoryChooser();
		// Initial folder for the directory chooser
		updateInitialDirectory("");
		// Set Title
		directoryChooser.setTitle("Open");

		// Invalid input reverts to the last valid path
		keepInvalid = true;

		setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
            public void handle(KeyEvent event) {
				if (event.getCode().equals(KeyCode.ENTER)) {
					commitText();
				}
			}
		});
		focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					commitText();
				}
			}
		});
	}

	private void commitText() {
		if (getText() == null) {
			updateInitialDirectory("");
		} else if (!getText().equals(pathProperty.get())) {
			File file = new File(getText());
			// A path to a regular file or to a missing folder fails here, and the field text is
			// put back instead.
			if (file.exists() && file.canRead() && file.isDirectory()) {
				setPath(getText());
			} else if (keepInvalid) {
				applyText(pathProperty.get());
			} else {
				applyText(lastText);
			}
		}
	}

	private void updateInitialDirectory(String path) {
		File initialDirectory = new File(path);
		// An unreadable path falls back to the user's home folder; if that is not a readable
		// directory either, null leaves the chooser on its own default.
		if (!initialDirectory.canRead()) {
			String userDir = System.getProperty("user.home");
			initialDirectory = new File(userDir);
		}

		boolean directory = initialDirectory.canRead() && initialDirectory.isDirectory();
		directoryChooser.setInitialDirectory(directory ? initialDirectory : null);
	}

	private void applyText(String text) {
		setText(text);
		if (!keepInvalid) {
			lastText = getText();
		}
	}

	public void setFallbackText(String text) {
		lastText = text;
		setText(text);
	}

	private void setPath(String path) {
		applyText(path);
		pathProperty.set(path);
		// A trailing separator is cut off, so a path such as a/b/ gives a/b; any other path is
		// used whole.
		String folderPath = path.isEmpty() || !path.endsWith(File.separator) ? path
				: path.substring(0, path.lastIndexOf(File.separatorChar));
		updateInitialDirectory(folderPath);
	}

	@Override
	public void onAction() {
		if (!browseEnabled) {
			return;
		}
		File selectedFile;
		if (directoryOnly) {
			selectedFile = directoryChooser.showDialog(getScene().getWindow());
		} else {
			// A new FileChooser is made on each call, copying the folder chooser's title and
			// starting folder.
			FileChooser fileChooser = new FileChooser();
			fileChooser.setTitle(directoryChooser.getTitle());
			fileChooser.setInitialDirectory(directoryChooser.getInitialDirectory());
			selectedFile = fileChooser.showOpenDialog(getScene().getWindow());
		}
		// Cancelling either dialog gives null and leaves the path unchanged.
		if (selectedFile != null)
			setPath(selectedFile.getPath());

	}

	public void setBrowseEnabled(boolean browseEnabled) {
		this.browseEnabled = browseEnabled;
	}

	public void setDirectoryOnly(boolean directoryOnly) {
		this.directoryOnly = directoryOnly;
	}

	public void selectPath(String path) {
		setPath(path);
	}

	public String getPath() {
		return pathProperty.get();
	}

	public StringProperty pathProperty() {
		return pathProperty;
	}

	public void setKeepInvalid(Boolean enabled) {
		keepInvalid = enabled;
	}

	public void setDialogTitle(String title) {
		directoryChooser.setTitle(title);
	}

}
