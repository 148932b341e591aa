/*
 * Copies the image files behind the given image components to places the user picks. With one
 * component, a save dialog asks for the target file and the source is copied there under an
 * enforced extension. With more, the user chooses a directory and confirms overwriting, then each
 * file is copied into it. A file takes a numbered free name when one already exists and
 * overwriting all was not chosen. Any IOException ends the action as ERROR.
 */
package com.synezo.evc.gui.main.actions.image;

import com.google.common.io.Files;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.export.images.ImageExportAction;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

public class ExportImagesAction extends Action {

	private List<ImageComponent> images;

	public ExportImagesAction(List<ImageComponent> images) {
		this.images = images;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public ActionStatus run() {

		if (images.size() == 1) {

			ImageFile icon = images.get(0).getImageFile();

			if (icon != null) {

				File file = null;

				String iconName = icon.getName();

				String extension = null;

				// ImageFile images are exported from their SVG source, so they always get
				// ".svg". Other images use the text from the last dot, e.g. "logo.png" gives
				// ".png"; a name with no dot makes substring throw.
				if (icon instanceof ImageFile) {
					extension = ".svg";
				} else {
					extension = iconName.substring(iconName
							.lastIndexOf("."));
				}

				if (Utils.isMac()) {
					// On macOS the extension goes into the suggested name instead of a filter
					String macIconName = iconName
							.replace(
									iconName.substring(iconName.lastIndexOf(".")),
									extension);

					// Here "logo.png" with extension ".svg" is suggested as "logo.svg"; the other
					// branch keeps the name and passes the extension as the dialog's filter.
					file = FileChooserUtils
							.getInstance()
							.showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_SAVE,
									Application.instance.getPrimaryStage(),
									null, 
									macIconName,
									FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES, null, null);
				} else {
					file = FileChooserUtils
							.getInstance()
							.showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_SAVE,
									Application.instance.getPrimaryStage(), 
									null,
									iconName,
									FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES, extension,
									new String[] { extension });
				}

				// A dismissed dialog gives null and the action falls through to OK.
				if (file != null) {
					try {
						// A chosen name without the extension gets it appended, so "logo" becomes
						// "logo.svg".
						if (!file.getAbsolutePath().endsWith(extension)) {
							file = new File(file.getAbsolutePath()
									+ extension);
						}
						if (icon instanceof ImageFile) {
							Files.copy(new File(
									icon.getFullPath()), file);
						} else {
							Files.copy(icon.getFile(), file);
						}
					} catch (IOException e) {
						return ActionStatus.ERROR;
					}
				}
			}
		} else if (images.size() > 1) {
			File directory = FileChooserUtils.getInstance().chooseDirectory(
					Application.instance.getPrimaryStage(),
					FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES);

			if (directory != null) {
				boolean overwriteAll = false;

				// The user is asked once for all names. OVERWRITE_ALL lets every copy replace
				// existing files, CANCEL stops before anything is copied, and any other result
				// keeps existing files by renaming the new copies.
				int dialogResult = ImageExportAction.confirmOverwrite(
						directory,
						images.stream().map(element -> element.getImageFile().getName())
								.collect(Collectors.toList()));
				if (dialogResult == DialogResult.OVERWRITE_ALL) {
					overwriteAll = true;
				} else if (dialogResult == DialogResult.CANCEL) {
					return ActionStatus.CANCEL;
				}

				if (directory.exists() && directory.isDirectory()) {
					for (ImageComponent image : images) {
						ImageFile icon = image.getImageFile();
						String iconName = image.getImageFile().getName();

						File iconFile = new File(directory
								.getAbsolutePath() + File.separator
								+ iconName);

						// Find a free name like "name (1).ext"
						if (overwriteAll == false && iconFile.exists()) {
							// The loop tries i = 1, 2, ... and takes the first missing name: if
							// "logo.png" and "logo (1).png" exist, the copy goes to "logo
							// (2).png". Both parts are split at the last dot, so the name needs
							// one.
							iconFile = null;
							String fileWithoutExtension = iconName
									.substring(
											0,
											iconName.lastIndexOf("."));
							String newFileExtension = iconName
									.substring(iconName
											.lastIndexOf("."));
							boolean fileFound = false;
							int i = 1;

							while (fileFound == false) {
								File file = new File(
										directory.getAbsolutePath()
												+ File.separator
										+ fileWithoutExtension
										+ " (" + i
										+ ")"
												+ newFileExtension);
								if (!file.exists()) {
									iconFile = file;
									fileFound = true;
								}
								i++;
							}
						}
						if (iconFile != null) {
							try {
								if (icon instanceof ImageFile) {
									Files.copy(
											new File(
													icon
															.getFullPath()),
											iconFile);
								} else {
									Files.copy(
											icon.getFile(), iconFile);
								}
							} catch (IOException e) {
								// The first failing copy returns ERROR; files already copied stay
								// in the directory.
								return ActionStatus.ERROR;
							}
						}
					}
				}
			}
		}

		// An empty list, or a single component without an image file, also reaches OK.
		return ActionStatus.OK;
	}
}
