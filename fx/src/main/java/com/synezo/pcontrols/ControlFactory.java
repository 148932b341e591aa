/*
 * Creates controls through a lazily built Guice injector and wires them into a theme system kept
 * in each node's properties map through NodeThemes. createThemedNode gives a node a fixed theme
 * and marks it as not following its parent. createBoundNode, which createNode also uses, leaves
 * the theme empty and copies it from the parent when the node is attached. Both then run the
 * node's own hooks in a set order: ThemeAware.initialize, the Attachable build steps, a CSS pass
 * with Lifecycle refresh and release, a default tint, and finally Styleable layout and listeners.
 * Theme changes flow down to children through the listeners that bindThemeListeners installs.
 */
package com.synezo.pcontrols;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;
import com.synezo.pcontrols.psashform.SashPane;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.theme.ThemeType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.layout.Pane;

public class ControlFactory {

	/**
	 * Built on the first getInjector call and shared by every factory method after that.
	 * PControlsModule binds nothing, so Guice makes each requested class through a just-in-time
	 * constructor binding.
	 */
	private static Injector injector;

	/**
	 * Serves two roles: it is the name of the static field that registerIdStyleClass reads from a
	 * control class, and the key that setNodeId writes into a node's properties.
	 */
	public static final String ID = "ID";

	public static Injector getInjector() {
		if (injector == null) {
			injector = Guice.createInjector(new PControlsModule());
		}
		return injector;
	}

	/**
	 * Objects that are not Nodes come back from the injector untouched. For a Node, the theme
	 * property is created before setTheme, so the style listener sees the change and adds the
	 * theme as a style class. The listen flag, if absent, is set to false first, so a Pane
	 * parent's theme listener skips this node and the given theme stays.
	 */
	public static <T> T createThemedNode(Class<T> clazz, ThemeType theme) {
		Injector injector = getInjector();
		T nodeT = injector.getInstance(clazz);
		if (nodeT instanceof Node) {
			Node node = (Node) nodeT;
			NodeThemes.initThemeProperty(node);
			NodeThemes.initListenParentTheme(node, false);
			NodeThemes.setTheme(node, theme);

			registerIdStyleClass(clazz, node);

			// ThemeAware nodes are initialized here, and build later skips their initialize, so it
			// runs once. Panes, ScrollPanes and ThemeAware nodes also get listeners that pass
			// their theme on to children.
			if(node instanceof ThemeAware || node instanceof Pane || node instanceof ScrollPane){
				if(node instanceof ThemeAware) {
					((ThemeAware) node).initialize();
				}
				bindThemeListeners(node);
			}

			if (node instanceof Attachable) {
				build((Attachable) node);
			}

			// applyCss runs first so that refresh sees resolved styles. The refresh-on-theme
			// listener is bound only after this first refresh has run.
			if (node instanceof Lifecycle) {
				node.applyCss();
				((Lifecycle) node).refresh();
				((Lifecycle) node).release();
				bindCssRefresh((Lifecycle) node);
			}

			if(node instanceof ThemedEffectNode && ((ThemedEffectNode)node).isDefaultTintEnabled()) {
				applyDefaultTint((ThemedEffectNode) nodeT);
			}

			applyStyle(node);
		}
		return nodeT;
	}

	/**
	 * The node starts with an empty theme and gets one when the watched value changes to a parent
	 * that holds a theme. Passing null watches the node's own parentProperty, which is what
	 * createNode does.
	 */
	public static <T> T createBoundNode(Class<T> clazz, ObservableValue<? extends Parent> parentProperty){
		Injector injector = getInjector();
		T nodeT = injector.getInstance(clazz);
		if (nodeT instanceof Node) {
			Node node = (Node) nodeT;
			registerIdStyleClass(clazz, node);

			parentProperty = parentProperty != null ? parentProperty : node.parentProperty();
			bindParentTheme(node, parentProperty);

			if(node instanceof ThemeAware) {
				((ThemeAware) node).initialize();
			}

			if (node instanceof Attachable) {
				build((Attachable) node);
			}

			// A PTabFolder pushes its theme to the content of each tab that has content.
			if(node instanceof PTabFolder){
				bindThemeListeners(node);
			}

			if(node instanceof ThemedEffectNode && ((ThemedEffectNode)node).isDefaultTintEnabled()) {
				applyDefaultTint((ThemedEffectNode) nodeT);
			}

			// Panes made here keep fractional layout positions instead of rounding them to whole
			// pixels.
			if(node instanceof Pane) {
				((Pane) node).setSnapToPixel(false);
			}

			if (node instanceof Lifecycle) {
				node.applyCss();
				((Lifecycle) node).refresh();
				((Lifecycle) node).release();
				bindCssRefresh((Lifecycle) node);
			}

			applyStyle(node);
		}
		return nodeT;
	}

	/**
	 * Builds an Attachable's content once: its initialize (a ThemeAware's ran before), then its
	 * buildLayout and buildUi.
	 */
	private static void build(Attachable attachable) {
		if (!(attachable instanceof ThemeAware)) {
			attachable.initialize();
		}
		attachable.buildLayout();
		attachable.buildUi();
	}

	private static void applyStyle(Node node) {
		if (node instanceof Styleable) {
			((Styleable) node).applyLayout();
			((Styleable) node).bindListeners();
		}
	}

	public static <T> T createNode(Class<T> clazz) {
		return createBoundNode(clazz, null);
	}

	/**
	 * Searches only the class's own declared fields, not inherited ones. When a field is found, it
	 * reads that field statically and adds its value as a style class. Any reflection failure,
	 * such as a non-static, inaccessible or non-String field, is swallowed and leaves the style
	 * classes unchanged.
	 */
	private static <T> void registerIdStyleClass(Class<T> clazz, Node node) {
		Optional<Field> idField = Arrays.stream(clazz.getDeclaredFields()).filter(
				field -> field.getName() == ID).findAny();

		if (idField.isPresent()) {
			try {
				Field field = clazz.getDeclaredField(ID);
				node.getStyleClass().add((String)field.get(null));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stored in the properties map rather than through Node.setId, so CSS #id selectors do not see
	 * it.
	 */
	public static void setNodeId(String id, Node node) {
		node.getProperties().put(ID, id);
	}

	/**
	 * On each theme change, the first matching branch pushes the theme down. A Pane passes it to
	 * children that follow their parent, and a child with no flag counts as following. Other cases
	 * reach the items of a SashPane flagged by setHasItemList (the flag belongs only on a
	 * SashPane, since that branch casts), the sash items of other SashPanes, a ThemeAware's named
	 * children, a ScrollPane's content, or a PTabFolder's tab contents. Children added later get
	 * the theme only at the next switch.
	 */
	public static void bindThemeListeners(Node node) {
		NodeThemes.getThemeProperty(node).addListener((ov, oldTheme, newTheme) -> {
			if(node instanceof Pane){
				for(Node paneNode : ((Pane)node).getChildren()) {
					if(NodeThemes.shouldListenParentTheme(paneNode)) {
						NodeThemes.setTheme(paneNode, NodeThemes.getTheme(node));
					}
				}
			} else if(NodeThemes.hasItemList(node)) {
				for(Node paneNode : ((SashPane)node).getItems()) {
					NodeThemes.setTheme(paneNode, NodeThemes.getTheme(node));
				}
			} else if (node instanceof SashPane) {
				for (SashItem item : ((SashPane) node).getSashItems()) {
					NodeThemes.setTheme(item, NodeThemes.getTheme(node));
				}
			} else if(node instanceof ThemeAware){
				for(Node child : ((ThemeAware) node).getThemedChildren()){
					NodeThemes.setTheme(child, NodeThemes.getTheme(node));
				}
			} else if(node instanceof ScrollPane){
				NodeThemes.setTheme(((ScrollPane) node).getContent(), NodeThemes.getTheme(node));
			} else if(node instanceof PTabFolder){
				for(Tab tab : ((PTabFolder)node).getTabs()){
					if(tab.getContent() != null){
						NodeThemes.setTheme(tab.getContent(), NodeThemes.getTheme(node));
					}
				}
			}
		});
		
		// Content swapped into the ScrollPane later takes its current theme at once.
		if(node instanceof ScrollPane) {
			((ScrollPane)node).contentProperty().addListener((ov, oldVal, newVal) -> 
				NodeThemes.setTheme(newVal, NodeThemes.getTheme(node)));
		}
	}

	/**
	 * Copies the new parent's theme onto the node when the watched value changes to a non-null
	 * parent holding a non-null theme. For example, moving a node into a DARK pane sets the node
	 * to DARK. Only changes fire this, so a node already attached when bound gets nothing until it
	 * is re-parented.
	 */
	private static void bindParentThemeIf(Node node, boolean condition, ObservableValue<? extends Parent> parentProperty){
		if(condition) {
			parentProperty.addListener((ov, oldParent, newParent) -> {
				if(node.getProperties().get(NodeThemes.THEME_KEY) != null &&
						newParent != null && newParent.getProperties().get(NodeThemes.THEME_KEY) != null){
					ThemeType theme = ((SimpleObjectProperty<ThemeType>)newParent.getProperties().get(NodeThemes.THEME_KEY)).get();
					if(theme != null) {
						((SimpleObjectProperty<ThemeType>)node.getProperties().get(NodeThemes.THEME_KEY)).set(theme);
					}
				}
			});
		}

		// Creates the property the listener above writes to, so both factory paths have it before
		// bindCssRefresh runs.
		NodeThemes.initThemeProperty(node);
	}

	public static void bindDefaultParentTheme(Node node) {
		bindParentThemeIf(node, true, node.parentProperty());

		if(node instanceof ThemeAware || node instanceof Pane || node instanceof ScrollPane) {
			bindThemeListeners(node);
		}
	}

	/**
	 * Same as bindDefaultParentTheme, but it watches any supplied parent value instead of the
	 * node's own parent.
	 */
	public static void bindParentTheme(Node node, ObservableValue<? extends Parent> parentProperty) {
		bindParentThemeIf(node, true, parentProperty);

		if(node instanceof ThemeAware || node instanceof Pane || node instanceof ScrollPane) {
			bindThemeListeners(node);
		}
	}

	private static void applyDefaultTint(ThemedEffectNode nodeT){
		nodeT.applyTint(TintEffectFactory.TintEffectType.DEFAULT);
	}

	private static void bindCssRefresh(Lifecycle lifecycledNode){
		// Precondition: the theme property must already exist, because getThemeProperty returns
		// null otherwise. Both factory paths create it first.
		// The first theme a control takes (from the parent it is put in) is no change: refreshed as it was made, it is not
		// refreshed again (the properties palette's panes built their rows twice, drawn over each other)
		NodeThemes.getThemeProperty((Node)lifecycledNode).addListener((ov, oldTheme, newTheme) -> {
			if (oldTheme != null) lifecycledNode.refresh();
		});
	}
}
