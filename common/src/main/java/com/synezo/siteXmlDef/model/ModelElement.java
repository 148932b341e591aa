package com.synezo.siteXmlDef.model;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;

/**
 * Base of model elements: keeps a string-keyed property map and creates its listener support only
 * when the first listener is added.
 */
public abstract class ModelElement extends com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel implements PropertyListener, IModelComponent  {

	public static final String LAYOUT="_layout";
    public static final String CHILDREN="_children";
    public static final String NAME="_name";
    public static final String PARENT="_parent";// changing parent
    public static final String PROPERTY="_property";//when other attributes change, such as style, width, etc
    public static final String CATEGORY_CHANGED="_categoryChanged";
    public static final String REFRESH_MARKER="_refreshMarker";
	protected BeanSupport listeners;
    private HashMap<String, Object> properties = new HashMap(0);
	public String uuid;    
    private boolean showMarkers = true;

	public void addListener(PropertyChangeListener listener){
        if(listeners==null)listeners=new BeanSupport(this);
		addListenerAt( listener, "");
	}
	
    /**
     * A listener already registered (same instance) is not added again, even for another property;
     * a null or empty property registers it for all changes.
     */
    public void addListenerAt(PropertyChangeListener listener, String property){
        if(listeners==null)listeners=new BeanSupport(this);
        boolean isRegistered=false;
        for(int i=0;i<listeners.getListeners().length&&!isRegistered;i++){
        	if(listeners.getListeners()[i]==listener){
        		isRegistered=true;
        	}
        }
    	if(!isRegistered){
    		if(property!=null && !property.equals("")){
    			listeners.addListener( property, listener);
    			return;
    		}
    		listeners.addListener(listener);
    		
    	}

    }	

    
    /**
     * This matches with equals, while addListenerAt checks for the same instance, so the two can
     * disagree for listeners that override equals.
     */
    public boolean hasListener(PropertyChangeListener listener){
    	if(listeners==null)return false;
    	PropertyChangeListener[] ls;
    	for(PropertyChangeListener l:ls=listeners.getListeners()){
    		if(l.equals(listener)){
    			return true;
    		}
    	}
    	return false;
    }

	
	public boolean isEnabled(){
		return true;
	}
	
	public boolean isAllowed(String string){
		
		return true;
	}
	
	/**
	 * With no listener ever added there is no listener support, so the change is dropped.
	 */
	public void notifyChangeDetails(String property, Object oldValue, Object newValue, Object details ){
		if(listeners==null)return;
		listeners.fireChange(property,oldValue,newValue,details);
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue){
		// Both kinds of listeners hear the change: the classic ones of AbstractModel and this
		// element's own.
		super.firePropertyChange(property, oldValue, newValue);
		notifyChangeDetails(property, oldValue, newValue, null);
	}

	
	/**
	 * The default has no children and returns the shared immutable empty list, which callers must
	 * not modify.
	 */
	public List getChildren() throws SecurityException, NoSuchMethodException {return Collections.EMPTY_LIST;}
	
	/**
	 * Null unless this element is an ActionComponent.
	 */
	public Object getReferenced(){
		Object ret=null;
		if(this instanceof ActionComponent){
			ret=((ActionComponent)this).copyWithContext(((ActionComponent)this).getActionType());
		}
		return ret;
	}
	
	public void linkTo(Object target){
		if(this instanceof ActionComponent && target instanceof ActionComponent) ((ActionComponent)this).copyTo((ModelElement)target);
		
	}

   public ModelStore  getRequirements(){
	   return null;
   }

	public EventContainer  getEvents(){
		return null;
	}

	/** Whether the element carries events (getEvents() is set). */
	public boolean w() {
		return getEvents() != null;
	}

	/** The element's events. */
	public EventContainer y() {
		return getEvents();
	}

	/** The template the element follows (getTemplate). */
	public Object f() {
		return getTemplate();
	}

	/** Makes the element follow the given template (setTemplate). */
	public void g(Object template) {
		setTemplate(template);
	}

	/** Releases the element's user id in its canvas (freeId). */
	public void u() {
		freeId();
	}

	/**
	 * The given action no longer refers to this element; an element that keeps no list of the
	 * actions aimed at it has nothing to drop.
	 */
	public void b(EventAction action) {
	}

	/** The id of what the element was copied from (a library widget, a clipboard source); null when none. */
	private String referenceId;

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/** Drops the element's links to what it was copied from: its reference id. */
	public void clearReferences() {
		referenceId = null;
	}

	/** Sets the element up once it stands in its canvas; a plain element has nothing to set up. */
	public void initialize() {
	}

	/** Undoes what initialize set up, before the element leaves its canvas; a plain element has nothing to undo. */
	public void uninitialize() {
	}

	
	public abstract String getId();
	
	public String getName(){
		return null;
	}
	/**
	 * A new list is built on each call, so callers may add to it.
	 */
	public List<StoredFile<?>> getFiles(boolean all){
		return new LinkedList<StoredFile<?>>();
	}
	
	public void collectIds( Hashtable<String,List<String>> ids){
		
	}    
    public String getUuid(){
    	return uuid;
    }
    
    public boolean isDirty() {
    	return false;
    }

    /** Whether the canvas shows this element's markers (events, pins, comments, ...). */
    public boolean canShowMarkers() {
    	return showMarkers;
    }

    public boolean isDeleted2(){
		return false;
	}
	
	public boolean isLocked() {
		return false;
	}
    
    public void removeAllListeners(){
        super.removeAllListeners();
        if(listeners==null)return;
		// The listener array is read again on every pass, since each removal changes it.
		int currenListnerSize=listeners.getListeners().length;
		int i=0;
		while(i<listeners.getListeners().length) {
			PropertyChangeListener listener=listeners.getListeners()[i];
    		listeners.removeListener(listener);
			// the list shrank, so start over from the first listener
			if(currenListnerSize>listeners.getListeners().length){
				i=0;
				currenListnerSize=listeners.getListeners().length;
				continue;
			}
			i++;
		}

    }
    public void removeListener(PropertyChangeListener listener){
        if(listeners==null)return;
    	listeners.removeListener(listener);
    }
    
    

	
	public void setUuid(String uuid) {
		this.uuid=uuid;		
	}
    
	 /**
	  * Returns a new random (version 4) UUID string on every call.
	  */
	 public static String generateUuid(){
		 long nounomi = (long)4242;

		 long dracarys = (long)0;

		 UUID uuid2 = new UUID(nounomi, dracarys);
		 uuid2 = UUID.randomUUID();
		 
		return uuid2.toString();
	}

	public ModelComponentType getModelComponentType() {
		return ModelComponentType.NONE;
	}
	
    public Object getProperty(String property){
		return properties.get(property);

	}

	/**
	 * Null or empty keys are ignored here and in removeProperty, so getProperty never finds a
	 * value under them.
	 */
	public void setProperty(String property, Object val){
		if(isValidKey(property)){
			properties.put(property, val);
		}
	}

	public void removeProperty(String property){
		if(isValidKey(property)){
			properties.remove(property);
		}
	}

	private boolean isValidKey(String key){
		if(key==null || key.equals("")){
			return false;
		}
		return true;
		
	}
	
	public LegendItem getLegend() {
		return null;
	}

	/** The store of the element's comments: its registry of comments and requirements. */
	public CommentStore getCommentStore() {
		return getRequirements();
	}

	/** Names the element; an element that keeps no name (its getName gives null) ignores it. */
	public void setName(String name) {
	}


	/** The canvas the element is drawn on; an element that lies on no canvas has none (null). */
	public com.synezo.evc.model.actions.AbstractCanvas getCanvas() {
		return null;
	}

	/**
	 * Called by an operation just before it removes the element. The operation detaches the
	 * element's events, styles, links, connections, requirements and comments itself; a plain
	 * element holds nothing more to release.
	 */
	public void prepareRemoval() {
	}

	/**
	 * Whether an instance of a master can override the element's properties (the editing
	 * operations then record the overridden ones); a plain element cannot.
	 */
	public boolean isExpandable() {
		return false;
	}

    /**
     * The project item (screen, template, data master, ...) the element belongs to: the element
     * itself when it is one, else the canvas it lies on; null for an element on no canvas.
     */
    public com.synezo.evc.model.projects.ProjectElement getProjectItem() {
        if (this instanceof com.synezo.evc.model.projects.ProjectElement) {
            return (com.synezo.evc.model.projects.ProjectElement) this;
        }
        if (this instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) {
            Object canvas = ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) this).getCanvas();
            return canvas instanceof com.synezo.evc.model.projects.ProjectElement ? (com.synezo.evc.model.projects.ProjectElement) canvas : null;
        }
        return null;
    }

	/*
	 * Added for the operations (012): ModifyOperation applies an element's runtime values before
	 * the element leaves the model and clears them when it is back; EvcBaseOperation asks whether
	 * the element takes its master's overrides. A plain element keeps no runtime values and is no
	 * instance of a master.
	 */
	public void applyRuntimeValues() {
	}

	public void clearRuntimeValues() {
	}

	/**
	 * The template the element follows (a dropped copy takes its source's, each child its source
	 * child's); null when it follows none. A canvas answers its look-and-feel template.
	 */
	private Object template;

	public Object getTemplate() {
		return template;
	}

	public void setTemplate(Object template) {
		this.template = template;
	}

	/** The element follows no template any more. */
	public void clearTemplate() {
		template = null;
	}

	/**
	 * Whether the element stands as a palette's guide (a style sample, not a widget on a canvas):
	 * a style brush gives it no rotation, layout or spacing, and reports to the palette what changed.
	 */
	private boolean paletteGuide;

	public boolean isPaletteGuide() {
		return paletteGuide;
	}

	/**
	 * Whether the element can be edited now (the master operations wait for it); the model loads
	 * an element whole, so a plain element always is.
	 */
	public boolean isReady() {
		return true;
	}

	/** The text that names this element in descriptions: its name. */
	public String d() {
		return getName();
	}

	/** The element's name (getName). */
	public String v() {
		return getName();
	}

	// Members used by the teamwork importer.

	/**
	 * The given action now refers to this element; an element keeps no list of the actions aimed
	 * at it (see b), the action's targets hold the link.
	 */
	public void addAction(EventAction action) {
	}

	/** The given action no longer refers to this element (b). */
	public void removeAction(EventAction action) {
		b(action);
	}

	/** The element's position in its container; an element without a look has none: the origin. */
	public Point A() {
		return new Point();
	}

	/** The element's look and feel: a styled element's style (getStyle); a plain element has none. */
	public ElementLookAndFeel t() {
		return this instanceof StyledComponent ? ((StyledComponent) this).getStyle() : null;
	}

	/** Places the element at the given position; a plain element has no position to set. */
	public void a(Point position) {
	}

	/** The given action now refers to this element (addAction). */
	public void a(EventAction action) {
		addAction(action);
	}

	/** The canvas the element is on (getCanvas). */
	public com.synezo.evc.model.actions.AbstractCanvas z() {
		return getCanvas();
	}
}
