/*
 * Shows a combo box of a TabbedBox's tab panels and an add-panel button in a fixed 118x30 bar
 * placed over the anchored item, and keeps the combo's selection and the model's active panel in
 * step. setPanelModel has to come before the visual is built, since isEditable reads the model,
 * and it subscribes to the model until doDeactivate. A pick in the combo runs selectPanel, and
 * model events come back through handleChange. The updating flag is raised while refresh and
 * handleChange select entries themselves, so the combo listener skips those selections. Layout
 * changes of the anchorage's visual trigger a refresh through boundsListener.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.PanelSelectionMonitor;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.GefColors;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.IAnchoredHandle;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.operations.gui.ActivatePanel;
import com.synezo.evc.operations.widgets.create.NewTabOperation;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class PanelSelectorPart extends AnchoredHandlePart<HBox> implements PropertyChangeListener, CursorProvider, IAnchoredHandle {

	/**
	 * Bar size in pixels: left padding 6 + combo 84 + spacing 3 + button 20 + right padding 5 adds
	 * up to the 118 width.
	 */
	private static final double width = 118;
	private static final double height = 30;
	private Provider<? extends IGeometry> geometryProvider;
	private TabbedBox panelModel;
	private javafx.scene.control.ComboBox<TabPanel> comboBox;
	/**
	 * Shared by all instances and loaded on first use by loadIcon.
	 */
	private static Image icon;
	private boolean updating = false;
	/**
	 * True while the pointer is over the combo or the add button; getCursor then stops returning
	 * the move cursor.
	 */
	private boolean hovering = false;
	/**
	 * Added to and removed from the anchorage visual's layout bounds in the attach and detach
	 * methods below.
	 */
	private ChangeListener<Bounds> boundsListener = (observable, oldValue, newValue) -> refreshVisual();

	@Override
	protected HBox doCreateVisual() {
		HBox hbox = new HBox();
		hbox.setAlignment(Pos.CENTER_LEFT);

		Pane addPanelButton = null;

		final ToolStateModel editPart = getViewer().getAdapter(ToolStateModel.class);
		// BOTON ADD PANEL (solo si es editor)
		addPanelButton = new Pane();
		addPanelButton.setMaxSize(20, 20);

		// The add pane is always put in the bar, but it only gets its icon and handlers when
		// dynamic-panel creation is enabled, a ToolStateModel exists, the model is unlocked and
		// one of the three selection tools is requested; otherwise it stays empty.
		if (GefContext.getInstance().getCreationTypes().contains(CreationModel.CreationModelType.DYNAMIC_PANEL) && editPart != null)
			if (isEditable() && (editPart.getRequestedTool().equals(ToolType.SELECTION_TOOL) || editPart.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL)
					|| editPart.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL))) {
				ImageView panelImage = new ImageView(loadIcon());
				panelImage.setFitWidth(20);
				panelImage.setFitHeight(20);
				addPanelButton.getChildren().add(panelImage);
				addPanelButton.setOnMouseClicked((e) -> {
					if (panelModel != null) {
						// Does nothing without a model; otherwise the new tab is created by
						// running NewTabOperation through GefContext's operations.
						NewTabOperation command  = new NewTabOperation(panelModel);
						GefContext.getOperations().execute(command);
					}

				});
				addPanelButton.setOnMouseEntered((e) -> {
					setHovering(true);
				});

				addPanelButton.setOnMouseExited((e) -> {
					setHovering(false);
				});
			}

		hbox.setBackground(new Background(new BackgroundFill(GefColors.PANEL_SELECTOR_BACKGROUND, null, null)));
		hbox.getChildren().addAll(getComboBox());

		if (addPanelButton != null)
			hbox.getChildren().addAll(addPanelButton);

		hbox.setPadding(new Insets(0, 5, 0, 6));
		hbox.setSpacing(3);
		installFocusHandler(hbox);
		return hbox;
	}

	@Override
	protected void doRefreshVisual(HBox visual) {
		// geometryProvider must be set before the first refresh; a null geometry leaves the bar
		// where it was.
		IGeometry sh = (IGeometry) geometryProvider.get();
		if (sh == null)
			return;

		updating = true; // Used to avoid calling the event when we update the
							// panel.

		visual.setPrefHeight(height);
		visual.setPrefWidth(width);

		IGeometry geometryLocal = NodeUtils.sceneToLocal(visual.getParent(), sh);
		Rectangle rectangleLocal = new Rectangle(0, 0, width, height);

		// Old transforms are cleared so each refresh places the bar from scratch instead of
		// stacking on the previous placement.
		visual.getTransforms().clear();

		// Places the fixed 118x30 rectangle relative to the anchored geometry, both in the
		// parent's local coordinates, with zero extra offsets.
		visual.getTransforms().addAll(GeometryUtils.getLabelTransforms(rectangleLocal, geometryLocal, 0, 0));

		// Done while updating is true, so the listener does not treat it as a user choice.
		getComboBox().getSelectionModel().select(getSelectedPanel());

		updating = false;
	}

	public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
		this.geometryProvider = geometryProvider;
	}

	/**
	 * Filling the items builds the combo on first use, and that reads panelModel, so the field is
	 * assigned first.
	 */
	public void setPanelModel(TabbedBox panelModel) {
		this.panelModel = panelModel;

		reloadItems();

		panelModel.addListener(this);
	}

	private void reloadItems() {
		// Replaces the whole list, so the entries match getTabs in order and panels that were
		// removed disappear.
		this.getComboBox().getItems().clear();
		this.getComboBox().getItems().addAll(this.panelModel.getTabs());
	}

	@Override
	protected void doDeactivate() {
		panelModel.removeListener(this);
		super.doDeactivate();
	}

	/**
	 * Built on the first call, whichever of doCreateVisual and setPanelModel comes first.
	 */
	protected javafx.scene.control.ComboBox<TabPanel> getComboBox() {
		if (comboBox == null)
			createComboBox();
		return comboBox;
	}

	private void createComboBox() {

		comboBox = new ComboBox<TabPanel>();
		comboBox.getStyleClass().addAll("GEFCombo");
		comboBox.setPrefWidth(84);
		comboBox.setMaxHeight(18);

		Callback<ListView<TabPanel>, ListCell<TabPanel>> cellFactory = (s) -> {
			return new PanelListCell(PanelSelectorPart.this);
		};

		// The button cell shows the chosen panel the same way the dropdown rows do; the factory
		// ignores its list view argument, so null is passed.
		comboBox.setButtonCell(cellFactory.call(null));

		comboBox.setCellFactory(cellFactory);

		// Hover tracking is only installed when the model is unlocked, the only case where
		// getCursor can return the move cursor.
		if (isEditable()) {
			comboBox.setOnMouseEntered((e) -> {
				setHovering(true);
			});

			comboBox.setOnMouseExited((e) -> {
				setHovering(false);
			});
		}

		comboBox.getSelectionModel().selectedItemProperty().addListener((o, oldItem, newItem) -> {
			// Acts only on selections made while updating is false, and only once the part is in a
			// viewer.
			if (panelModel != null && !updating && getViewer() != null) {
				TabPanel panel = newItem;
				if (panel != null) {
					selectPanel(panel);
					if (getViewer() != null) {
						// Exact class check, so subclasses of LayoutViewer do not fire the
						// snapshot event.
						if (getViewer().getClass().equals(LayoutViewer.class)) {
							panel.getDynamicPanel().firePropertyChange("p_canvas_snapshot", null, null);
						}
						// Assumes the viewer has a PanelSelectionMonitor adapter.
						PanelSelectionMonitor monitor = getViewer().getAdapter(PanelSelectionMonitor.class);
						monitor.setSelected(panel);
					}
				}
			}

		});
	}

	private boolean isEditable() {
		return !panelModel.isLocked();
	}

	private void selectPanel(TabPanel newValue) {

		// The root viewer changes the panel through an operation; other viewers only switch the
		// shown panel of their ActionItemPart2.
		if (getViewer() == GefContext.getRootViewer()) {
			GefContext.getOperations().perform(new ActivatePanel(panelModel, newValue));
		} else {
			// Firing _showPanel makes each selector listening on the model reselect the active
			// item of its own viewer's ActionItemPart2 in handleChange.
			IContentPart cp = (IContentPart) getViewer().getContentPartMap().get(panelModel);
			if (cp != null) {
				ActionItemPart2 panel = (ActionItemPart2) cp;
				panel.setActiveItem(newValue);
				panelModel.firePropertyChange("_showPanel", null, newValue);
			}
		}

	}

	private TabPanel getSelectedPanel() {
		// The root viewer uses the model's active tab; other viewers use their ActionItemPart2's
		// active item and keep the model's tab when no content part is mapped.
		TabPanel selected = panelModel.getActiveTab();

		if (!(getViewer() == GefContext.getRootViewer())) {
			IContentPart cp = (IContentPart) getViewer().getContentPartMap().get(panelModel);
			if (cp != null) {
				ActionItemPart2 panel = (ActionItemPart2) cp;
				selected = panel.getActiveItem();
			}
		}

		return selected;
	}

	@Override
	public void handleChange(PropertyChangeEvent event) {
		// updating stays true for the whole handler, so the select calls below do not loop back
		// into selectPanel.
		updating = true;

		if (event.getName().equals("_activatePanel") || event.getName().equals("createTab") || event.getName().equals("_changeID")) {
			reloadItems();
			// Selection is cleared first, so the combo starts from no selection after the reload
			// before the active tab is selected.
			getComboBox().getSelectionModel().clearSelection();
			getComboBox().getSelectionModel().select(panelModel.getActiveTab());
		} else if (event.getName().equals("removeTab")) {
			reloadItems();
			getComboBox().getSelectionModel().select(panelModel.getActiveTab());
		} else if (event.getName().equals("_changeID")) {
			reloadItems();
			getComboBox().getSelectionModel().select(panelModel.getActiveTab());
		} else if (event.getName().equals("_showPanel")) {
			IContentPart cp = (IContentPart) getViewer().getContentPartMap().get(panelModel);
			if (cp != null) {
				ActionItemPart2 panel = (ActionItemPart2) cp;
				getComboBox().getSelectionModel().select(panel.getActiveItem());
			}
		}

		updating = false;
	}

	private static Image loadIcon() {
		if (icon == null)
			icon = GefContext.getInstance().getImageByKey("add_panel_icon@2x.png");
		return icon;
	}

	private void setHovering(boolean value) {
		hovering = value;
		ToolStateModel editPart = getViewer().getAdapter(ToolStateModel.class);
		if (editPart != null) {
			// Updates the canvas cursor right away for the tool currently requested.
			getViewer().getCanvas().setCursor(getCursor(editPart.getRequestedTool()));
		}
	}

	@Override
	public Cursor getCursor(ToolType type) {
		if (type.equals(ToolType.SELECTION_TOOL) || type.equals(ToolType.DIRECT_SELECTION_TOOL)) {
			// Over the combo or the add button, or when the model is locked, the tool's own cursor
			// replaces MOVE.
			if (!hovering && isEditable()) {
				return Cursor.MOVE;
			} else {
				return type.getCursor();
			}
		} 
		else
			return type.getCursor();
	}
	
	@Override
	protected void doAttachToAnchorageVisual(
			IVisualPart<? extends Node> anchorage, String role) {
		super.doAttachToAnchorageVisual(anchorage, role);
		
		// Lets the bar follow when the anchored item's visual changes its layout bounds.
		if (anchorage != null && anchorage.getVisual() != null)
			anchorage.getVisual().layoutBoundsProperty().addListener(boundsListener);
	}
	@Override
	protected void doDetachFromAnchorageVisual(
			IVisualPart<? extends Node> anchorage, String role) {
		// Removed before the superclass detaches, so this anchorage no longer triggers refreshes
		// of the part.
		if (anchorage != null && anchorage.getVisual() != null)
			anchorage.getVisual().layoutBoundsProperty().removeListener(boundsListener);
		super.doDetachFromAnchorageVisual(anchorage, role);
	}
}
