/*
 * Tab pane skin built on the stock TabPaneSkin: each layout pass finds the tab header nodes
 * through CSS lookups, gives each new header one mouse handler, and sets its padding, offset,
 * scale and close button. A close is detected in two steps: a tab's close request stores it in
 * closing, and only that tab's later removal from the tab list calls onClose. The header area can
 * be collapsed to zero height, and the tabs menu button hidden, while the header area's own wish
 * to show that button is kept for later. The setters store values and request a layout, so their
 * effect appears on the next layout pass.
 */
package com.synezo.pcontrols.ptabfolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.skin.TabPaneSkin;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

/**
 * The tab folder's skin: the stock TabPaneSkin, whose tab headers report drags, drops, mouse events
 * and closes to the folder's handlers, and take the folder's padding, spacing, scale and style.
 */
public class PXTabPaneSkin extends TabPaneSkin {

	static final String LIGHT_FILL_STYLE_CLASS = "light-fill";
	static final String CENTERED_STYLE_CLASS = "tabs-centered";

	private BiConsumer<PTabItem, Point2D> onDragStart;
	private BiConsumer<PTabItem, Point2D> onDrag;
	private BiConsumer<PTabItem, Point2D> onDrop;
	private Consumer<PTabItem> onClose;
	private EventHandler<MouseEvent> mouseHandler;

	/**
	 * Padding is set on the left and right of each header, in pixels; a scale of 0 leaves the
	 * header's scale untouched.
	 */
	private int tabPadding = 10;
	private int tabSpacing = 0;
	private double tabScale = 0;
	private boolean headerVisible = true;
	private boolean menuVisible = true;
	private Node menuButton;
	private boolean menuButtonShown;
	private boolean hidingMenu;

	/**
	 * Headers that already carry the mouse handler, so repeated layout passes do not add it again.
	 */
	private final List<Node> wiredHeaders = new ArrayList<>();
	/** The tab whose close was requested: its removal from the folder is its close. */
	private Tab closing;
	/**
	 * The close request comes before the tab leaves the list; this marks which removal is a close.
	 */
	private final EventHandler<Event> closeRequestHandler = event -> closing = (Tab) event.getSource();

	public PXTabPaneSkin(TabPane tabPane) {
		super(tabPane);
		// The list listener only sees tabs added later, so tabs present now get the handler here.
		for (Tab tab : tabPane.getTabs()) {
			tab.addEventHandler(Tab.TAB_CLOSE_REQUEST_EVENT, closeRequestHandler);
		}
		tabPane.getTabs().addListener((ListChangeListener<Tab>) change -> {
			while (change.next()) {
				for (Tab tab : change.getAddedSubList()) {
					tab.addEventHandler(Tab.TAB_CLOSE_REQUEST_EVENT, closeRequestHandler);
				}
				for (Tab tab : change.getRemoved()) {
					// Removals of any other tab, such as a move to another folder, do not call
					// onClose.
					if (tab == closing) {
						closing = null;
						if (onClose != null && tab instanceof PTabItem) {
							onClose.accept((PTabItem) tab);
						}
					}
				}
			}
		});
	}

	/**
	 * The header node of each tab, in the order of the tabs.
	 */
	public List<Node> getHeaderNodes() {
		List<Node> headers = new ArrayList<>();
		Region area = headerArea();
		if (area == null) {
			return headers;
		}
		for (Node node : area.lookupAll(".tab")) {
			// Only nodes whose parent has the headers-region class count, so other nodes with the
			// tab class are left out.
			if (node.getParent() != null && node.getParent().getStyleClass().contains("headers-region")) {
				headers.add(node);
			}
		}
		return headers;
	}

	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		// Runs before the stock layout so the header area's fixed heights apply in this same pass.
		applyHeaderVisible();
		super.layoutChildren(x, y, w, h);
		List<Node> headers = getHeaderNodes();
		for (int i = 0; i < headers.size(); i++) {
			Node header = headers.get(i);
			if (!wiredHeaders.contains(header)) {
				wireHeader(header);
				wiredHeaders.add(header);
			}
			if (header instanceof Region) {
				((Region) header).setPadding(new Insets(0, tabPadding, 0, tabPadding));
			}
			// Translation moves headers without changing layout; with spacing 4, the third header
			// shifts 8 pixels.
			header.setTranslateX(i * tabSpacing);
			Tab tab = tabOf(header);
			Node closeButton = header.lookup(".tab-close-button");
			if (tab instanceof PTabItem && closeButton != null && !((PTabItem) tab).isForceSaveCloseArea()) {
				closeButton.setVisible(false);
				// Unmanaged as well as hidden, so the button takes no room in the header.
				closeButton.setManaged(false);
			}
			if (tabScale > 0) {
				header.setScaleX(tabScale);
				header.setScaleY(tabScale);
			}
		}
	}

	/**
	 * The header area of the folder itself (not of a folder in its content): the skin's child
	 * holding the tab headers and the tabs menu button.
	 */
	private Region headerArea() {
		for (Node child : getChildren()) {
			if (child.getStyleClass().contains("tab-header-area")) {
				return (Region) child;
			}
		}
		return null;
	}

	/**
	 * A hidden header takes no height, so the selected tab's content fills the folder; the tabs
	 * menu button is hidden while the menu is off, whenever the header area would show it.
	 */
	private void applyHeaderVisible() {
		Region header = headerArea();
		if (header == null) {
			return;
		}
		header.setVisible(headerVisible);
		// USE_COMPUTED_SIZE gives the header area back its natural height when shown again.
		double size = headerVisible ? Region.USE_COMPUTED_SIZE : 0;
		header.setMinHeight(size);
		header.setPrefHeight(size);
		header.setMaxHeight(size);
		Node button = header.lookup(".control-buttons-tab");
		if (button == null) {
			return;
		}
		// A listener is added once for each new button node the header area creates.
		if (menuButton != button) {
			// The header area shows the button when the tabs do not fit; that wish is kept, so
			// turning the menu back on restores it.
			menuButton = button;
			menuButtonShown = button.isVisible();
			button.visibleProperty().addListener((ov, wasVisible, visible) -> {
				// The hidingMenu guard skips changes made by this method itself, so only the
				// header area's own changes are recorded as its wish.
				if (!hidingMenu) {
					menuButtonShown = visible;
					applyHeaderVisible();
				}
			});
		}
		hidingMenu = true;
		// Example: with the menu off and the tabs overflowing, the button is hidden but
		// menuButtonShown stays true, so turning the menu on shows it again.
		button.setVisible(menuVisible && menuButtonShown);
		hidingMenu = false;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		applyHeaderVisible();
		getSkinnable().requestLayout();
	}

	public void setMenuVisible(boolean visible) {
		menuVisible = visible;
		applyHeaderVisible();
		getSkinnable().requestLayout();
	}

	private Tab tabOf(Node header) {
		List<Node> headers = getHeaderNodes();
		// The tab is the one at the same index as its header; an unknown header gives null.
		int index = headers.indexOf(header);
		List<Tab> tabs = getSkinnable().getTabs();
		return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
	}

	private void wireHeader(Node header) {
		// A one-element array lets the lambda keep a drag flag for this header across events.
		final boolean[] dragging = { false };
		header.addEventHandler(MouseEvent.ANY, event -> {
			if (mouseHandler != null) {
				// The general mouse handler sees every event first, including those of tabs that
				// are not PTabItems.
				mouseHandler.handle(event);
			}
			Tab tab = tabOf(header);
			if (!(tab instanceof PTabItem)) {
				return;
			}
			PTabItem item = (PTabItem) tab;
			if (item.getDragHandler() != null) {
				((EventHandler<MouseEvent>) item.getDragHandler()).handle(event);
			}
			Point2D point = new Point2D(event.getSceneX(), event.getSceneY());
			if (event.getEventType() == MouseEvent.MOUSE_DRAGGED) {
				// The first drag event reports a drag start and later ones report drags; a press
				// and release without a drag reports nothing.
				if (!dragging[0]) {
					dragging[0] = true;
					if (onDragStart != null) {
						onDragStart.accept(item, point);
					}
				} else if (onDrag != null) {
					onDrag.accept(item, point);
				}
			} else if (event.getEventType() == MouseEvent.MOUSE_RELEASED && dragging[0]) {
				dragging[0] = false;
				if (onDrop != null) {
					onDrop.accept(item, point);
				}
			}
		});
	}

	public void setOnDragStart(BiConsumer<PTabItem, Point2D> handler) {
		onDragStart = handler;
	}

	public void setOnDrag(BiConsumer<PTabItem, Point2D> handler) {
		onDrag = handler;
	}

	public void setOnDrop(BiConsumer<PTabItem, Point2D> handler) {
		onDrop = handler;
	}

	public void setOnClose(Consumer<PTabItem> handler) {
		onClose = handler;
	}

	public void setMouseHandler(EventHandler<MouseEvent> handler) {
		mouseHandler = handler;
	}

	public void setTabFolderStyle(PXTabFolderStyle style) {
		for (PXTabFolderStyle s : PXTabFolderStyle.values()) {
			// Every folder style class is removed first, so only the one given remains.
			getSkinnable().getStyleClass().remove(s.getClassName());
		}
		getSkinnable().getStyleClass().add(style.getClassName());
	}

	public void setTabPadding(int padding) {
		tabPadding = padding;
		getSkinnable().requestLayout();
	}

	public void setTabSpacing(int spacing) {
		tabSpacing = spacing;
		getSkinnable().requestLayout();
	}

	public void setTabScale(double scale) {
		tabScale = scale;
		getSkinnable().requestLayout();
	}

	public void setTabsCentered(boolean centered) {
		getSkinnable().getStyleClass().remove(CENTERED_STYLE_CLASS);
		if (centered) {
			getSkinnable().getStyleClass().add(CENTERED_STYLE_CLASS);
		}
	}

	public void applyLightFill() {
		if (!getSkinnable().getStyleClass().contains(LIGHT_FILL_STYLE_CLASS)) {
			getSkinnable().getStyleClass().add(LIGHT_FILL_STYLE_CLASS);
		}
	}
}
