/*
 * A tab pane that keeps its look and its tab callbacks in fields and hands them to its own
 * PXTabPaneSkin. createDefaultSkin copies each stored value into the new skin. Most setters also
 * forward to a skin that already exists. Padding, spacing and applyStyle only store their value
 * for a later skin, and applyFolderStyle pushes the style to a live one. Style classes and
 * pseudo-classes on the folder carry the close mode, the chosen style, hover and breadcrumb state
 * for CSS.
 */
package com.synezo.pcontrols.ptabfolder;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Skin;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseEvent;

public class PTabFolder extends TabPane {

	public static final String ID = "PTabFolder";

	/**
	 * Present while tabs can be closed; the constructor adds it and the policy listener adds or
	 * removes it.
	 */
	private static final String CLOSE_STYLE_CLASS = ID + "-close";

	private BooleanProperty closeEnabled;
	/**
	 * A nullable Boolean; the listener below turns it into the dHover pseudo-class.
	 */
	private ObjectProperty<Boolean> hovered = new SimpleObjectProperty<>();
	private PseudoClass hoverPseudoClass = PseudoClass.getPseudoClass("dHover");
	private static final PseudoClass BREADCRUMB_PSEUDO_CLASS = PseudoClass.getPseudoClass("breadcrumb");
	/**
	 * setAnimated appends this text to the inline style or strips it out, and the strip matches
	 * the exact text only.
	 */
	private static final String NOT_ANIMATED_STYLE = "-fx-open-tab-animation: NONE; -fx-close-tab-animation: NONE;";

	private EventHandler<MouseEvent> mouseHandler;
	private BiConsumer<PTabItem, Point2D> onDragStart;
	private BiConsumer<PTabItem, Point2D> onDrag;
	private BiConsumer<PTabItem, Point2D> onDrop;
	private Consumer<PTabItem> onClose;

	private PXTabFolderStyle style = PXTabFolderStyle.UNDERLINE;

	private int tabSpacing = 0;
	private int tabPadding = 10;
	private boolean tabsCentered = false;
	private double tabScale = 0;
	private boolean lightFill = false;
	private boolean headerVisible = true;
	private boolean menuVisible = true;
	private boolean breadcrumbMode = false;

	public PTabFolder() {

		super();

		// Close starts enabled, and the folder starts with the close style class.
		closeEnabled = new SimpleBooleanProperty();
		closeEnabled.setValue(true);
		hovered.set(false);
		this.getStyleClass().add(PXTabFolderStyle.UNDERLINE.name());
		this.getStyleClass().add(CLOSE_STYLE_CLASS);

		// close
		this.tabClosingPolicyProperty().addListener(new ChangeListener<TabClosingPolicy>() {
			
			@Override
			public void changed(ObservableValue<? extends TabClosingPolicy> value, TabClosingPolicy oldPolicy,
					TabClosingPolicy newPolicy) {

				// ALL_TABS and SELECTED_TAB keep the close style class, added only once; any other
				// policy removes it.
				if(newPolicy.equals(TabClosingPolicy.ALL_TABS) || newPolicy.equals(TabClosingPolicy.SELECTED_TAB)){
					if(!getStyleClass().contains(CLOSE_STYLE_CLASS)){
						getStyleClass().add(CLOSE_STYLE_CLASS);
					}
				}else{
					closeEnabled.setValue(true);
					getStyleClass().remove(CLOSE_STYLE_CLASS);
				}
			}
			
		});

		// Hover
		hovered.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {

				// Null values are skipped, so the pseudo-class always gets a real true or false.
				if (newValue != null && newValue != oldValue)
					pseudoClassStateChanged(hoverPseudoClass, newValue);
			}
		});
	}

	/**
	 * Builds the skin and passes it every stored callback and setting, so values set before the
	 * skin existed still take effect.
	 */
	@Override
	protected Skin<?> createDefaultSkin() {
		
		PXTabPaneSkin skin = new PXTabPaneSkin(this);

		skin.setOnDragStart(onDragStart);
		skin.setOnDrag(onDrag);
		skin.setOnClose(onClose);
		skin.setOnDrop(onDrop);
		skin.setMouseHandler(mouseHandler);
		skin.setTabFolderStyle(style);
		skin.setTabPadding(tabPadding);
		skin.setTabsCentered(tabsCentered);
		skin.setTabSpacing(tabSpacing);
		skin.setTabScale(tabScale);
		skin.setHeaderVisible(headerVisible);
		skin.setMenuVisible(menuVisible);

		// Light fill applies when the style is LIGHTLY_FILL or when applyLightFill ran earlier,
		// since lightFill stays true once set.
		if (style.equals(PXTabFolderStyle.LIGHTLY_FILL) || lightFill) {
			skin.applyLightFill();
		}

		return skin;
	}
	
	/**
	 * Only stored, so a skin that already exists keeps its old padding.
	 */
	public void setTabPadding(int padding){
		tabPadding = padding;
	}

	/**
	 * Forwards the value to a live skin and requests layout so the headers are placed again.
	 */
	public void setTabsCentered(boolean value) {
		tabsCentered = value;

		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).setTabsCentered(value);;
		}

		requestLayout();
	}
	
	/**
	 * Removes the class of every style before adding the chosen one; switching from BORDER to FILL
	 * leaves only fill-style. The skin is not told of the change.
	 */
	public void applyStyle(PXTabFolderStyle style) {
		this.style = style;
		for (PXTabFolderStyle s : PXTabFolderStyle.values())
			getStyleClass().remove(s.getClassName());
		getStyleClass().add(style.getClassName());
	}

	public boolean isCloseEnabled() {
		return closeEnabled.getValue();
	}

	public void setCloseEnabled(boolean value) {
		closeEnabled.set(value);
	}

	public BooleanProperty closeEnabledProperty() {
		return closeEnabled;
	}

	public void setHovered(boolean hovered) {
		this.hovered.set(hovered);
	}

	public boolean isHovered() {
		return hovered.get();
	}

	public ObjectProperty<Boolean> hoveredProperty() {
		return hovered;
	}

	/**
	 * Requires the skin to be set, since the nodes come from it.
	 */
	public List<Node> getHeaderNodes() {
		return ((PXTabPaneSkin) getSkin()).getHeaderNodes();
	}

	/**
	 * Null handlers are ignored here and in the other handler setters, so a handler cannot be
	 * cleared this way once it is set. A non-null handler is kept for later skins and is forwarded
	 * to a live one.
	 */
	public void setMouseHandler(EventHandler<MouseEvent> handler) {

		if(handler != null){
			mouseHandler = handler;
			if(getSkin() != null){
				((PXTabPaneSkin) getSkin()).setMouseHandler(handler);
			}
		}
	}

	public void setOnDragStart(BiConsumer<PTabItem, Point2D> handler) {
		if(handler != null){
			onDragStart = handler;

			if(getSkin() != null){
				((PXTabPaneSkin) getSkin()).setOnDragStart(handler);
			}
		}
	}

	public void setOnDrag(BiConsumer<PTabItem, Point2D> handler) {

		if(handler != null){
			onDrag = handler;

			if(getSkin() != null){
				((PXTabPaneSkin) getSkin()).setOnDrag(handler);
			}
		}
	}

	public void setOnClose(Consumer<PTabItem> handler) {

		if(handler != null){
			onClose = handler;
			if(getSkin() != null)
				((PXTabPaneSkin) getSkin()).setOnClose(handler);;
		}
	}

	public void setOnDrop(BiConsumer<PTabItem, Point2D> handler) {
		if(handler != null){
			onDrop = handler;

			if(getSkin() != null)
				((PXTabPaneSkin) getSkin()).setOnDrop(handler);
		}
	}

	/**
	 * Like the padding, only stored for the next skin.
	 */
	public void setTabSpacing(int space){
		tabSpacing = space;
	}

	/**
	 * Only a tab added to an empty folder gets the first style class, and tabs added through
	 * getTabs directly get none.
	 */
	public void addTab(Tab tab) {

		if(getTabs().isEmpty()){
			tab.getStyleClass().add("first");
		}
		getTabs().add(tab);
	}

	public void setTabScale(double ammount){
		tabScale = ammount;
		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).setTabScale(ammount);
		}
	}

	/**
	 * Hides or shows the row of tab headers; a hidden row takes no room, and the tabs are then
	 * selected through the selection model only.
	 */
	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).setHeaderVisible(visible);
		}
	}

	/**
	 * Hides or shows the button that lists the tabs in a menu when they do not fit.
	 */
	public void setMenuVisible(boolean visible) {
		menuVisible = visible;
		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).setMenuVisible(visible);
		}
	}

	public void applyLightFill() {
		lightFill = true;
		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).applyLightFill();
		}
	}

	/**
	 * Turns the skin's grow animation of opened and closed tabs on or off.
	 */
	public void setAnimated(boolean animated) {
		// Any earlier copy is stripped first, so repeated calls never stack it. A style of "-fx-x:
		// 1;" gains NOT_ANIMATED_STYLE when animated is false and returns to "-fx-x: 1;" when it
		// is true.
		String style = getStyle() == null ? "" : getStyle().replace(NOT_ANIMATED_STYLE, "");
		setStyle(animated ? style : style + NOT_ANIMATED_STYLE);
	}

	/**
	 * Applies the folder's style to a skin already created (setters before the skin only store it).
	 */
	public void applyFolderStyle() {
		applyStyle(style);
		if(getSkin() != null){
			((PXTabPaneSkin) getSkin()).setTabFolderStyle(style);
		}
		requestLayout();
	}

	/**
	 * Drops the sizes the header area and the tab headers computed, so the next layout measures
	 * them again.
	 */
	public void forceClearSizeCache() {
		// Header areas are invalidated first, then each tab node that is a Parent, and then the
		// folder itself.
		for (Node node : lookupAll(".tab-header-area")) {
			((Parent) node).requestLayout();
		}
		for (Node node : lookupAll(".tab")) {
			if (node instanceof Parent) {
				((Parent) node).requestLayout();
			}
		}
		requestLayout();
	}

	/**
	 * In breadcrumb mode the folder carries the :breadcrumb pseudo-class.
	 */
	public void setBreadcrumbMode(boolean breadcrumbMode) {
		this.breadcrumbMode = breadcrumbMode;
		pseudoClassStateChanged(BREADCRUMB_PSEUDO_CLASS, breadcrumbMode);
	}

	public boolean isBreadcrumbMode() {
		return breadcrumbMode;
	}
}
