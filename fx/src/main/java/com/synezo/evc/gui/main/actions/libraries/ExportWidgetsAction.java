/*
 * Exports chosen widget groups of a custom widget library as a ".jpl" archive. createOperation
 * checks that groups and a target directory were supplied, and filterStatus reloads or checks the
 * library first. execute builds a temporary library in the temp "exportFolder" directory, copies
 * the selected groups and their files into it, then copies the library's business objects and
 * points the copied widgets at them. It saves that library, zips its top-level files into the
 * application's "tmp" folder and copies the archive into the chosen directory.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.actions.libraries.shared.LibraryOperation;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.AppPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Export action bound to one custom widget library, passed as the constructor node and read back
 * through getLibrary().
 */
public class ExportWidgetsAction extends LibraryOperation {
	/**
	 * Unique id.
	 */
	public static final String ID = "com.synezo.evc.igu.actions.exportWidgets";

	/**
	 * Constructor.
	 * 
	 * @param node
	 *            Node.
	 */
	public ExportWidgetsAction(final ModelElement node) {
		super(node);
		setID(ID);
		// This check runs only when assertions are enabled. Otherwise a different node type fails
		// later, at the cast in filterStatus.
		assert node instanceof CustomWidgetLibrary;
		// Stores the library under the VALUE key so the operation parameters carry it along with
		// the groups and directory supplied later.
		params.put(ParameterKeyType.VALUE.name(), getLibrary());
	}

	@Override
	public ActionStatus filterStatus(ActionStatus result) {
		ActionStatus status = super.filterStatus(result);
		// A null library is not reloaded: it goes on to the library check below, as a user-owned
		// one does.
		CustomWidgetLibrary library = (CustomWidgetLibrary) libraryItem;
		// A library that is not user-owned is reloaded from persistence and keeps the inherited
		// status without being checked.
		if (library != null && !library.isUserOwned()) {
			try {
				WidgetLibraryPersistence.reloadLibrary(library);
			} catch (Exception e) {
				// A failed reload keeps the current status.
			}
			return status;
		}
		// For a user-owned library a failing check status replaces the inherited status, so its
		// result is what the caller sees.
		ActionStatus checkStatus = new LibraryCheckAction(library, false).run();
		if (!checkStatus.isOK()) {
			return checkStatus;
		}
		return status;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ManageWidgetLibrariesPane.export");
	}

	@Override
	public boolean isAvailable() {
		// Collects the widgets of every category's default group and of all its other groups; a
		// library whose groups are all empty gives false.
		List<Object> widgets = new ArrayList<>();
		for (WidgetCategory category : getLibrary().getEntries()) {
			widgets.addAll(category.getDefaultGroup().getWidgets());
			for (WidgetGroup subCategory : category.getGroups()) {
				widgets.addAll(subCategory.getWidgets());
			}
		}
		if (widgets.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies all the library component files.
	 * 
	 * @param category
	 *            The category to export.
	 * @param target
	 *            File entry of the target directory.
	 */
	private void copyLibraryAssets(final WidgetGroup category, final FontStorage target)
			throws FileNotFoundException, IOException, URISyntaxException {
		// Every item must be a Widget. Any other type throws ClassCastException and
		// aborts the whole export.
		for (Object entry : category.getWidgets()) {
			Widget item = (Widget) entry;
			// Copy the image assets from the folder "images".
			File imageAsset = new File(item.getImagePath());
			// The "images" folder sits under the target storage root; it is created on each pass,
			// and mkdir simply returns false once it exists.
			File aux = new File(target.getRootDir() + File.separator + "images");
			aux.mkdir();
			// Keeps only the image's file name, so two images with the same name from different
			// folders end in one file and the later copy wins.
			FileUtils.copyFileTo(imageAsset, aux + File.separator + imageAsset.getName());
			// Collect the files referenced by the item.
			List<StoredFile> elements = new ArrayList<StoredFile>();
			// A color widget whose context is a model element needs the element's own files plus
			// the canvas data files of all elements collected from it.
			if (item instanceof ColorWidget && ((ColorWidget) item).getActionContext() instanceof ModelElement) {
				elements.addAll(((ModelElement) ((ColorWidget) item).getActionContext()).getFiles(true));
				elements.addAll(CanvasDataHelper.getFiles(
						ElementUtils.collectElements((ModelElement) ((ColorWidget) item).getActionContext(), true), true));
			} else if (item instanceof CssStyleWidget) {
				elements.add(((CssStyleWidget) item).getSettings()); // IMAGES
			} else if (item instanceof FontWidget) {
				FontFace fontFace = ((FontWidget) item).getFontSettings().getFontFace();
				// A project font carries its font file.
				if (fontFace instanceof ProjectFontFace) {
					elements.add(((ProjectFontFace) fontFace).getAction());
				}
			}
			// Each collected file is attached to the temporary library's storage, so it ends up in
			// the exported folder.
			for (StoredFile ele : elements) {
				ele.attachTo(target);
			}
		}
	}

	@Override
	public ValidationResult createOperation(final OperationParameters parameters) {
		ValidationResult validator = super.createOperation(parameters);
		@SuppressWarnings("unchecked")
		List<ModelElement> selectedNodes = parameters.get(List.class, ParameterKeyType.SELECTED_GROUPS.name());
		File selectedFile = parameters.get(File.class, ParameterKeyType.BROWSER_DIRECTORY.name());

		// Any missing piece, whether no groups, an empty group list or no directory path, yields
		// the same single error under the SELECTED_GROUPS key.
		if (selectedNodes == null || selectedNodes.isEmpty() || selectedFile == null
				|| selectedFile.getPath().isEmpty()) {
			validator.addError(ParameterKeyType.SELECTED_GROUPS.name(), ErrorKeyType.FIELDS_UNFILLED.name());

		}

		return validator;
	}

	@Override
	public ActionStatus execute() {
		// 1) Get the selected groups.
        @SuppressWarnings("unchecked")
        List<ModelElement> selectedNodes = (List<ModelElement>) params.get(List.class,
				ParameterKeyType.SELECTED_GROUPS.name());
		// Default groups are gathered first, then every other group of each category, so all
		// groups of the library are candidates.
		List<WidgetGroup> subCategories = new ArrayList<WidgetGroup>();
		List<WidgetGroup> selectedModelItems = new LinkedList<WidgetGroup>();
		subCategories.addAll(
				getLibrary().getEntries().stream().map(cat -> cat.getDefaultGroup()).collect(Collectors.toList()));
		subCategories.addAll(getLibrary().getEntries().stream().map(cat -> cat.getGroups())
				.collect(ArrayList::new, List::addAll, List::addAll));
		HashMap<String, WidgetGroup> elements = new HashMap<>();
		for (WidgetGroup subcategory : subCategories) {
			// Only groups of a CUSTOM library that are also in the selection are kept, keyed by
			// uuid for the lookup below.
			if (subcategory.getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
				if (selectedNodes.contains(subcategory)) {
					elements.put(subcategory.getUuid(), subcategory);
				}
			}
		}
		// Builds the export list in the order the selection was given, looking each selected node
		// up by its uuid.
		for (ModelElement element : selectedNodes) {
			selectedModelItems.add(elements.get(element.getUuid()));
		}
		String exportDirectory = params.get(File.class, ParameterKeyType.BROWSER_DIRECTORY.name())
				.getAbsolutePath();
		String libraryName = getLibrary().getName();
		try {
			// Create temp library directory.
			String libraryDir = FileUtils.getTempDir() + "exportFolder";
			FileUtils.deepDeleteDir(libraryDir);
			File newDir = new File(libraryDir);
			newDir.mkdir();
			// Create new library model.
			WidgetFileModel fileModel = new WidgetFileModel(libraryDir, false);
			CustomWidgetLibrary tempLibrary = new CustomWidgetLibrary(getLibrary().getName(), fileModel);
			tempLibrary.setDescription(getLibrary().getDescription());
			// The copy keeps the source library's id; on import that id is what detects an already
			// present library.
			tempLibrary.setId(getLibrary().getId());
			// Creates the categories that findEntry must return when the selected groups are
			// copied in below.
			tempLibrary.createDefaultCategories();
			tempLibrary.isUserOwned();
			// Copy selected items to temp library
			for (WidgetGroup selectedNode : selectedModelItems) {
				// Each group goes into the temporary library's category matching its source
				// category, and keeps its original uuid.
				WidgetGroup copiedNode = selectedNode.copyTo(tempLibrary.findEntry(selectedNode.getCategory().getCategory()));
				copiedNode.setUuid(selectedNode.getUuid());
				// A node named like its category's root becomes the temp category's root. Any other
				// node is added to it as a group.
				if (selectedNode.getName().equals(
						getLibrary().findEntry(selectedNode.getCategory().getCategory()).getDefaultGroup().getName())) {
					tempLibrary.findEntry(selectedNode.getCategory().getCategory()).setDefaultGroup(copiedNode);
				} else {
					tempLibrary.findEntry(selectedNode.getCategory().getCategory()).addGroup(copiedNode);
				}
				// Copy assets
				copyLibraryAssets(copiedNode, tempLibrary.getStorage());
			}
			// Must run after the groups are copied, because the remapping walks the widgets
			// already in the temporary library.
			copyBusinessObjects(tempLibrary);
			// Save library structure in folder.
			WidgetLibraryPersistence.saveLibrary(tempLibrary, false);
			// Get the package
			File libFolder = new File(tempLibrary.getStorage().getRootDir());
			List<String> libraryFiles = new LinkedList<String>();
			// Only the top-level entries of the library folder are listed, so folders such as
			// "images" are passed as whole entries.
			for (File file : libFolder.listFiles()) {
				libraryFiles.add(file.getAbsolutePath());
			}
			// Compress in a jpl and send to the proper location.
			if (!libraryName.endsWith(".jpl")) {
				libraryName = libraryName + ".jpl";
			}
			String temp = AppPaths.getBasePath() + "tmp";
			File exports = new File(temp);
			if (!exports.exists()) {
				exports.mkdir();
			}
			AppLoggers.prototyperLogger.info("Compressing file: " + libraryName);
			FileUtils.zipExport(libraryFiles, temp, libraryName, libFolder + File.separator);
			File aux = new File(exportDirectory + File.separator + libraryName);
			// An existing archive at the destination is deleted first; if deleting fails, the
			// exception reaches the catch below and the export returns ERROR.
			if (aux.exists()) {
				if (!aux.delete()) {
					throw new Exception(); // the existing file could not be replaced.
				}
			}
			// Doing the final move after compressing.
			AppLoggers.prototyperLogger.info("Moving file to destination...");
			aux = new File(temp + File.separator + libraryName);
			// The archive is copied and not moved, so the temporary zip is deleted right after.
			FileUtils.copyFileTo(aux, new File(exportDirectory + File.separator + libraryName));
			aux.delete();
			tempLibrary.clearCategories();
			AppLoggers.prototyperLogger.info("Exported successfully!");
			// The temp folder is removed only on success; after a failure it stays until the next
			// export clears it.
			FileUtils.deepDeleteDir(libraryDir);
		} catch (Exception ex) {
			// Every failure shows an error dialog and returns ERROR; the success dialog below is
			// only reached when the whole try block completes.
			ErrorHandler.report(ex, ErrorHandler.ErrorHandlingType.SHOW_ERROR,
					Messages.getMessage("ExportWidgetsOperation.exportErrorTitle"),
					Messages.getMessage("ExportWidgetsOperation.exportErrorMessage"));
			return ActionStatus.ERROR;
		}
		IconMessageDialog.showInformation(Messages.getMessage("ExportLibrary.0"), Messages.getMessage("ExportLibrary.1"));
		return ActionStatus.OK;
	}

	/**
	 * Copies every business object of the source library, indexed by the original uuid, registers
	 * each copy with the temporary library, then repoints the widgets of the COMPONENTS category's
	 * default group and other groups to the copies.
	 */
	private void copyBusinessObjects(final CustomWidgetLibrary tempLibrary) {
		HashMap<String, BusinessObject> copiedElements = new HashMap<String, BusinessObject>();
		for (BusinessObject element : getLibrary().getWidgets()) {
			BusinessObject copy = element.copy();
			copiedElements.put(element.getUuid(), copy);
			tempLibrary.incrementUsage(copy, copy.getUuid());
		}
		remapReferences(tempLibrary.findEntry(WidgetLibraryCategory.COMPONENTS).getDefaultGroup(), copiedElements);
		for (WidgetGroup category : tempLibrary.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups()) {
			remapReferences(category, copiedElements);
		}
	}

	/**
	 * For each color widget, the data view is either its context itself or, for a container, the
	 * first element flattenContainers returns. If that view has a data master, it is swapped for
	 * the copy stored under the old master's uuid, and its attribute bindings are then mapped to
	 * the copy by name.
	 */
	private void remapReferences(final WidgetGroup category, final HashMap<String, BusinessObject> copiedElements) {
		for (Object object : category.getWidgets()) {
			if (object instanceof ColorWidget) {
				ActionComponent e = ((ColorWidget) object).getActionContext();
				AbstractDataView toChange = null;
				if (e instanceof AbstractDataView) {
					toChange = (AbstractDataView) e;
				} else if (e instanceof ContainerComponent) {
					List bindings = DataMasterUtils.flattenContainers((ContainerComponent) e);
					if (!bindings.isEmpty()) {
						toChange = (AbstractDataView) bindings.get(0);
					}
				}
				if (toChange != null && toChange.getDataMaster() != null) {
					BusinessObject copy = copiedElements.get(toChange.getDataMaster().getUuid());
					toChange.setDataMaster(copy);
					DataMasterUtils.mapBusinessObjectsByName(copy.getAttributes(), toChange);
				}
			}
		}
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EXPORT_WIDGET_LIBRARY;
	}

}
