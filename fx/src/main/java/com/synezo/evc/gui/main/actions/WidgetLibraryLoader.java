/*
 * Loads widget libraries into the palette catalog and opens a project in the main window, as
 * default and private interface methods. registerLibrary runs only once per library: it skips null
 * or already-loaded libraries, loads system or custom libraries through LibraryLoader, and prunes
 * the Basic library's groups and widgets to match the perspective's features. Libraries are chosen
 * from the project's references (only Basic when the license is expired or invalid) or from a
 * device's category. openProject binds the project to the editor context and workbench and opens
 * the initial editor. It then defers zoom and side-panel display to the FX thread, records the
 * recent project and schedules autosave.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.zoom.ZoomFullSizeAction;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.SystemWidgetLibrariesUtils;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.jobs.AutosaveJob;
import com.synezo.metrics.MetricsReporter;
import com.synezo.preferences.ProjectPreferences;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;

import org.eclipse.core.runtime.jobs.Job;

public interface WidgetLibraryLoader {
	
	
	/**
	 * Load the libraries to the palettes
	 * @param project
	 */
	default void loadProjectLibraries(EVCProjectModel project) {
		// Register or add the project-related libraries.
		if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid()) {
			// Only the Basic library is loaded
			registerLibrary(Application.instance.getLibraryManager()
					.getLibrary(SystemWidgetLibrariesUtils.BASIC.getId()));
		} else if (project.getWidgetLibrariesManager().getLibraries().size() > 0) {
			// Each reference is resolved by id through the application library manager; a null
			// result is ignored by registerLibrary.
			for (LibraryEntry reference : project.getWidgetLibrariesManager().getLibraries()) {
				registerLibrary(Application.instance.getLibraryManager()
						.getLibrary(reference.getId()));
			}
		}
		
	}
	
	/**
	 * Register the libraries to be loaded on the component palette for a given device.
	 * @param device to retrieve the libraries for.
	 * @return the list of libraries to load to be displayed on the palette for the given
	 * device.
	 */
	default List<WidgetLibrary> getLibrariesForDevice(Device device) {
		List<WidgetLibrary> librariesToLoad = new ArrayList<>();
		
		// Get the libraries from the library controller
		List<WidgetLibrary> allLibraries = findLibrariesFor(device);
		// Register them to the catalog if not already loaded
		for (WidgetLibrary lib : allLibraries) {
			// Libraries already loaded are left untouched, so calling this again for another
			// device reloads nothing.
			registerLibrary(lib);
		}
		// Return the desired libraries
		return allLibraries;
	}

	/**
	 * Load and parse a widget library to add its components to the palette. Register it into the catalog
	 *
	 * @param library the WidgetLibrary to be loaded.
	 */
	private void registerLibrary(WidgetLibrary library) {
		// The isLoaded check is what makes repeated registration cheap and keeps filtering of
		// Basic from running twice.
		if (library == null
				|| library.isLoaded()) {
			return;
		}

		// Any exception while loading is printed and swallowed, so the loops in the callers carry
		// on with the next library.
		try {
			// Load the library depending on its type
			if (library.getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM)) {
				LibraryLoader.loadSystemLibrary(library);

				// Filtering runs only on Basic and only after it is loaded, because it removes
				// entries from the loaded categories.
				if (library.getId().equals(SystemWidgetLibrariesUtils.BASIC.getId())) {
					filterLibraryComponents(library);
				}
				// This is a custom library
			} else if (library.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
				LibraryLoader.loadUserLibrary((CustomWidgetLibrary) library);
				// Custom libraries are also added to the library manager after loading; system
				// libraries are not.
				Application.instance.getLibraryManager().addLibrary((CustomWidgetLibrary) library);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filter library components depending on the settings.
	 *
	 * @param lib the WidgetLibrary which components will be filtered.
	 * @return the WidgetLibrary filtered.
	 */
	private WidgetLibrary filterLibraryComponents(WidgetLibrary lib) {
		// The feature flags are reread from the perspective for every category; each branch below
		// removes a group or widget only when its flag is false.
		for (WidgetCategory libCategory : lib.getEntries()) {
			List<WidgetGroup> widgetSubCategories = libCategory.getGroups();
			WidgetGroup interactionGroup = libCategory.getDefaultGroup();
			boolean listComp = Application.instance.getPerspective().hasDataLists();
			boolean tabbedBox = true;
			boolean swtComp = true;
			boolean containers = Application.instance.getPerspective().hasPanels();
			boolean navigation = Application.instance.getPerspective().hasTreeNodes();
			boolean embed = Application.instance.getPerspective().hasDocuments();
			boolean hotspot = Application.instance.getPerspective().getCreationModelTypes().contains(CreationModel.CreationModelType.HOTSPOT);
			
			for (Iterator<WidgetGroup> iterator = widgetSubCategories.iterator(); iterator.hasNext(); ) {
				WidgetGroup group = iterator.next();
				if ((!listComp && Messages.getMessage("ListComponents").equals(group.getName()))) {
					// Removing through the list would make the live iterator throw
					// ConcurrentModificationException, so removeCategory hands back a fresh
					// iterator that restarts at the first group. Example: groups [Containers,
					// Navigation, Embed] with panels, tree nodes and documents all off go to
					// [Navigation, Embed], then [Embed], then empty.
					iterator = removeCategory(widgetSubCategories, group);
					continue;
				}
				
				if ((!swtComp && Messages.getMessage("SWTWidgets").equals(group.getName()))) {
					iterator = removeCategory(widgetSubCategories, group);
					continue;
				}
				
				// Containers, Navigation and Embed are matched by literal name, while the list and
				// SWT groups are matched against localized message text.
				if (!containers && "Containers".equals(group.getName())) {
					iterator = removeCategory(widgetSubCategories, group);
					continue;
				}
				
				if (!navigation && "Navigation".equals(group.getName())) {
					iterator = removeCategory(widgetSubCategories, group);
					continue;
				}
				
				if (!embed && "Embed".equals(group.getName())) {
					iterator = removeCategory(widgetSubCategories, group);
					continue;
				}
				
				List<Widget> items = group.getWidgets();
				
				for (Iterator<Widget> itemsIterator = items.iterator(); itemsIterator.hasNext(); ) {
					Widget libItem = itemsIterator.next();
					if (!tabbedBox && libItem.getName().equals(Messages.getMessage("TabbedBox"))) {
						items.remove(libItem);
						// The widget loops use the same restart pattern: after a removal,
						// iteration begins again from the first widget of the group.
						itemsIterator = items.iterator();
					}
				}
				
				for (Iterator<Widget> itemsIterator = items.iterator(); itemsIterator.hasNext(); ) {
					Widget libItem = itemsIterator.next();
					// Matches are case-insensitive, so "DATA GRID" or "data list" are removed too
					// when data lists are off.
					if (!listComp && (libItem.getName().equalsIgnoreCase("Data grid")
							|| libItem.getName().equalsIgnoreCase("Data list"))) {
						items.remove(libItem);
						itemsIterator = items.iterator();
					}
				}
			}
			
			// The category's default group is filtered separately, only for the hotspot tool,
			// which is removed when the perspective's creation model types lack HOTSPOT.
			List<Widget> items = interactionGroup.getWidgets();
			for (Iterator<Widget> itemsIterator = items.iterator(); itemsIterator.hasNext(); ) {
				Widget libItem = itemsIterator.next();
				if (!hotspot && libItem.getName().equals(WidgetsToolEnum.HOTSPOT.getName())) {
					items.remove(libItem);
					itemsIterator = items.iterator();
				}
			}
		}
		return lib;
	}
	
	/**
	 * Remove a {@link WidgetCategory} from the palette.
	 * @param widgetGroups the current palette categories.
	 * @param group the group that should be removed from this palette.
	 * @return the iterator of the widgetGroups list once the group has been removed.
	 */
	default Iterator removeCategory(List<WidgetGroup> widgetGroups, WidgetGroup group) {
		// List.remove(Object) drops only the first equal group; the returned iterator starts from
		// the beginning of the shortened list.
		widgetGroups.remove(group);
		return widgetGroups.iterator();
	}

	/**
	 * Only system libraries are considered, matched by substring of their names. Components go to
	 * index 0 and icons to index 1 once something is present, so either arrival order ends as
	 * [Components, Icons]. Example: Icons first gives [Icons], then Components at 0 gives
	 * [Components, Icons].
	 */
	private List<WidgetLibrary> findLibrariesFor(Device device) {
		List<WidgetLibrary> usedLibraries = new ArrayList<>();
		List<WidgetLibrary> allLibraries = Application.instance.getLibraryManager()
				.getSystemLibraries();

		for (WidgetLibrary library : allLibraries) {
			// Device categories without a case here, and mobile or tablet devices that are neither
			// iOS nor Android, get only Basic.
			switch (device.getCategory()) {
			case MOBILE:
			case TABLET:
				if (Device.isiOSDevice(device)) {
					if (library.getName()
							.contains("iOS Components")) {
						usedLibraries.add(0, library);
					} else if (library.getName()
							.contains("iOS Icons")) {
						usedLibraries.add(usedLibraries.isEmpty() ? 0 : 1, library);
					}
				} else if (Device.isAndroidDevice(device)) {
					if (library.getName()
							.contains("Android Components")) {
						usedLibraries.add(0, library);
					} else if (library.getName()
							.contains("Android Icons")) {
						usedLibraries.add(usedLibraries.isEmpty() ? 0 : 1, library);
					}
				}
				break;

			case OTHER:
				if (Device.isAppleWatch(device)) {
					if (library.getName()
							.toLowerCase()
							.contains("apple watch")) {
						// The Apple Watch match lowercases the name first, so any capitalisation
						// of "apple watch" qualifies.
						usedLibraries.add(0, library);
					} else if (library.getName()
							.contains("iOS Icons")) {
						usedLibraries.add(usedLibraries.isEmpty() ? 0 : 1, library);
					}
				}
				break;
			case WEB:
				if (library.getName()
						.contains("Web Components")) {
					// Web libraries are appended in catalog order rather than placed by position.
					usedLibraries.add(library);
				}
				break;
			default:
				break;
			}
		}

		// Basic is matched by exact name in a second pass and inserted at index 0, so it is always
		// first. Example: an iOS device gives [Basic, iOS Components, iOS Icons].
		for (WidgetLibrary l : allLibraries) {
			if (l.getName()
					.equals("Basic")) {
				usedLibraries.add(0, l);
			}
		}
		return usedLibraries;
	}
	
	
	
	default void openProject(EVCProjectModel project, String recentProjectPath) {
		AppLoggers.prototyperLogger.info("Loading GUI");
		Application.instance.getPrimaryStage()
				.setTitle(project.getName() + " - Local");
		
		// Load preferences associated to the project
		ProjectPreferences.loadFor(project);

		// The initial editor is resolved before any binding so the scenario-loading flags below
		// can depend on it.
		EditorManager.EDITORS initialEditor = getInitialEditor(project);

		EditorManager editorManager = Application.instance.getEditorManager();
		// The editor context is editable unless the teamwork manager reports the project as
		// read-only.
		EditorContext.setEditable(!Application.instance.getTeamworkManager()
				.isReadOnly());

		long currentTimeMillis = System.currentTimeMillis();
		EditorContext.setProjectModel(project);
		Application.instance.getWorkbench().bindProjectModel(project);

		// While the scenarios editor opens, change notifications are suspended and the
		// scenario-loading flag is set; both are restored once the palette has been notified.
		if (initialEditor.equals(EditorManager.EDITORS.SCENARIOS)) {
			Application.instance.getEditorManager()
					.setNotifyChanges(false);
			EditorContext.setScenariosLoading(true);
		}
		AppLoggers.prototyperLogger.info("Activate Initial Editor");
		editorManager.openEditor(initialEditor);

		editorManager.getCurrentEditor()
				.notifyPaletteSelection();

		if (initialEditor.equals(EditorManager.EDITORS.SCENARIOS)) {
			Application.instance.getEditorManager()
					.setNotifyChanges(true);
			EditorContext.setScenariosLoading(false);
		}
		// The project context is activated only after the editor is open, then reset for that
		// editor's type.
		ContextActivator.activate(ContextEnum.PROJECT);
		ContextActivator.resetForEditor(initialEditor);

		// Elapsed milliseconds are logged as seconds, e.g. 1530 ms prints 1.53.
		AppLoggers.prototyperLogger.info("INIT VIEWER/PALETTES: " + ((double) (System.currentTimeMillis() - currentTimeMillis)) / 1000);

		if (initialEditor.equals(EditorManager.EDITORS.UIEDITOR) || initialEditor.equals(EditorManager.EDITORS.SCENARIOS)) {
			// Zoom runs on a later FX pulse, after layout; the null check covers an editor that
			// has closed in the meantime, and only the UI editor reopens the side panel.
			Platform.runLater(()-> {
				if (Application.instance.getEditorManager()
						.getCurrentEditor() != null) {
					new ZoomFullSizeAction().executeNow();
					if (initialEditor.equals(EditorManager.EDITORS.UIEDITOR)) {
						if (EditorContext.isPanelVisible()) {
							Application.instance.getSidePanel()
									.show();
						}
					}
				}
			});
		}

		// Update the palette of the active editor with the opened project
		long timeTest = System.currentTimeMillis();
		// The palette is notified a second time here, after all bindings, before the layout
		// refresh.
		Application.instance.getEditorManager().getCurrentEditor().notifyPaletteSelection();
		Application.instance.getMainFrameController()
				.refreshLayout();
		// The hook returns true by default; implementors can override it to skip recording the
		// project.
		if (shouldSaveRecentProject()) {
			saveRecentProject(recentProjectPath, project.getUuid());
		}
		AppLoggers.prototyperLogger.info("OTHERSTUFF: " + ((double) (System.currentTimeMillis() - timeTest)) / 1000);

		// The shared autosave job is pointed at this project and scheduled with short priority.
		final AutosaveJob job = AutosaveJob.getInstance();
		job.setProject(project);
		job.setPriority(Job.SHORT);
		job.scheduleNext();

		// AppLoggers the current preferences
		MetricsReporter.getInstance().logPreferences();
	}

	default EditorManager.EDITORS getInitialEditor(EVCProjectModel project) {
		EditorManager.EDITORS lastEditor = Application.instance.getEditorManager()
				.getLastEditorType();
		// Without a remembered editor type, the UI editor is used.
		EditorManager.EDITORS initialEditor = lastEditor != null ? lastEditor : EditorManager.EDITORS.UIEDITOR;

		// A remembered editor whose feature the perspective lacks falls back to the UI editor, and
		// the control panel is never initial. Example: last was COMMENTS with hasComments false,
		// giving UIEDITOR.
		if ((initialEditor == EditorManager.EDITORS.SCENARIOS && !Application.instance.getPerspective()
						.hasScenarios())
				|| (initialEditor == EditorManager.EDITORS.REQUIREMENTS && !Application.instance.getPerspective()
				.hasRequirements())
				|| (initialEditor == EditorManager.EDITORS.COMMENTS && !Application.instance.getPerspective()
				.hasComments())
				|| initialEditor == EditorManager.EDITORS.CONTROL_PANEL) {
			initialEditor = EditorManager.EDITORS.UIEDITOR;
		}
		return initialEditor;
	}

	default boolean shouldSaveRecentProject() {
		return true;
	}

	default void saveRecentProject(String recentProjectPath, String uuid) {
		// A null path records nothing.
		if (recentProjectPath != null) {
			Application.instance.getRecentsManager()
					.addRecent(recentProjectPath, uuid);
		}
	}
}
