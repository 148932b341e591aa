package com.synezo.evc.model.widgets;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.JDOMException;

/**
 * The widget libraries of the application: the installed (system) libraries, the user's own
 * libraries kept in the user libraries folder, and the function and constant libraries of the
 * expressions. The application holds one, filled when the libraries are loaded at start, and its
 * listeners (the widget palettes, the library dialogs) receive the library change events fired
 * through it. The folder names below are relative to the application's base path.
 */
public class LibraryFileConstants {

	/**
	 * Folder of the user libraries' working copies, one folder per library id: a library is read into it and edited
	 * there, and its save copies it into the library's saved folder, user_widgets/id (WidgetFileModel.getDirectory).
	 */
	public static final String USER_LIBRARIES_PATH = "user_widgets_work";
	/** Folder an imported library's files are stored in: the user libraries' working folder. */
	public static final String DEFAULT_FILE_NAME = USER_LIBRARIES_PATH;
	/** Folder of temporary files, emptied when the application exits. */
	public static final String TEMP_FOLDER = "tmp";

	private final BeanSupport support = new BeanSupport(this);
	private final List<WidgetLibrary> systemLibraries = new ArrayList<>();
	private final List<CustomWidgetLibrary> libraries = new ArrayList<>();
	private final List<WidgetLibrary> functions = new ArrayList<>();
	private final List<WidgetLibrary> constants = new ArrayList<>();
	private final Map<String, AbstractWidgetsPalette> palettes = new HashMap<>();

	/**
	 * Keeps a library: a custom one among the user libraries, any other among the system ones. A
	 * library whose id is already kept is not added again.
	 */
	public void addLibrary(WidgetLibrary library) {
		if (library == null || getLibrary(library.getId()) != null) {
			return;
		}
		if (library instanceof CustomWidgetLibrary) {
			libraries.add((CustomWidgetLibrary) library);
		} else {
			systemLibraries.add(library);
		}
	}

	public void addFunctionLibrary(WidgetLibrary library) {
		functions.add(library);
	}

	public void addExpressionLibrary(WidgetLibrary library) {
		constants.add(library);
	}

	public void removeLibrary(WidgetLibrary library) {
		libraries.remove(library);
		systemLibraries.remove(library);
	}

	/**
	 * Takes the library out of the registry and tells the listeners it is gone, so that nothing
	 * shows it while its files are replaced.
	 */
	public void closeLibrary(CustomWidgetLibrary library) {
		removeLibrary(library);
		firePropertyChange("remove_widget_library", library, null);
	}

	/**
	 * Keeps the library again and tells the listeners it was added.
	 */
	public void openLibrary(CustomWidgetLibrary library) {
		addLibrary(library);
		firePropertyChange("add_widget_library", null, library);
	}

	/**
	 * Releases the widgets the library holds, so that they are read again from its files.
	 */
	public void releaseLibrary(CustomWidgetLibrary library) {
		library.releaseWidgets();
	}

	/**
	 * The user libraries, as a copy, so that a caller may remove libraries while going through it.
	 */
	public List<CustomWidgetLibrary> getLibraries() {
		return new ArrayList<>(libraries);
	}

	/**
	 * The kept libraries that a project's library list names, in its order; entries of libraries
	 * not kept are skipped.
	 */
	public List<WidgetLibrary> getLibraries(WidgetLibrariesManager manager) {
		List<WidgetLibrary> result = new ArrayList<>();
		for (LibraryEntry entry : manager.getLibraries()) {
			WidgetLibrary library = getLibrary(entry.getId());
			if (library != null) {
				result.add(library);
			}
		}
		return result;
	}

	/**
	 * The library with that id, a system one before a user one, or null.
	 */
	public WidgetLibrary getLibrary(String id) {
		for (WidgetLibrary library : systemLibraries) {
			if (library.getId().equals(id)) {
				return library;
			}
		}
		for (WidgetLibrary library : libraries) {
			if (library.getId().equals(id)) {
				return library;
			}
		}
		return null;
	}

	public List<WidgetLibrary> getSystemLibraries() {
		return systemLibraries;
	}

	/**
	 * The libraries that live only on this machine: the system ones and the user libraries that no
	 * account of the sharing server owns.
	 */
	public List<WidgetLibrary> getLocalLibraries() {
		List<WidgetLibrary> result = new ArrayList<>(systemLibraries);
		for (CustomWidgetLibrary library : libraries) {
			if (library.getContent() == null || library.getContent().getOwnerId() == null) {
				result.add(library);
			}
		}
		return result;
	}

	/** The kept libraries the project uses. */
	public List<WidgetLibrary> getProjectLibraries(EVCProjectModel project) {
		return getLibraries(project.getWidgetLibrariesManager());
	}

	public List<WidgetLibrary> getFunctions() {
		return functions;
	}

	public List<WidgetLibrary> getConstants() {
		return constants;
	}

	/**
	 * Only a user library that is not locked can be edited.
	 */
	public boolean canEdit(WidgetLibrary library) {
		return library instanceof CustomWidgetLibrary && !((CustomWidgetLibrary) library).isLocked();
	}

	/**
	 * Tells the listeners that the library's content changed, so that they show it again.
	 */
	public void refresh(WidgetLibrary library) {
		firePropertyChange("update_widget_library", null, library);
	}

	/**
	 * Tells the listeners to show the project's libraries again from the registry.
	 */
	public void reloadLibraries() {
		firePropertyChange("refresh_widget_library", null, null);
	}

	/**
	 * Writes the information file of every user library.
	 */
	public void save() throws JDOMException, IOException, SiteXmlSchemaException {
		for (CustomWidgetLibrary library : libraries) {
			WidgetLibraryPersistence.saveInfo(library);
		}
	}

	/**
	 * Records the palette that shows the library with that id.
	 */
	public void registerPalette(String libraryId, AbstractWidgetsPalette palette) {
		palettes.put(libraryId, palette);
	}

	/**
	 * Forgets the palette for every library it showed.
	 */
	public void unregisterPalette(AbstractWidgetsPalette palette) {
		palettes.values().removeIf(p -> p == palette);
	}

	/**
	 * Forgets the palette for the library with that id, if it is the one recorded.
	 */
	public void unregisterPalette(String libraryId, AbstractWidgetsPalette palette) {
		palettes.remove(libraryId, palette);
	}

	/**
	 * The palette that shows the library with that id, or null.
	 */
	public AbstractWidgetsPalette getLibraryView(String libraryId) {
		return palettes.get(libraryId);
	}

	public void addListener(PropertyChangeListener listener) {
		support.addListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		support.removeListener(listener);
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		support.fireChange(property, oldValue, newValue, null);
	}


	// Selection used by the library drop.

	/**
	 * Opens the library's entry in the palette that shows it, if one does.
	 */
	public void select(WidgetLibrary library) {
		AbstractWidgetsPalette palette = getLibraryView(library.getId());
		if (palette != null && palette.getLibraryItem(library.getId()) != null) {
			palette.getLibraryItem(library.getId()).setExpanded(true);
		}
	}
}
