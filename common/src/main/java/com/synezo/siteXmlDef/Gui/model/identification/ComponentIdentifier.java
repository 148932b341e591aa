package com.synezo.siteXmlDef.gui.model.identification;

import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.UuidCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.siteXmlDef.Igu.model.KeyedElement;
import com.synezo.util.Pair;

import java.util.HashMap;

/**
 * this class is responsible for setting/getting the keys of any {@link KeyedElement}
 * this manager encapsulates all the keys that belong to any {@link KeyedElement} in
 * the current project
 */
public class ComponentIdentifier {
	
	/**
	 * Canvas-type prefixes keep equally named canvases of different types apart in the registry,
	 * e.g. a screen "Home" is "s-Home" and a template "Home" is "t-Home".
	 */
	public static final String SCREEN_PREFIX = "s-";
	public static final String TEMPLATE_PREFIX = "t-";
	public static final String MASTER_PREFIX = "m-";
	public static final String SCENARIO_PREFIX = "sc-";
	public static final String WIDGET_CANVAS_PREFIX = "wc-";
	
	public static final String EVENT_PREFIX = "e-";
	public static final String MENU_ITEM_PREFIX = "mi-";
	
	EVCProjectModel project;

	/**
	 * keeps track of every key (label) of every component (of every
	 * {@link AbstractCanvas} or {@link UuidCanvas})
	 * first key is the canvas whose component belongs to, second one is the
	 * component's default name, third key is the index, value is the component
	 */
	private HashMap<String, HashMap<String, HashMap<Integer, KeyedElement>>> registry = 
			new HashMap<String, HashMap<String, HashMap<Integer, KeyedElement>>>();
	/**
	 * secondary registry with the same layout as the registry:
	 * first key is the canvas whose component belongs to, second one is the
	 * component's default name, third key is the index, value is the component
	 */
	private HashMap<String, HashMap<String, HashMap<Integer, KeyedElement>>> secondaryRegistry = 
			new HashMap<String, HashMap<String, HashMap<Integer,KeyedElement>>>();

	public ComponentIdentifier(EVCProjectModel newProject){
		this.project = newProject;
	}
	/**
	 * Returns the live map, so callers see and can change registry contents until clearRegistry
	 * replaces it.
	 */
	public HashMap getRegistry(){
		return registry;
	}
	
	public HashMap getSecondaryRegistry(){
		return secondaryRegistry;
	}
	
	/**
	 * finds the lowest available index for the component's default name according
	 * to {@link #registry} (which value is a map of <index, {@link KeyedElement} >),
	 * then adds the component under the name + index into that map
	 * @return A key as {$defaultName}_{$index}, or null if the canvas is not registered
	 */
	public String assignKey(AbstractCanvas parentCanvas, KeyedElement component){
		// A null key means the canvas was never registered. Nothing is stored in that case.
		String key = lookupKey(parentCanvas, component);
		if(key != null)
			store(parentCanvas, component, key);
		return key;
	}

	/**
	 * @return the name of a canvas, a newly assigned key for a component,
	 * or null if the component has no canvas
	 */
	public String keyFor(KeyedElement component) {			
		// Canvases are registered as a side effect, and their plain name is returned, not the
		// prefixed registry key.
		if(component instanceof AbstractCanvas){
			return ensureCanvas((AbstractCanvas)component);
		}
		else if(component instanceof CanvasElement){
			AbstractCanvas parentCanvas = ((CanvasElement)component).getCanvas();	
			if(parentCanvas != null)
				return assignKey(parentCanvas, component);
			
		}
		return null;	
	}
	
	/**
	 * return the next key for the component in the parent canvas
	 * @param parentCanvas
	 * @param component
	 * @return
	 */
	private String lookupKey(AbstractCanvas parentCanvas, KeyedElement component) {
		String key = null;
		
		if(parentCanvas == null){
			return null;
		}
		
		//get the base name of the object
		String defaultName = component.getDefaultName();
		
		// The canvas must already be registered through ensureCanvas or uniqueKey. Components are
		// never added to an unknown canvas.
		if(registry.get(canvasKey(parentCanvas)) == null){
			return null;
		}
		// With indices {1, 2, 4} taken for "Button", this yields "Button_3". A suffix-less entry
		// at -1 does not block index 1.
		key = defaultName + "_" + nextFreeIndex(registry.get(canvasKey(parentCanvas)).get(defaultName));
		
		return key;
	}
	
	/**
	 * stores a given component in a given parent canvas with a given key
	 * @param parentCanvas
	 * @param component
	 * @param key
	 */
	private void store(AbstractCanvas parentCanvas, KeyedElement component, String key){
		// Assumes the canvas entry exists. Both callers only reach this after a non-null key,
		// which implies registration.
		Pair<String,Integer> keyPair = splitKey(key);
		if(registry.get(canvasKey(parentCanvas)).get(keyPair.first) == null){
			registry.get(canvasKey(parentCanvas)).put(keyPair.first, new HashMap<Integer, KeyedElement>());
		}
		registry.get(canvasKey(parentCanvas)).get(keyPair.first).put(keyPair.second, component);
		
	}
	
	/**
	 * try to store a component with a given key. if the key is not available
	 * returns the next available key for the same key base 
	 * (i.e. request Screen_5 and Screen_5 exists, then Screen_6 will be reserved)
	 * and associate it to the component
	 * @param parentCanvas
	 * @param component
	 * @param key
	 * @return the key under which it is stored
	 */
	public String reserveKey(AbstractCanvas parentCanvas, KeyedElement component, String key){
		// the key the component holds (the one it took when built) is given up for the one asked for
		if(component.getLabel() != null && getComponent(parentCanvas, component.getLabel()) == component)
			removeKey(parentCanvas, component.getLabel());
		String revisedKey = findFreeKey(parentCanvas, key);
		if(revisedKey != null)
			store(parentCanvas, component, revisedKey);
		return revisedKey;
	}
	
	
	/**
	 * @param parentCanvas
	 * @param key
	 * @return the given key if it is free in the given parent screen, otherwise
	 * the next free key with the same base and a non used number as suffix
	 */
	public String findFreeKey(AbstractCanvas parentCanvas, String key){

		if(parentCanvas == null)
			return null;
		
		if(registry.get(canvasKey(parentCanvas)) == null)
			return null;
		String revisedKey = key;
		String base = "";
		int numb;
		
		Pair<String,Integer> keyPair = splitKey(key);
		
		base = keyPair.first;
		numb = keyPair.second;
		
		
		// Only an occupied key is changed. A free key is returned as is, with a suffix-less key
		// given back as its bare base.
		if(registry.get(canvasKey(parentCanvas)).get(base) != null 
				&& registry.get(canvasKey(parentCanvas)).get(base).get(numb) != null)
		{		
			// Searching starts at the requested number, e.g. "Screen_5" with 5 and 6 taken gives
			// "Screen_7". A taken suffix-less key restarts at 1.
			numb = nextFreeIndexFrom(registry.get(canvasKey(parentCanvas)).get(base), numb);
			return base + "_" + numb ;
		}
		
		
		else if(numb < 0)
			return base;
		
		else 
			return base + "_" + numb;
	}
	
	
	/**
	 * @param components
	 * @return the first available key for a yet to be inserted component with the base name provided
	 */
	private int nextFreeIndex(HashMap<Integer, KeyedElement> components){
		int number = -1;
		// Indices start at 1. A missing or empty map always yields 1.
		if(components == null || components.isEmpty()) return 1;
		boolean found = false;
		number = 1;
		
		while(!found){
			if(components.get(number) == null){
				found = true;
			}
			else{
				// Ends because the map is finite, so some index above the largest taken one is
				// always free.
				number++;
			}
		}
		return number;
	}
	
	/**
	 * @param components
	 * @param newComponentNumber
	 * @return the first free index at or after the starting index
	 * (at least 1)
	 */
	private int nextFreeIndexFrom(HashMap<Integer, KeyedElement> components, int newComponentNumber){
		int number = -1;
		// Zero and -1 (no suffix) both start the search at 1, never at 0.
		if(newComponentNumber <= 0){
			number = 1;
		}
		else{
			number = newComponentNumber;
		}
		
		boolean found = false;
		while(!found){
			if(components.get(number) == null){
				found = true;
			}
			else{
				number++;
			}
		}
		
		return number;
	}
	
	/**
	 * reinitializes the secondary registry
	 */
	public void clearSecondaryRegistry(){
		secondaryRegistry.clear();
		// Clearing first also empties any map handed out earlier by getSecondaryRegistry, and
		// later entries go to a new map those holders do not see.
		secondaryRegistry = new HashMap<String, HashMap<String,HashMap<Integer,KeyedElement>>>();
	}
	
	/**
	 * reinitializes the registry
	 */
	public void clearRegistry(){
		registry.clear();
		// Same as above for getRegistry. Earlier holders keep an empty, detached map.
		registry = new HashMap<String, HashMap<String,HashMap<Integer,KeyedElement>>>();
	}
	
	/**
	 * removes a key from the key manager. This method is used for renaming
	 * @param parentCanvas
	 * @param key
	 */
	public void removeKey(AbstractCanvas parentCanvas, String key){
		if(parentCanvas == null || key == null){
			return;
		}
		String canvasKey = canvasKey(parentCanvas);
		Pair<String, Integer> keyPair = splitKey(key);
		
		if(registry.get(canvasKey) == null){
			return;
		}
		
		if(registry.get(canvasKey).get(keyPair.first) == null){
			return;
		}
		
		if(registry.get(canvasKey).get(keyPair.first).get(keyPair.second) == null){
			return;
		}
		
		registry.get(canvasKey).get(keyPair.first).remove(keyPair.second);
		
		// Removing the empty base map keeps the invariant that base maps are never empty, so a
		// missing base means index 1 is free.
		if(registry.get(canvasKey).get(keyPair.first).isEmpty()){
			registry.get(canvasKey).remove(keyPair.first);
		}
	}
	
	public void putKey(AbstractCanvas parentCanvas, KeyedElement component){
		if(parentCanvas == null || component == null)
			return;
		
		String canvasKey = canvasKey(parentCanvas);
		// The component keeps its existing label. An entry already at that index is overwritten
		// without a free-index search.
		Pair<String, Integer> keyPair = splitKey(component.getLabel());
		
		// Unregistered canvases are silently ignored rather than created here.
		if(registry.get(canvasKey) == null){
			return;
		}
		
		if(registry.get(canvasKey).get(keyPair.first) == null){
			registry.get(canvasKey).put(keyPair.first, new HashMap<Integer, KeyedElement>());
		}
		
		registry.get(canvasKey).get(keyPair.first).put(keyPair.second, component);
		
		
	}
	
	/**
	 * splits a key such as Screen_5 into its base and its index
	 * @param key
	 * @return the base and the index, -1 when the key has no numeric suffix
	 */
	private Pair<String, Integer> splitKey(String key){
		String keyToSplit = key;
		String base = keyToSplit;
		int number;
		
		// Only the last underscore counts: "My_Button_2" splits into ("My_Button", 2).
		int lastSubIndex = keyToSplit.lastIndexOf("_");
		if(lastSubIndex == -1){
			number = -1;
		}
		else{
			String nStr = keyToSplit.substring(lastSubIndex + 1);
			// "Screen_" keeps the whole string as base, and a non-numeric tail such as "a_b" does
			// too, both with index -1.
			if(nStr.equals("")){
				number = -1;
			}
			else{
				try{
					number = Integer.parseInt(nStr);
					base = keyToSplit.substring(0, lastSubIndex);
				}
				catch(NumberFormatException ex){
					number = -1;
				}
			}
		}
		
		return new Pair<String, Integer>(base, number);
	}
	
	/**
	 * @param parentCanvas
	 * @return the unique canvas key to be used within the components key
	 */
	public String canvasKey(AbstractCanvas parentCanvas){
		String name = parentCanvas.getName();
		//canvases with a uuid are keyed by it instead of their name
		if(parentCanvas instanceof UuidCanvas){
			// A uuid keeps the key stable when the canvas name changes.
			name = ((UuidCanvas) parentCanvas).getUuid();
		}
		return prefixedKey(parentCanvas, name);
	}
	
	/**
	 * @param parentCanvas
	 * @param name
	 * @return the prefixed key
	 */
	public String prefixedKey(AbstractCanvas parentCanvas, String name) {
		StringBuilder builder = new StringBuilder();
		switch(parentCanvas.getModelComponentType()) {
			case SCREEN:
				builder.append(SCREEN_PREFIX);
				break;
			case TEMPLATE:
				builder.append(TEMPLATE_PREFIX);
				break;
			case MASTER:
				builder.append(MASTER_PREFIX);
				break;
			case SCENARIO:
				builder.append(SCENARIO_PREFIX);
				break;
			case WIDGETCANVAS:
				builder.append(WIDGET_CANVAS_PREFIX);
				break;
			// Other component types get no prefix, so their key is just the name.
			default: break;
		}
		return builder.append(name).toString();
	}
	
	/**
	 * @param parentCanvas
	 * @return the key ensuring a key for the given parent canvas
	 */
	private String ensureCanvas(AbstractCanvas parentCanvas) {
		if(registry.get(canvasKey(parentCanvas)) == null){
			registry.put(canvasKey(parentCanvas), new HashMap<String, HashMap<Integer,KeyedElement>>());
		}
		// The name is returned even when the canvas was registered earlier, so repeated calls are
		// harmless.
		return parentCanvas.getName();
	}
	/**
	 * reserves a key on the current canvas, if its not available then an available one is found
	 * @param parentCanvas
	 * @param key
	 * @return the key that was reserved
	 */
	private String uniqueKey(AbstractCanvas parentCanvas, String key) {
		String prefixedKey = prefixedKey(parentCanvas, key);
		// The hint is prefixed as is, so two canvas types may both hold the same hint.
		if(registry.get(prefixedKey) == null){
			registry.put(prefixedKey, new HashMap<String, HashMap<Integer,KeyedElement>>());
		}
		else{
			Pair<String, Integer> keyPair = splitKey(key);
			Integer number = keyPair.second;
			if(number == -1){
				// A suffix-less hint is treated as index 0, so "Home" taken gives "Home_1" and
				// "Home_3" taken gives "Home_4", then counts upward.
				number = 0;
			}
			Integer suffix = number + 1;
			String revisedKey = keyPair.first + "_" + suffix.toString();
			boolean needsSearch = true;
			while(needsSearch) {
				if(registry.get(prefixedKey(parentCanvas, revisedKey)) == null) {
					needsSearch = false;
					
				}
				else{
					suffix++;
					revisedKey = keyPair.first + "_" + suffix.toString();
				}
			}
			
			key = revisedKey;
			registry.put(prefixedKey(parentCanvas, key), new HashMap<String, HashMap<Integer,KeyedElement>>());
		}
		return key;
	}
	
	/**
	 * gets a unique suffix for an element name
	 * @param namePrefix with this the suffix will be added
	 * @param suffixName name of the suffix
	 */
	public String uniqueSuffix(String namePrefix, String suffixName){
		String revisedKey = suffixName;
		String prefixedKey = namePrefix.concat(suffixName);
		// This only computes a free name and reserves nothing. Two calls before registration can
		// return the same name.
		if(registry.get(prefixedKey) != null){
			Pair<String, Integer> keyPair = splitKey(suffixName);
			Integer number = keyPair.second;
			if(number == -1){
				number = 0;
			}
			Integer suffix = number + 1;
			revisedKey = keyPair.first + "_" + suffix.toString();
			boolean needsSearch = true;
			while(needsSearch) {
				if(registry.get(namePrefix.concat(revisedKey)) == null) {
					needsSearch = false;
					
				}
				else{
					suffix++;
					revisedKey = keyPair.first + "_" + suffix.toString();
				}
			}	
		}
		
		return revisedKey;
	}
		
	public void removeKeyOf(KeyedElement component){
		if(component instanceof AbstractCanvas){
			removeCanvas((AbstractCanvas)component);
		}
		else if(component instanceof CanvasElement){
			removeKey(((CanvasElement)component).getCanvas(), component.getLabel());
		}
	}
	
	/**
	 * @param canvas to be removed from the register
	 */
	private void removeCanvas(AbstractCanvas canvas) {
		if(registry.get(canvasKey(canvas)) != null){
			// Drops every component key of the canvas together with it.
			registry.remove(canvasKey(canvas));
		}
	}
	
	/**
	 * registers a canvas, or a component under its current label
	 * @param component
	 */
	public void register(KeyedElement component) {
		if(component instanceof AbstractCanvas){
			ensureCanvas((AbstractCanvas)component);
		}
		else if(component instanceof CanvasElement){
			putKey(((CanvasElement)component).getCanvas(), component);
		}
	}
	
	public String renameCanvas(AbstractCanvas canvas, String newName) {
		//transfer the map of canvas to  reflect the change of name of the canvas
		if(canvas == null || canvas.getName() == null){
			return newName;
		}
		
		if(!registry.containsKey(canvasKey(canvas))){
			ensureCanvas(canvas);
			return newName;
		}
		
		HashMap<String, HashMap<Integer, KeyedElement>> canvToRename = registry.get(canvasKey(canvas));
		registry.remove(canvasKey(canvas));
		// The whole component map moves, so component keys survive the rename unchanged.
		registry.put(prefixedKey(canvas, newName), canvToRename);		
		return newName;
	}

	/**
	 * @param component
	 * @param keyHint
	 * @return the key under which the component is registered
	 */
	public String assignKeyFor(KeyedElement component, String keyHint) {
		  
		if(component instanceof AbstractCanvas){
			return uniqueKey((AbstractCanvas)component, keyHint);
		}
		else if(component instanceof CanvasElement){
			AbstractCanvas parentCanvas = ((CanvasElement)component).getCanvas();
			if(parentCanvas != null){
				return reserveKey(parentCanvas, component, keyHint);
			}
		}
		
		return null;
	}

	/**
	 * @param component must have a valid label in order to be renamed
	 * @param newName the name in which you want to rename the component.
	 * Depending on if there is a component with the same name associated with this component
	 */
	public String renameKey(KeyedElement component, String newName) {
		if(component instanceof AbstractCanvas){
			return renameCanvas((AbstractCanvas)component, newName);
		}
		else if(component instanceof CanvasElement){
			AbstractCanvas parentCanvas = ((CanvasElement)component).getCanvas();
			if(parentCanvas != null){
				return renameComponent(parentCanvas, component, newName);
			}
		}
		return null;
	}

	private String renameComponent(AbstractCanvas parentCanvas, KeyedElement component,
			String newName) {
		if(component.getLabel() == null)
			return "default";
		
		String newNameToSet = findFreeKey(parentCanvas, newName);
		// The rename happens only when the exact name is free. Otherwise the old label is kept and
		// returned, so the caller sees whether it applied.
		if(newNameToSet.equals(newName)){
			// The old key is freed before the new one is stored, so the component is never held
			// under both keys.
			removeKey(parentCanvas, component.getLabel());
			store(parentCanvas, component, newNameToSet);
			return newNameToSet;
		}
		return component.getLabel();
	}
	/**
	 * @param canvas
	 * @param key
	 * @return true if the key belongs to the given canvas
	 */
	public boolean containsKey(AbstractCanvas canvas, String key) {

		String canvasKey = canvasKey(canvas);
		Pair<String, Integer> keyPair = splitKey(key);
		
		if(registry.get(canvasKey) == null){
			return false;
		}
		if(registry.get(canvasKey).get(keyPair.first) == null){
			return false;
		}
		if(registry.get(canvasKey).get(keyPair.first).get(keyPair.second) == null){
			return false;
		}
		return true;
	}
	
	/**
	 * @param canvas
	 * @param key
	 * @return the component found with the key or null if not found on this canvas 
	 */
	public KeyedElement getComponent(AbstractCanvas canvas, String key) {

		String canvasKey = canvasKey(canvas);
		Pair<String, Integer> keyPair = splitKey(key);
		
		if(registry.get(canvasKey) == null){
			return null;
		}
		if(registry.get(canvasKey).get(keyPair.first) == null){
			return null;
		}
		if(registry.get(canvasKey).get(keyPair.first).get(keyPair.second) == null){
			return null;
		}
		return registry.get(canvasKey).get(keyPair.first).get(keyPair.second);
	}
	
	public Integer indexOf(KeyedElement component) {
		// Returns -1 for labels without a numeric suffix.
		Pair<String, Integer> keyPair = splitKey(component.getLabel());
		return keyPair.second;
	}

	/* The names the comment store uses: the component of a canvas by key, a key with the canvas prefix. */
	public AbstractIdentifiedComponent findComponent(AbstractCanvas canvas, String key) {
		return (AbstractIdentifiedComponent) getComponent(canvas, key);
	}

	public String buildId(AbstractCanvas canvas, String name) {
		return prefixedKey(canvas, name);
	}

	/* The names the components and canvases use: an id qualified by its canvas's prefixed key,
	 * a rename, and a free canvas name (reserving nothing) for a canvas without a label. */
	public String qualifyId(AbstractCanvas canvas, String id) {
		return buildId(canvas, id);
	}

	public String buildQualifiedId(AbstractCanvas canvas, String id) {
		return buildId(canvas, id);
	}

	public String rename(KeyedElement component, String newName) {
		return renameKey(component, newName);
	}

	public String generateIdentifier(AbstractCanvas canvas, String keyHint) {
		return uniqueSuffix(prefixedKey(canvas, ""), keyHint);
	}
}
