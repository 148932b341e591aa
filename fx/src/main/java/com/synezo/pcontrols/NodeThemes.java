/*
 * Keeps each node's theme state in its JavaFX properties map under string keys, so any Node can
 * carry it without subclassing. The state is an object property holding the ThemeType, a boolean
 * property saying whether the node follows its parent's theme, and a plain Boolean marking a
 * SashPane whose items are a list. ThemeStyleListener mirrors the theme into the node's style
 * classes. ControlFactory reads and writes this state when it builds controls and passes themes
 * down; context-menu and visibility helpers sit alongside.
 */
package com.synezo.pcontrols;

import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextInputControl;

public class NodeThemes {
	
	public static final String THEME_KEY = "theme";
	public static final String HAS_ITEM_LIST_KEY = "has_item_list";
	public static final String LISTEN_PARENT_THEME_KEY = "listen_parent_theme";
	
    /**
     * Needed only as the enclosing instance for the inner ThemeStyleListener.
     */
    public static final NodeThemes INSTANCE = new NodeThemes();
    
    /**
     * Creates an empty theme property when one is absent. Every call then adds a new
     * ThemeStyleListener, even when the property already has one.
     */
    public final static void initThemeProperty(Node node) {
    	if(node.getProperties().get(THEME_KEY) == null) {
    		node.getProperties().put(THEME_KEY, new SimpleObjectProperty<ThemeType>(null));
    	}
        
        ((SimpleObjectProperty<ThemeType>) node.getProperties().get(THEME_KEY))
        	.addListener(INSTANCE.new ThemeStyleListener(node));
    }

    /**
     * Only the first call sets the flag; later calls keep the existing value, so
     * setListenParentTheme is the way to change it.
     */
    public final static void initListenParentTheme(Node node, boolean shouldListen){
    	if(node.getProperties().get(LISTEN_PARENT_THEME_KEY) == null) {
			node.getProperties().put(LISTEN_PARENT_THEME_KEY, new SimpleBooleanProperty(shouldListen));
		}
	}

	/**
	 * Returns null when no flag was ever set, which tells "unset" apart from false.
	 */
	public final static Boolean getListenParentTheme(Node node){
		if(!node.getProperties().containsKey(LISTEN_PARENT_THEME_KEY)){
			return null;
		}
		return ((SimpleBooleanProperty) node.getProperties().get(LISTEN_PARENT_THEME_KEY)).get();
	}

	/**
	 * A missing flag counts as following. A node made by createNode has no flag and takes its Pane
	 * parent's theme, while createThemedNode's false keeps its own theme.
	 */
	public final static boolean shouldListenParentTheme(Node node){
		SimpleBooleanProperty listenProp = (SimpleBooleanProperty) node.getProperties().get(LISTEN_PARENT_THEME_KEY);
		return listenProp == null || listenProp.get();
	}

	/**
	 * Creates the flag first if needed. The value must not be null, because it is unboxed into the
	 * primitive setter.
	 */
	public final static void setListenParentTheme(Node node, Boolean value){
		if(!node.getProperties().containsKey(LISTEN_PARENT_THEME_KEY)){
			initListenParentTheme(node, true);
		}
		((SimpleBooleanProperty) node.getProperties().get(LISTEN_PARENT_THEME_KEY)).set(value);
	}
    
    /**
     * Creates the property first so the style listener is attached before the value changes.
     * Setting the current theme again fires nothing.
     */
    public final static void setTheme(Node node, ThemeType themeType) {
    	if(!node.getProperties().containsKey(THEME_KEY)) {
    		initThemeProperty(node);
    	}
    	
        ((SimpleObjectProperty<ThemeType>) node.getProperties().get(THEME_KEY)).set(themeType);
    }
    
    /**
     * Returns null both when the property is missing and when no theme has been set yet.
     */
    public final static ThemeType getTheme(Node node) {
    	if(!node.getProperties().containsKey(THEME_KEY)) return null;
    	
		return ((SimpleObjectProperty<ThemeType>) node.getProperties().get(THEME_KEY)).get();
    }
    
    /**
     * Replaces any earlier context-menu handler and opens the menu at the pointer's screen
     * position.
     */
    public final static void setContextMenu(Node node, ContextMenu contextMenu) {
		node.setOnContextMenuRequested(event -> 
			contextMenu.show(node, event.getScreenX(), event.getScreenY()));
    }
    
    /**
     * Builds the menu once, at this call, from the groups' items.
     */
    public final static void setContextMenuItems(Node node, List<MenuGroup> menuGroups) {
    	ContextMenu menu = new ContextMenu();
    	menu.getItems().addAll(MenuGroup.toMenuItems(menuGroups));
    	
    	node.setOnContextMenuRequested(event -> 
    		menu.show(node, event.getScreenX(), event.getScreenY()));
    }
    
    /**
     * Returns null when the property is missing, so callers that add listeners need
     * initThemeProperty or setTheme first.
     */
    public final static SimpleObjectProperty<ThemeType> getThemeProperty(Node node) {
    	if(!node.getProperties().containsKey(THEME_KEY)) return null;
    	
		return ((SimpleObjectProperty<ThemeType>) node.getProperties().get(THEME_KEY));
    }
    
    /**
     * Hiding alone keeps the node's layout space; making it unmanaged also drops it from the
     * parent's layout.
     */
    public final static void setVisibleManaged(Node node, boolean visibleAndManaged) {
    	node.setVisible(visibleAndManaged);
    	node.setManaged(visibleAndManaged);
    }
    
    public final static void setAllVisibleManaged(boolean visibleAndManaged, Node... nodes) {
    	for(Node node : nodes) {
    		setVisibleManaged(node, visibleAndManaged);
    	}
    }
    
    /**
     * Null removes the key, and hasItemList reads a removed key as false, just as it reads false.
     */
    public static void setHasItemList(Node node, Boolean value) {
		if(value == null) {
			node.getProperties().remove(HAS_ITEM_LIST_KEY);
		} else {
			node.getProperties().put(HAS_ITEM_LIST_KEY, value);
		}
	}
    
    /** Same as setHasItemList: flags a SashPane whose items are a list. */
    public static void setFlag(Node node, Boolean value) {
    	setHasItemList(node, value);
    }

    /** Makes a text input (a browse field's path, for one) editable or read-only. */
    public static void setEditable(TextInputControl input, boolean editable) {
    	input.setEditable(editable);
    }

    /**
     * Expects a Boolean under the key; a missing key means false.
     */
    public static boolean hasItemList(Node node) {
    	Object hasItemList = node.getProperties().get(HAS_ITEM_LIST_KEY); 
    	
    	return hasItemList != null ? (Boolean)hasItemList : false;
    }
    
    /**
     * Swaps the old theme's toString for the new theme's in the style classes, so stylesheets
     * select on that text. The old value is null on the first set, and nothing is removed then.
     */
    public class ThemeStyleListener implements ChangeListener<ThemeType> {

        private Node node;

        public ThemeStyleListener(Node node) {
            this.node = node;
        }

        @Override
        public void changed(ObservableValue<? extends ThemeType> observable, ThemeType oldValue, ThemeType newValue) {
            if(oldValue!=null) node.getStyleClass().remove(oldValue.toString());
            node.getStyleClass().add(newValue.toString());
        }
    }

    /** Same as setVisibleManaged. */
    public static void a(Node node, boolean visibleAndManaged) {
        setVisibleManaged(node, visibleAndManaged);
    }
}
