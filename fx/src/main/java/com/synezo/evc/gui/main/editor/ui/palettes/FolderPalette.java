/*
 * Adds a toolbar to the properties pane with a new item button, a new folder button and one move
 * button for each folder move direction. The new folder and move buttons act on the tree palette
 * given to setDataSource and run their operations as compound commands on the application's
 * command stack. The new item button runs a Runnable supplied by the caller. refresh builds the
 * toolbar, so setNewItemTooltip and setNewFolderDisabled work only after it has run.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.gui.folders.MoveFolderToDirectionOperation;
import com.synezo.evc.operations.gui.folders.CreateFolderOperation;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class FolderPalette extends PropertiesPane{

	/**
	 * Key of the button property that holds the folder move direction
	 */
	private static final String DIRECTION_PROPERTY_KEY = "FOLDER_BUTTON_DIRECTION_PROPERTY";
	
	private HorizontalToolbar toolbar;
	
	private IconButton newItemButton;
	private IconButton newFolderButton; 
 
	/**
	 * Must be set before any button is pressed, because the handlers read it at click time.
	 */
	AbstractTreePalette<?> dataSource;
	
	/**
	 * Does nothing until setOnNewItem replaces it.
	 */
	private Runnable newItemAction = () -> {  };
	
	public void setDataSource(AbstractTreePalette<?> treePalette) {
		this.dataSource = treePalette;
	}

	@Override
	public void refresh() {
		// Each call builds a new toolbar and new buttons and adds them to the children.
		super.refresh();
		
		HBox.setHgrow(this, Priority.ALWAYS);
		toolbar = ComponentFactory.create(HorizontalToolbar.class);
		// Bound so the toolbar keeps the palette's width.
		toolbar.prefWidthProperty().bind(widthProperty());
		toolbar.getStyleClass().add("folder-palette-toolbar");
		
		toolbar.setSectionSpacing(1, HPos.LEFT);
		toolbar.setSectionSpacing(3, HPos.RIGHT);
		
		newItemButton = ComponentFactory.create(IconButton.class);
		newFolderButton = ComponentFactory.create(IconButton.class);
		
		newItemButton.setSize(IconButtonSize.MEDIUM);
		newFolderButton.setSize(IconButtonSize.MEDIUM);
		
		newItemButton.addImageStyle(ImageResources.NEW_ITEM_ICON.name());
		newFolderButton.addImageStyle(ImageResources.NEW_FOLDER_ICON.name());
		
		getChildren().add(toolbar);
		
		toolbar.addAllToSection(Arrays.asList(newItemButton, newFolderButton),HPos.LEFT);
		// the selected item's move buttons: up, down, out of its folder, into the folder above it
		for (MoveFolderToDirectionOperation.FOLDER_MOVE_DIRECTION direction : MoveFolderToDirectionOperation.FOLDER_MOVE_DIRECTION.values()) {
			IconButton moveButton = ComponentFactory.create(IconButton.class);
			moveButton.setSize(IconButtonSize.MEDIUM);
			// The icon constant is looked up by name, so each direction X needs an ARROW_X_ICON
			// entry or valueOf throws IllegalArgumentException.
			moveButton.addImageStyle(ImageResources.valueOf("ARROW_" + direction.name() + "_ICON").name());
			// Stores the direction on the button itself so the handler can read it from the event
			// source.
			moveButton.getProperties().put(DIRECTION_PROPERTY_KEY, direction);
			moveButton.setOnAction(createDirectionHandler());
			toolbar.addToSection(moveButton, HPos.RIGHT);
		}
		
		wireButtons();
		
	}
	
	public void setOnNewItem(Runnable action) {
		this.newItemAction = action;
	}

	public HorizontalToolbar getToolbar() {
		return toolbar;
	}
	
	private AbstractFolder getSelectedFolder() {
		// Returns a folder only when exactly one item is selected, and that item must be an
		// AbstractFolder or the cast fails. Zero or several selected items give null.
		List<?> selectedItems = dataSource.getSelectedItems2();
		
		if(selectedItems.size() == 1) {
			return (AbstractFolder) selectedItems.get(0);
		}
		return null;
	}
	
	/**
	 * Handler for the folder move buttons; the direction is read from the button's properties.
	 */
	private  EventHandler<ActionEvent> createDirectionHandler() {
		
		EventHandler<ActionEvent> event = (e) -> {
			Node buttonSource = (Node) e.getSource();
			CompoundCommand compoundCommand = new CompoundCommand();
			
			if ( buttonSource != null && buttonSource.getProperties().get(DIRECTION_PROPERTY_KEY) != null ) {
				MoveFolderToDirectionOperation.FOLDER_MOVE_DIRECTION direction = (MoveFolderToDirectionOperation.FOLDER_MOVE_DIRECTION) buttonSource.getProperties().get(DIRECTION_PROPERTY_KEY);
				
				// The folder is read at click time, so it follows the current tree selection.
				// Without exactly one selected item, the operation gets null.
				MoveFolderToDirectionOperation moveOperation = new MoveFolderToDirectionOperation(getSelectedFolder(), direction);
				
				compoundCommand.addOperation(moveOperation);
			}
			
			// Executed even when no direction was found; the command then holds no operation.
			Application.instance.getCommandStack().execute(compoundCommand);
		};
		return event;
	}
	
	
	private void wireButtons() {
		newItemButton.setOnAction((event) -> {
			newItemAction.run();
		});
		
		newFolderButton.setOnAction(event -> {
			// New folders always go under the data source's root folder, whatever is selected.
			CreateFolderOperation operation = new CreateFolderOperation(dataSource.getRootFolder());
			Application.instance.getCommandStack().execute(new CompoundCommand(operation));
		});
		
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(Messages.getMessage("CanvasPalette.newfolder"));
		newFolderButton.setTooltip(tooltip);
	}
	
	public void setNewItemTooltip(String text){
		// Requires refresh to have created newItemButton.
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(text);
		newItemButton.setTooltip(tooltip);
	}
	
	public void setNewFolderDisabled(boolean disabledFlag) {
		newFolderButton.setDisable(disabledFlag);
	}
	
}
