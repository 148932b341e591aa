/*
 * Shows canvases as a grid of GridViewerItem2 tiles, kept in itemsByUuid so that each uuid maps to
 * one tile. showCanvases fills the grid and starts listening to the project model. handleChange
 * then adds, renames or removes tiles in response to model and canvas events, matching the names
 * given to setEventNames. Selection exists only as the "selected" style class, which
 * updateSelectionStyle moves and the key handler reads back to run a delete command for the
 * selected canvas. Click handling is optional and can be set before or after tiles exist.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.google.inject.Inject;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.BaseDeleteOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;

public class CanvasGridPalette extends FlowPalette implements CanvasChangeListener{
	
	/**
	 * Read when each tile is created, so disableItemSelection must run before tiles are added to
	 * turn off their context menus. It also stops finishSetup from enabling the keys.
	 */
	protected boolean selectable=true;
	
	protected Consumer<AbstractCanvas> onItemClicked;
	
	/**
	 * Property names that handleChange matches for additions and removals. Set them with
	 * setEventNames before model events arrive.
	 */
	protected String addEventName = "";
	protected String removeEventName = "";
	
	@Inject
	protected HashMap<String,GridViewerItem>  itemsByUuid;
	
	public CanvasGridPalette() {
		// keyHandler is already set here, because instance field initializers run before the
		// constructor body even when declared below it.
		setOnKeyPressed(keyHandler);
	}
	
	EventHandler<KeyEvent> keyHandler = (event) -> {
		// Acts only when a tile carries the "selected" class and has a canvas. Other keys are
		// ignored.
		GridViewerItem2 selectedItem = findSelectedItem();
		if(selectedItem != null && selectedItem.getCanvas3() != null) {
			if(event.getCode().equals(KeyCode.BACK_SPACE) || event.getCode().equals(KeyCode.DELETE)) {
				// Canvas types without a delete operation give null, and the key press then does
				// nothing.
				BaseDeleteOperation operation = createDeleteOperation(selectedItem.getCanvas3());
				if(operation!=null) {
					// The operation is wrapped in a CompoundCommand and run through the
					// application's command stack.
					Application.instance.getCommandStack().execute(new CompoundCommand(operation));
				}
			}
		}
	};
	
	/**
	 * If more than one tile carries "selected", whichever the map yields first wins.
	 */
	private GridViewerItem2 findSelectedItem() {
		for(GridViewerItem item:itemsByUuid.values()) {
			if(item instanceof GridViewerItem2) {
				if(item.getStyleClass().contains("selected")){
					return (GridViewerItem2) item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Shows the given canvases on the palette.
	 */
	public void showCanvases(List<AbstractCanvas> canvases, EVCProjectModel model) {
		
		this.model = model;
		// Needed so handleChange receives this model's add and remove events.
		model.addListener(this);
		
		flowPane.getChildren().clear();
		// Both the nodes and the map are cleared, so a canvas shown earlier is added again rather
		// than skipped.
		itemsByUuid.clear();
		
		for (AbstractCanvas canvas : canvases) {
			addItem((ModelElement) canvas);
		}
	}
	
	/**
	 * Adds the canvases that are not yet on the palette
	 */
	public void addMissingCanvases(List<AbstractCanvas> canvases){
		for (AbstractCanvas canvas : canvases) {
			// Canvases whose uuid already has a tile are skipped, so repeated add events create no
			// duplicates.
			if(!itemsByUuid.containsKey(canvas.getUuid())){
				addItem((ModelElement) canvas);
			}
		}
	}
	
	protected void addItem(ModelElement canvas){
    	// Created as GridViewerItem2 because the other methods cast tiles to that type.
    	GridViewerItem item = ComponentFactory.create(GridViewerItem2.class);
    	
    	((GridViewerItem2) item).setContextMenuEnabled(selectable);
    	
		item.setCanvas(canvas);
		
		item.setMaxHeight(140);
		item.setMaxWidth(134);
		
		flowPane.getChildren().add(item);
		// Wires a click handler only if one is already set. setOnItemClicked covers tiles added
		// before that.
		attachClickHandler(item);
		
		// Keyed by uuid so later events can find the tile.
		itemsByUuid.put(canvas.getUuid(),item);
		
		// Needed so rename events, whose source is the canvas, reach handleChange.
		canvas.addListener(this);
	}
	
	protected void attachClickHandler(GridViewerItem gridViewerItem) {
		if (onItemClicked != null) {
			gridViewerItem.setOnMouseClicked(e -> {
				if (e.getButton().equals(MouseButton.PRIMARY)) {
					onItemClicked.accept(((GridViewerItem2) gridViewerItem).getCanvas3());
				}
			});
		}
	}

	public void setOnItemClicked(Consumer<AbstractCanvas> onItemClicked) {
		this.onItemClicked = onItemClicked;
		

		// Replaces the click handler on every existing tile, so a later call overrides earlier
		// ones.
		itemsByUuid.values().forEach(gridViewerItem -> {
			gridViewerItem.setOnMouseClicked(e -> {
				if (e.getButton().equals(MouseButton.PRIMARY)) {
					onItemClicked.accept(((GridViewerItem2) gridViewerItem).getCanvas3());
				}
			});
		});
	}
	
	public void disableItemSelection() {
		this.selectable=false;
	}
	
	
	public void updateSelectionStyle(ObservableValue<? extends AbstractCanvas> value,AbstractCanvas oldItem, AbstractCanvas newItem){
		// Both checks tolerate null values and uuids with no tile. For example, moving from canvas
		// A to canvas B removes "selected" from A's tile and adds it to B's.
		if(oldItem!=null && itemsByUuid.get(oldItem.getUuid())!=null){
			itemsByUuid.get(oldItem.getUuid()).getStyleClass().remove("selected");
		}
		if(newItem!=null && itemsByUuid.get(newItem.getUuid())!=null){
			itemsByUuid.get(newItem.getUuid()).getStyleClass().add("selected");
		}
	}

	public HashMap<String, GridViewerItem> getItemsByUuid() {
		return itemsByUuid;
	}
	
	@Override
	public void clearPalette() {
		super.clearPalette();
		onItemClicked = null;
		setOnKeyPressed(null);
		setOnItemClicked(null);
		itemsByUuid.clear();
	}
	
	public void enableClickHandler(Consumer<AbstractCanvas> canvasConsumer) {
	    setOnItemClicked(canvasConsumer);
	    setOnKeyPressed(keyHandler);
	}

	@Override
	public void handleChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equals(addEventName)){
			// The added canvas arrives as the event's new value and goes through the same uuid
			// check as addMissingCanvases.
			addMissingCanvases(Arrays.asList((AbstractCanvas)event.getNewValue()));
		}
		else if(event.getPropertyName().equals("_changeID") ||
				event.getPropertyName().equals("renameFolder")) {
			// For rename events the canvas is the event source, which is why addItem registers
			// this palette on each canvas.
			AbstractCanvas c = (AbstractCanvas) event.getSource();
			GridViewerItem2 item = ((GridViewerItem2)itemsByUuid.get(c.getUuid()));
			if(item!=null) {
				item.setNameText(c.getName());
			}
		}
		else if(event.getPropertyName().equals(removeEventName)) {
			// Removals carry the canvas as the old value. Both the grid node and the map entry are
			// dropped.
			AbstractCanvas c = (AbstractCanvas) event.getOldValue();
			String uuid = c.getUuid();
			flowPane.getChildren().remove(itemsByUuid.get(uuid));
			itemsByUuid.remove(uuid);
		}
	}
	
	public void setEventNames(String addEventName,String removeEventName){
		this.removeEventName = removeEventName;
		this.addEventName = addEventName;
	}
	
	private BaseDeleteOperation createDeleteOperation(AbstractCanvas canvas) {
		// Checks run in order and the first matching type wins. Any other type yields null.
		if(canvas instanceof ScreenAction) {
			return new DeleteCanvasOperation(canvas);
		}
		else if(canvas instanceof TemplateAction) {
			return new DeleteTemplateOperation(canvas);
		}
		else if(canvas instanceof Scenario) {
			return new DeleteScenarioOperation(canvas);
		}
		else if(canvas instanceof CustomComponent){
			return new DeleteCustomComponentOperation(canvas);
		}
		return null;
	}

	/**
	 * Finds a grid viewer item at the given {@code screenPoint}
	 * @param screenPoint a point in screen coordinates
	 * @return the grid viewer item at this point, or {@code null} if none
	 */
	public GridViewerItem2 findItemAt(Point2D screenPoint) {
		for(GridViewerItem item: itemsByUuid.values()){
		    // Converts each tile's local bounds to screen coordinates and returns the first tile,
		    // in map order, that contains the point.
		    if (item.localToScreen(item.getBoundsInLocal()).contains(screenPoint))
		        return (GridViewerItem2) item;
		}
		
		return null;
	}
	
    /**
     * Removes the key handler set by {@link #enableClickHandler(Consumer)}
     */
    public void disableKeys() {
        setOnKeyPressed(null);
    }

	// Passes the canvas change notification on to the selection style update
	@Override
	public void changed(ObservableValue<? extends AbstractCanvas> value, AbstractCanvas oldValue, AbstractCanvas newValue) {
		updateSelectionStyle(value, oldValue, newValue);
	}
	

	/** Lays the grid out again after its items or their selection changed. */
	public void refresh() {
		flowPane.requestLayout();
	}

	/** Turns the grid's keys on once its owner has attached its handlers (items of a selectable grid can be deleted). */
	public void finishSetup() {
		// Non-selectable grids get no key handler, so their tiles cannot be deleted from the
		// keyboard.
		if (selectable) {
			setOnKeyPressed(keyHandler);
		}
	}
}
