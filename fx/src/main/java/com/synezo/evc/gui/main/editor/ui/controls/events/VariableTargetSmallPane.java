/*
 * Displays a compact "change <variable>" marker for a VariableCase on a canvas. A wheel menu and a
 * double-click both open EventCaseFlagAction for the case's variable. bind is the entry point: it
 * stores the canvas and case, builds the controls, fills the label and then runs the base buildUI,
 * which this class extends with the double-click handler. None of the controls exist until bind
 * runs, so updateVariableLabel ignores calls made earlier.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.events.EventCaseFlagAction;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class VariableTargetSmallPane extends SelectorPane  {
	
	private VariableCase event;
	
	private ModelElement canvas;
	
	private HBox container;
	private PLabel variableLabel; 
	
	private MenuIconButton menuButton;
	private StyledTooltip variableTooltip;
	
	public VariableTargetSmallPane() {
		// Both style classes are added in the constructor, so they apply before bind builds any
		// content.
		getStyleClass().addAll("event-case-small-pane", "variable-small-pane");
	}

	/**
	 * Overrides the base reset with nothing, so the pane keeps its content.
	 */
	protected void reset() { } // NO OP
	
	/**
	 * canvas and event must be set first, because buildLayout passes them into the menu actions.
	 * Each call builds a fresh container and adds it to the pane.
	 */
	public void bind(ModelElement canvas, VariableCase event) {
		this.canvas = canvas;
		this.event = event;
		
		buildLayout();
		
		updateVariableLabel(event.getVariable());
		
		buildUI();
	}
	
	private void buildLayout() {
		container = ComponentFactory.create(HBox.class);
		container.setSpacing(3);
		container.setAlignment(Pos.CENTER_LEFT);
		container.setMinHeight(13);
		
		Region arrowOpen = ComponentFactory.create(Region.class);
		arrowOpen.getStyleClass().add("key-arrow-open");
		
		Region bracketOpen = ComponentFactory.create(Region.class);
		bracketOpen.getStyleClass().add("key-bracket-open");
		
		PLabel changeLabel = ComponentFactory.create(PLabel.class);
		changeLabel.getStyleClass().add("key-label-small");
		changeLabel.setText(Messages.getMessage("VariableTargetSmallPane.change"));
		changeLabel.setMinWidth(50);
		
		variableLabel = ComponentFactory.create(PLabel.class);
		variableLabel.getStyleClass().add("key-label-small");
		// Default text, replaced right after by updateVariableLabel in bind.
		variableLabel.setText(Messages.getMessage("VariableTargetSmallPane.anyVariable"));
		
		variableTooltip = ComponentFactory.create(StyledTooltip.class);
		
		menuButton = ComponentFactory.create(MenuIconButton.class);
		menuButton.setImageName(ImageResources.WHITE_WHEEL.name());
		menuButton.setIconSize(IconButtonSize.MICRO);
		// Both menu actions capture the variable read at bind time. The removal item differs only
		// by passing true as the last argument.
		menuButton.addMenuItem(new ActionMenuItem(Messages.getMessage("VariableTargetSmallPane.modifyTarget"), "", false, null, new EventCaseFlagAction(canvas, event, event.getVariable(), false)));
		menuButton.addMenuItem(new ActionMenuItem(Messages.getMessage("VariableTargetSmallPane.removeTarget"), "", false, null, new EventCaseFlagAction(canvas, event, event.getVariable(), true)));
		
		HBox.setMargin(menuButton, new Insets(0,0,0,3));
		
		Region bracketClose = ComponentFactory.create(Region.class);
		bracketClose.getStyleClass().add("key-bracket-close");
		
		container.getChildren().addAll(arrowOpen, bracketOpen, changeLabel, variableLabel, menuButton, bracketClose);
		
		getChildren().add(container);
	}
	
	@Override
	protected void buildUI() {
		super.buildUI();

		// The handler is on the container, so a click anywhere on the marker counts, not only a
		// click on the label.
		container.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Only a primary double click opens the dialog. Single clicks and other buttons
				// are ignored.
				if(event.getClickCount() == 2 && event.getButton().equals(MouseButton.PRIMARY))
					openTargetDialog();
			}
		});
	}
	
	protected void openTargetDialog() {
		// Runs the same action as the modify menu item, but reads the case's variable at click
		// time.
		new EventCaseFlagAction(canvas, event, event.getVariable(), false).executeNow();
	}
	
	public void updateVariableLabel(ModelVariable v) {
		// Null until bind has built the label, so calls made before that do nothing.
		if(variableLabel != null) {
			if(v != null) {
				variableLabel.setText(v.getName());
				
				variableTooltip.setText(v.getName());
				// One tooltip instance is reused; only its text changes.
				variableLabel.setTooltip(variableTooltip);
			}
			else {
				variableLabel.setText(Messages.getMessage("VariableTargetSmallPane.anyVariable"));
				// The "any variable" text gets no tooltip.
				variableLabel.setTooltip(null);
			}
		}
	}
}
