/*
 * Keeps the application's widget libraries in two lists, widgetLibraries and userWidgetLibraries,
 * and looks up ids across both, searching widgetLibraries first. Insertion keeps user libraries
 * unique by id. The shared user libraries form the "filtered" view, and removing a user library
 * deletes its resource directory before it leaves the list. Edit and ownership checks combine each
 * library's shared info with the UsernoteSession singleton. Listeners register on a
 * PropertyChangeSupport, and events reach them only through firePropertyChange; the connecting
 * flag is only stored.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.file.FileUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationWidgetsManager implements IPropertyChangeFirer{
	
	public static final String CLASS_NAME = "com.synezo.evc.model.widgets.ApplicationWidgetsManager";
	/** Propiedad para gestionar los cambios de propiedades de la librería */
	protected PropertyChangeSupport		propertyChangeSupport	= new PropertyChangeSupport(this);
	/**
	 * Appended to without any duplicate check, unlike the user list; setWidgetLibraries can swap
	 * the whole list.
	 */
	List<WidgetLibrary> widgetLibraries = new ArrayList<WidgetLibrary>();
	/**
	 * Ids stay unique here only while entries come in through insertUserWidgetLibrary or
	 * addUserWidgetLibrary.
	 */
	List<UserWidgetLibrary> userWidgetLibraries = new ArrayList<UserWidgetLibrary>();
	/** Set while the libraries are being connected to the sharing server */
	private boolean connecting;
	
    /**
     * Does not check ids, so the same library can be added twice.
     */
    public void addWidgetLibrary(WidgetLibrary widgetLibrary) {
        this.widgetLibraries.add(widgetLibrary);
    }
    
    /**
     * Insert the UserWidgetLibrary only if the library id doesn't exists.
     */
    public void insertUserWidgetLibrary(int position, UserWidgetLibrary userWidgetLibrary) {
    	boolean exists = false;
    	for(UserWidgetLibrary library : getUserWidgetLibraries()){
    		if(library.getId().equals(userWidgetLibrary.getId())){
    			exists=true;
    			break;
    		}
    	}
    	if(!exists){
    		// A negative position appends; otherwise the position must lie between 0 and the list
    		// size, or ArrayList.add throws IndexOutOfBoundsException. Example: position 0 puts
    		// the library first, -1 puts it last. A duplicate id is dropped silently, with no
    		// event.
    		if(position>=0){
    			this.userWidgetLibraries.add(position, userWidgetLibrary);
    		}else{
    			this.userWidgetLibraries.add(userWidgetLibrary);
    		}
    	}
        
    }
	
	public void addUserWidgetLibrary(UserWidgetLibrary userWidgetLibrary) {
		// -1 selects the append branch of insertUserWidgetLibrary.
		insertUserWidgetLibrary(-1,userWidgetLibrary);
	}
	
	public void removeUserWidgetLibrary(UserWidgetLibrary userWidgetLibrary){
		// The list entry is dropped only when deleteLibraryFiles returns true; if the directory
		// can't be deleted, the library stays listed.
		if(deleteLibraryFiles(userWidgetLibrary))
			userWidgetLibraries.remove(userWidgetLibrary);
	}
	
	/**
	 * Removes recursively all the shared library files in the local filesystem.
	 */
	protected boolean deleteLibraryFiles(UserWidgetLibrary userWidgetLibrary) {
		boolean success = false;
		try{
			// The result of deepDeleteDir becomes the return value; any exception is logged with
			// the path and reported, and false is returned.
			success = FileUtils.deepDeleteDir(userWidgetLibrary.getFileManager().getResourcesRootPath());
		}catch(Exception exception){
			GefUtilities.prototyperLogger.error("Library files can't be deleted. "+userWidgetLibrary.getFileManager().getResourcesRootPath());
			ErrorReporter.reportError(exception, ErrorReportMode.ONLY_SEND_REPORT);
		}
		return success;
	}

	/**
	 * Devuelve todas las librerías de tipo familiar
	 */
	public List<WidgetLibrary> getWidgetLibraries(){
		// Returns the live list, so changes made by callers change the manager's state.
		return this.widgetLibraries;
	}
	
	/**
	 * Devuelve todas las librerías de usuario sin filtrar
	 */
	public List<UserWidgetLibrary> getUserWidgetLibraries(){
		return this.userWidgetLibraries;
	}
	
	/**
	 * Builds a new list on each call with the shared user libraries in their stored order; an
	 * empty list means none are shared.
	 */
	public List<UserWidgetLibrary> getFilteredUserWidgetLibraries(){
		List<UserWidgetLibrary> result = new ArrayList<UserWidgetLibrary>();
		for(UserWidgetLibrary userWidgetLibrary : userWidgetLibraries){
			if(userWidgetLibrary.isShared()){
				result.add(userWidgetLibrary);
			}
		}
		return result;
	}
	
	/**
	 * Adds a change listener on the entity properties
	 * 
	 * @param pListener listener to add
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		// An empty property name makes addListenerForProperty register the listener for every
		// property.
		addListenerForProperty(pListener, "");
	}

	/**
	 * Adds a change listener on the entity properties
	 * 
	 * @param pListener listener to add
	 * @param propName name of the property to listening
	 */
	public void addListenerForProperty(PropertyChangeListener pListener, String propName) {
		// PropertyChangeSupport returns named registrations wrapped in
		// PropertyChangeListenerProxy. The identity test therefore matches only listeners
		// registered for all properties, so such a listener is added once at most.
		boolean bFound = false;
		PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();

		for (int i = 0; !bFound && i < listeners.length; ++i) {
			if (listeners[i] == pListener)
				bFound = true;
		}

		if (bFound == false) {
			// A null or empty name registers for all properties; any other name registers for that
			// property only.
			if (propName == null || propName.equals(""))
				propertyChangeSupport.addPropertyChangeListener(pListener);
			else
				propertyChangeSupport.addPropertyChangeListener(propName, pListener);
		}

	}

	/**
	 * Fire an event properties change
	 * 
	 * @param propName property to fire
	 * @param oldValue Value before of the change
	 * @param newValue New value to fire
	 */
	@Override
	public void firePropertyChange(String propName, Object oldValue, Object newValue) {
		// PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
		propertyChangeSupport.firePropertyChange(propName, oldValue, newValue);
	}
	
	/**
	 * Remove a property change listener
	 * 
	 * @param pListener listener to remove
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		// Removes only a registration made for all properties; a registration made for a named
		// property stays in place.
		propertyChangeSupport.removePropertyChangeListener(pListener);
	}
	
	/**
	 * Property names that listeners can pass to addListenerForProperty to hear library and
	 * connection events.
	 */
	public static final String LIBRARY_CREATE = "p_widget_library_create";
	public static final String LIBRARY_DELETE = "p_widget_library_delete";
	public static final String LIBRARY_MODIFY = "p_widget_library_modify";
	public static final String LIBRARY_REPLACE = "p_widget_library_replace";
	public static final String CONNECTION_STATE_CHANGE = "p_connection_state_change";
	public static final String LIBRARY_COMMIT = "p_widget_library_commit";

	/**
	 * Non-user libraries give false. A user library that is not shared, or has no shared info,
	 * gives true. A shared one is editable only with a remembered session and unsaved changes
	 * (isDirty). It then also needs the session username to equal the shared info's name, unless
	 * projectId is null. Example: dirty, remembered, projectId 5, user "ana", info name "bob"
	 * gives false.
	 */
	public boolean canBeEdited(WidgetLibrary library){
		boolean canBeEdited = false;
		if(library instanceof UserWidgetLibrary){
			UserWidgetLibrary userLibrary = (UserWidgetLibrary) library;
			if(userLibrary.isShared() && userLibrary.getSharedInfo() != null){
				if(UsernoteSession.getInstance().isRemembered()){
					if(userLibrary.isDirty()){
						if(!(userLibrary.getSharedInfo().getProjectId()==null)){
							canBeEdited = (UsernoteSession.getInstance().getUsername().equals(userLibrary.getSharedInfo().getName()));
						}else{
							canBeEdited = true;
						}
					}else{
						canBeEdited = false;
					}
				}else{
					canBeEdited = false;
				}
			}else{
				canBeEdited = true;
			}
		}
		return canBeEdited;
	}
	
	/**
	 * True only for a shared user library with shared info, a remembered session and a non-null
	 * projectId whose info name differs from the session username. Every other case gives false,
	 * including a session that is not remembered.
	 */
	public boolean isOwnedByOther(WidgetLibrary library){
		boolean isOwnedByOther = false;
		if(library instanceof UserWidgetLibrary){
			UserWidgetLibrary userLibrary = (UserWidgetLibrary) library;
			if(userLibrary.isShared() && userLibrary.getSharedInfo() != null){
				if(UsernoteSession.getInstance().isRemembered()){
					if(!(userLibrary.getSharedInfo().getProjectId()==null)){
						isOwnedByOther = !(UsernoteSession.getInstance().getUsername().equals(userLibrary.getSharedInfo().getName()));
					}
				}
			}
		}
		return isOwnedByOther;
	}

	/**
	 * Removes all the shared libraries from the user widget libraries.
	 */
	public void removeFilteredUserWidgetLibraries() {
		// The shared libraries are collected first and removed with removeAll, because removing
		// during the for-each loop would throw ConcurrentModificationException. Their files are
		// kept, unlike in removeUserWidgetLibrary.
		List<UserWidgetLibrary> result = new ArrayList<UserWidgetLibrary>();
		for(UserWidgetLibrary userWidgetLibrary : getUserWidgetLibraries()){
			if(userWidgetLibrary.isShared()){
				result.add(userWidgetLibrary);
			}
		}
		userWidgetLibraries.removeAll(result);
	}
	
	public boolean copyBaseFiles(UserWidgetLibrary  userWidgetLibrary){
		// Non-shared libraries return false without touching the disk.
		if(!userWidgetLibrary.isShared()) return false;
		File baseDirectory =  new File(userWidgetLibrary.getFileManager().getResourcesRootPath()+ File.separator + "base");
		File sourceDirectory = new File(userWidgetLibrary.getFileManager().getResourcesRootPath());		
		// The "base" subdirectory must exist; otherwise listFiles returns null and Arrays.asList
		// throws NullPointerException.
		List<File> expectedFiles = Arrays.asList(baseDirectory.listFiles() );
		try {
			// Copies the entries of "base" into the resources root; only an IOException from the
			// copy turns into false.
			FileUtils.copyToDirectory(expectedFiles, sourceDirectory.getAbsolutePath());
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public boolean clearLibraryResources(UserWidgetLibrary userWidgetLibrary){
		if(!userWidgetLibrary.isShared()) return false;
		// All four deletions run before the results are combined, so one failure does not stop the
		// others. File.delete returns false for a missing file, so an absent widgets.xml or
		// info.xml makes the result false. An absent thumbnail.png counts as deleted.
		boolean imagesDeleted = FileUtils.deepDeleteDir(userWidgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "images");
		boolean widgetXMLDeleted = new File(userWidgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "widgets.xml").delete();
		boolean infoXMLDeleted = new File(userWidgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "info.xml").delete();
		File thumbnailFile = new File(userWidgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "thumbnail.png");
		boolean thumbNailDeleted = true;
		if(thumbnailFile.exists()){
			thumbNailDeleted = thumbnailFile.delete();
		}
		if(imagesDeleted && widgetXMLDeleted & infoXMLDeleted & thumbNailDeleted) return true;
		return false;
	}

	public boolean hasFilteredUserWidgetLibraries() {
		// True when at least one user library is shared; builds the filtered list to find out.
		if(this.getFilteredUserWidgetLibraries().size()>0) return true;
		return false;
	}

	public void setWidgetLibraries(List<WidgetLibrary> widgetLibraries) {
		// Stores the caller's list itself, so later adds go into that list.
		this.widgetLibraries = widgetLibraries;
	}

	public void updateUserWidgetLibrary(String libraryName, UserWidgetLibrary updatedLibrary) {
		// Matches libraryName against ids and replaces every matching entry, not just the first;
		// nothing is added when no id matches.
		for(int i = 0; i < userWidgetLibraries.size(); i++){
			if(userWidgetLibraries.get(i).getId().equals(libraryName)){
				userWidgetLibraries.set(i, updatedLibrary);
			}
		}
		
	}

	/**
	 * Keeps the project's order and skips entries whose id matches no known library.
	 */
	public List<WidgetLibrary> resolveProjectWidgetLibraries(List<LibraryEntry> projectLibraries) {
		List<WidgetLibrary> result = new ArrayList<WidgetLibrary>();
		for(LibraryEntry projectLibrary : projectLibraries){
			WidgetLibrary library = findWidgetLibraryById(projectLibrary.getId());
			if(library!=null) result.add(library);
		}
		return result;
	}

	/**
	 * widgetLibraries is searched before the user libraries, so on an id clash the first list
	 * wins; returns null when no id matches.
	 */
	public WidgetLibrary findWidgetLibraryById(String id) {
		for(WidgetLibrary library : getWidgetLibraries()){
			if(library.getId().equals(id)){
				return library;
			}
		}
		for(WidgetLibrary library : getUserWidgetLibraries()){
			if(library.getId().equals(id)){
				return library;
			}
		}
		return null;
	}
	
	
	/**
	 * setConnecting fires no property change, so listeners learn of a change only if the caller
	 * fires CONNECTION_STATE_CHANGE.
	 */
	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

}
