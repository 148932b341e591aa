/*
 * Lists requirement fields with enabled flags taken from the REQUIREMENTS_LIST preference, always
 * including every RequirementFixField, and lets the user add custom rows. loadData merges the
 * stored entries with the fixed fields and hands them to the RequirementsSettingsPane grid. It
 * then attaches a listener that rewrites and saves the whole preference map on any change to the
 * entries. The pane's height grows with the number of grid children.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class RequirementsSettingsPane2 extends AbstractSettingsPane implements Refreshable {
   
    private RequirementsSettingsPane requirementsList;

	@Override
	public void buildContent() {
    	// loadData runs between disabling and re-enabling metrics on the list.
    	requirementsList.setMetricsDisabled(true);
		loadData();
    	requirementsList.setMetricsDisabled(false);
    }

    @Override
    public void loadData() {
    	// Maps each lower-cased name to a pair of display name and enabled flag, the same shape
    	// the change listener below writes.
    	HashMap<String, Pair<String, Boolean>> requirements = Preferences2.get(HashMap.class, PreferenceKeyType.REQUIREMENTS_LIST);
    	
    	List<SettingEntry> requirementsList = new ArrayList<>();
    	
    	if(requirements != null) {
	    	// HashMap iteration order is unspecified, so stored entries come in no fixed order.
	    	for(String key : requirements.keySet()) {
	    		Pair<String, Boolean> pair = requirements.get(key);
	    		String name = pair.getKey();
	    		boolean isEnabled = pair.getValue();
	    		
	    		// Entries matching a fixed field are not custom and get a capitalized name
	    		boolean isCustom = true;
	    		// A stored name equal to a fixed field's name, ignoring case, is not custom and
	    		// gets its first letter upper-cased, so "abc" becomes "Abc".
	    		for(RequirementFixField field : RequirementFixField.values()) {
	    			if(field.getName().equalsIgnoreCase(name)) {
	    				isCustom = false;
	    				name = name.substring(0, 1).toUpperCase() + name.substring(1);
	    				break;
	    			}
	    		}
	    		requirementsList.add(new SettingEntry(name, isEnabled, isCustom));
	    	}
    	}
    	
    	// Each fixed field missing from storage is added, enabled and not custom, at its enum
    	// position i.
    	for(int i = 0; i < RequirementFixField.values().length; i++) {
    		String name = RequirementFixField.values()[i].getName();
    		
    		if(requirementsList.stream().noneMatch(g -> g.getName().equalsIgnoreCase(name))) {
    			requirementsList.add(i, new SettingEntry(name, true, false));
    		}
    	}

		this.requirementsList.setEntries(requirementsList);
		this.requirementsList.getEntries().addListener(new ListChangeListener<SettingEntry>() {
			
			@Override
			public void onChanged(Change<? extends SettingEntry> c) {
				
			    HashMap<String, Pair<String, Boolean>> requirements = Preferences2.get(HashMap.class, PreferenceKeyType.REQUIREMENTS_LIST);
			    // Rebuilds the stored map from scratch, so removed rows disappear. Names differing
			    // only in case share one key, and the later entry wins.
			    requirements.clear();
			    
			    for(SettingEntry entry : RequirementsSettingsPane2.this.requirementsList.getEntries()) {
			    	requirements.put(entry.getName().toLowerCase(), new Pair<>(entry.getName(), entry.isEnabled()));
			    }
			    
			    try {
			        Preferences2.save();
			    } catch (Exception e) {
			        AppLoggers.prototyperLogger.error("Could not store preferences in the xml in requirements compo");
			        AppLoggers.prototyperLogger.error("", e);
			    }
				
			}
		});
		this.requirementsList.refresh();
    }


    @Override
    protected void populateContent(VBox parent) {
        parent.setSpacing(25);
        
        requirementsList = ComponentFactory.create(RequirementsSettingsPane.class);
        
        PLabel requirementsTitle = createSubTitle(Messages.getMessage("ControlPanel.Settings.Requirements.requirements"));
        // Inserted at index 0 so the title sits above the list's own children.
        requirementsList.getChildren().add(0, requirementsTitle);
        
        PButton customFieldsButton = ComponentFactory.create(PButton.class);
        customFieldsButton.setButtonStyle(ButtonStyleClass.HIGH);
        customFieldsButton.setPrefWidth(163);
        customFieldsButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        customFieldsButton.setContentDisplay(ContentDisplay.LEFT);
        customFieldsButton.setText(Messages.getMessage("ControlPanel.Settings.Requirements.customFieldsButton"));
        customFieldsButton.addEventFilter(MouseEvent.MOUSE_CLICKED, (e) -> {
            requirementsList.addRow();
        });
        
        // Adjust panel size depending on number of rows
        
        requirementsList.getGrid().getChildren().addListener(new ListChangeListener<Node>() {
			@Override
			public void onChanged(Change<? extends Node> c) {
				int requirementsCount = requirementsList.getGrid().getChildren().size();
				// The height is 200 plus 40 for each started group of three grid children, so 7
				// children give ceil(7/3) = 3 and a height of 320.
				RequirementsSettingsPane2.this.setPrefHeight(200 + 40 * Math.ceil((double)requirementsCount / 3));
			}
		});
        
       
        parent.getChildren().addAll(requirementsList, customFieldsButton);
    }
    
    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.REQUIREMENTS;
    }
}
