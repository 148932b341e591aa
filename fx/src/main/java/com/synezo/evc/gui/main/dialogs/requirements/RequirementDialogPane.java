/*
 * Builds the form for creating or modifying a requirement and collects its entries for saving.
 * setData must run before the other hooks, because it loads the requirements model, the dialog
 * type and a snapshot of the given requirement's stored values, and createButtonBar, addGridPane
 * and addBodyContent all read these. addGridPane creates a control only for each model field
 * marked visible, plus the category combo in every case. When a requirement is given, it attaches
 * listeners that compare each control with its stored value; postBuild then fills the controls.
 * Each listener updates a changed flag and re-evaluates hasChanges, so in MODIFY mode OK is
 * enabled only while some value differs, and createEmptyData reads the controls back into a
 * name-to-value map.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.pcombo.categorycombo.ColoredListItem;
import com.synezo.pcontrols.pcombo.categorycombo.CategoryComboBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plabel.PTagLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementTypeEnum;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class RequirementDialogPane extends OperationDialogPane {

	/**
	 * NEW titles the dialog for creation; MODIFY adds the version header, the read-only date row
	 * and the related-components label, and keeps OK disabled until something changes.
	 */
	public enum RequirementDialogType { NEW, MODIFY }
	
	private RequirementsManagerModel model;
	private Requirement2 requirement;
	
	/**
	 * Maps a custom field's name to the text field built for it; only fields that are both visible
	 * and locked get an entry, and createEmptyData copies every entry into the save map.
	 */
	private HashMap<String, BaseTextField> customFields = new HashMap<String, BaseTextField>();
	
	//Controls
	private BaseTextField codeField;	
	private BaseTextField dateField;
	private BaseTextField nameField;
	private BaseTextField authorField;
	private BaseTextField sourceField;
	private PXTextArea descriptionArea;
	private PXTextArea justificationArea;
	private PXTextArea commentsArea;
	private PXTextArea fitCriteriaArea;
	private PXTextArea testArea;	
	/**
	 * Package-private so that FocusTargetTask can read it; holds the text area of the most
	 * recently selected detail tab, or null.
	 */
	PXTextArea focusTarget;
	private PComboBox<String> typeCombo;
	private CategoryComboBox<ColoredListItem> categoryCombo;
	private PLabel versionLabel;	
	private PTabFolder tabFolder;
	
	//Data
	private RequirementDialogType dialogType;	
	private String author;
	private String date;
	/**
	 * Taken from the requirement in setData and shown in the version header; stays null in NEW
	 * mode when no requirement is passed.
	 */
	private Double version;
	private String name;
	private String authorValue;
	private String categoryName;
	private String type;
	private String source;
	private String description;
	private String justification;
	private String comments;
	private String fitCriteria;
	private String test;
	/**
	 * Optional preset values from the parameters; they are written into the source field and
	 * description area as those controls are built.
	 */
	private String initialSource;
	private String initialDescription;
	/**
	 * The requirement's own date; when present, postBuild formats it over the plain date string
	 * passed in the parameters.
	 */
	private Date dateValue;	
	private List<LegendItem> categories;
	private Long code;
	
	//Save behavior
	private StyledButton footerButton;
	/**
	 * These flags stay null until addGridPane resets them to false in MODIFY mode; each records
	 * whether one control currently differs from its stored value.
	 */
	private Boolean nameChanged;
	private Boolean typeChanged;
	private Boolean sourceChanged;
	private Boolean categoryChanged;
	private Boolean descriptionChanged;
	private Boolean justificationChanged;
	private Boolean commentsChanged;
	private Boolean fitCriteriaChanged;
	private Boolean testChanged;
	private Boolean customChanged;
	/**
	 * Custom text fields whose text currently differs from their initial value, so one flag can
	 * cover any number of them.
	 */
	private Set<BaseTextField> changedCustomFields = new HashSet<BaseTextField>();
	
	//Utils
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	
	public RequirementDialogPane() {
		setWidth2(466.0);
	}	
	
	/**
	 * Keeps the base footer; in MODIFY mode it stores the OK button so that updateSaveState can
	 * switch it, and starts it disabled because nothing has changed yet. NEW mode leaves OK
	 * enabled.
	 */
	@Override
	public HBox createButtonBar(VBox parent) {
		HBox footer = super.createButtonBar(parent);
						
		if (dialogType.equals(RequirementDialogType.MODIFY)) {
			footerButton = getButton(BUTTON_OK);
			footerButton.setDisable(true);
		}
		
		return footer;
	}
	
	/**
	 * Lays out one flexible column holding a vertical box, then fills that box in order: an
	 * optional version header, a scrollable grid of label/control rows, and the tab folder of
	 * long-text areas. Rows for model fields that are not visible are skipped, which leaves the
	 * matching control fields null.
	 */
	@Override
	public PGridPane addGridPane(VBox parent) {
		PGridPane gridContent = super.addGridPane(parent);
		gridContent.setColumns(1);
		gridContent.setFlexibleColumn(0);
		
		VBox boxContent = ComponentFactory.create(VBox.class);
		gridContent.add(boxContent);
		
		//if Edit
		if (dialogType.equals(RequirementDialogType.MODIFY)) {
			//Version
			versionLabel = ComponentFactory.create(PLabel.class);
			// Shows the version as Double text, so a version of 2 reads "Version 2.0"; postBuild
			// writes the same text again.
			versionLabel.setText("Version " + version);
			boxContent.getChildren().add(versionLabel);
		
			PSeparator separator = ComponentFactory.create(PSeparator.class);
			boxContent.getChildren().add(separator);
			VBox.setMargin(separator, new Insets(10,00,15,00));
			
			//creates modify behavior variables
			nameChanged = false;
			typeChanged = false;
			sourceChanged = false;
			categoryChanged = false;
			descriptionChanged = false;
			justificationChanged = false;
			commentsChanged = false;
			fitCriteriaChanged = false;
			testChanged = false;
			customChanged = false;			
		}
		
		//Required fields area
		PGridPane requiredFieldsGrid = ComponentFactory.create(PGridPane.class);
		requiredFieldsGrid.setVgap(15);
		ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setContent(requiredFieldsGrid);
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);
		// Caps the row area at 260 pixels, so a model with many visible custom fields scrolls here
		// instead of growing the dialog.
		scrollPane.setMaxHeight(260.0);
				
		boxContent.getChildren().add(scrollPane);
		
		requiredFieldsGrid.setColumns(2);
		requiredFieldsGrid.setFlexibleColumn(1);
		// Labels sit in a fixed 150-pixel first column and controls fill the flexible second one;
		// each addAll below adds one label/control pair as a row.
		requiredFieldsGrid.setFirstColumnWidth(150);			
		
		//Author
		if (model.getField(RequirementFixField.AUTHOR.getName()).isVisible()) {
			PLabel authorLabel = ComponentFactory.create(PLabel.class);
			authorLabel.setText(Messages.getMessage("RequirementDialogPane.author"));
			authorField = ComponentFactory.create(BaseTextField.class);
			// A non-empty author from the parameters locks the field so it cannot be edited.
			if (!author.equals("")) authorField.setDisable(true);			
			requiredFieldsGrid.addAll(new Node[] { authorLabel, authorField });
		}
		
		if (dialogType.equals(RequirementDialogType.MODIFY)) {
			PLabel modifiedOnLabel = ComponentFactory.create(PLabel.class);
			modifiedOnLabel.setText(Messages.getMessage("RequirementDialogPane.date"));
			dateField = ComponentFactory.create(BaseTextField.class);
			dateField.setDisable(true);
			requiredFieldsGrid.addAll(new Node[] { modifiedOnLabel, dateField });
		}
		
		//Name
		if (model.getField(RequirementFixField.NAME.getName()).isVisible()) {				    		
		    PLabel nameLabel = ComponentFactory.create(PLabel.class);
		    nameLabel.setText(Messages.getMessage("RequirementDialogPane.name"));		    
		    nameField = ComponentFactory.create(BaseTextField.class);
		    requiredFieldsGrid.addAll(new Node[] { nameLabel, nameField });
		    
		    // Only the name and source text fields get a change listener; the author field has
		    // none, so editing it never enables OK.
		    if (requirement != null) bindTextField(nameField, requirement.getApiName());		    
		}
		
		//Type
		if (model.getField(RequirementFixField.TYPE.getName()).isVisible()) {
			PLabel typeLabel = ComponentFactory.create(PLabel.class);
			typeLabel.setText(Messages.getMessage("RequirementDialogPane.type"));
		    typeCombo = ComponentFactory.create(PComboBox.class);
		    // Lists the title of every RequirementTypeEnum constant in declaration order; these
		    // titles are the strings stored and compared for the type.
		    List<String> items = FXCollections.observableArrayList(RequirementTypeEnum.values())
		    		.stream()
		    		.map(rte -> rte.getTitle())    		    		
		    		.collect(Collectors.toList());
		    
		    typeCombo.setItemList(items);
		    requiredFieldsGrid.addAll(new Node[] { typeLabel, typeCombo });
		    
		    if (requirement != null) {		    	
		    	String apiType = requirement.getApiType();
		    	// The raw cast lets the String combo share the binding used for the category
		    	// combo.
		    	bindTypeCombo((ComboBox) typeCombo, apiType);		    	
		    }		    
		}
		
		//Origin
		if (model.getField(RequirementFixField.SOURCE.getName()).isVisible()) {
			PLabel originLabel = ComponentFactory.create(PLabel.class);
			originLabel.setText(Messages.getMessage("RequirementDialogPane.source"));
		    sourceField = ComponentFactory.create(BaseTextField.class);
		    requiredFieldsGrid.addAll(new Node[] { originLabel, sourceField });
		    
		    if (initialSource != null) {
		    	sourceField.setText(initialSource);
		    }
		    
		    if (requirement != null) bindTextField(sourceField, requirement.getApiSource());
		}
		
		//LegendItem
		PLabel categoryLabel = ComponentFactory.create(PLabel.class);
		categoryLabel.setText(Messages.getMessage("RequirementDialogPane.category"));
		categoryCombo = ComponentFactory.create(CategoryComboBox.class);
		requiredFieldsGrid.addAll(new Node[] { categoryLabel, categoryCombo });
		
		if (requirement != null) {					
			String categoryName;
			if (requirement.getCategory() != null) {
				categoryName = requirement.getCategory().getName();
			} else {
				// A requirement with no category is compared against the "none" entry's message
				// text, so selecting that entry counts as unchanged.
				categoryName = Messages.getMessage("RequirementModel.none");
			}
			
			bindTypeCombo(categoryCombo, categoryName);
		}		
		
		//Custom fields (the model marks a field the user added as locked, a fixed one as not)
		List<RequirementField> fields = model.getFields();
		for (RequirementField requirementField : fields) {
			// Only custom fields that are visible and locked get a row; visible fields that are
			// not locked are left out here.
			if (requirementField.isVisible() && requirementField.isLocked()) {
				PLabel fieldLabel = ComponentFactory.create(PLabel.class);
				fieldLabel.setText(requirementField.getName());
				BaseTextField fieldValue = ComponentFactory.create(BaseTextField.class);
				//BOUND Fields		
				String fieldValueContent = "";
				// An existing requirement without a value for this field binds to the empty
				// string, so typing anything marks it changed and clearing it again does not.
				if (requirement != null) {
					if 	(requirement.getField(requirementField.getName()) != null)
						fieldValueContent = requirement.getField(requirementField.getName()).getValue();
					
					bindCustomField(fieldValue, fieldValueContent);					
				}				
				this.customFields.put(requirementField.getName(), fieldValue);		
				requiredFieldsGrid.addAll(new Node[] { fieldLabel, fieldValue });
				PGridPane.setMargin(fieldLabel, new Insets(0,10,0,0));				
			}			
		}
		
		if (dialogType.equals(RequirementDialogType.MODIFY)) {
			PLabel relatedComponentsLabel = ComponentFactory.create(PLabel.class);
			relatedComponentsLabel.setText(Messages.getMessage("RequirementDialogPane.relatedComponent"));
			requiredFieldsGrid.addAll(new Node[] { relatedComponentsLabel });
		}
		
		// The row of tags appears only when the requirement has at least one link; in MODIFY mode
		// without links, the label stands alone.
		if (requirement != null) {
			if (requirement.getLinks().size() > 0) {
				requiredFieldsGrid.add(buildRelatedComponents(requirement.getLinks()));
			}
		}
						
		PGridPane detailContent = ComponentFactory.create(PGridPane.class);
        configureGrid(detailContent);
        
        buildDetailTabs(detailContent);
		
        boxContent.getChildren().add(detailContent);
		VBox.setMargin(detailContent, new Insets(15, 0, 0, 0));
		
		return gridContent;
	}
	
	/**
	 * Builds a horizontal row with one tag per link whose owner has a name; links whose owner name
	 * is null are skipped.
	 */
	private HBox buildRelatedComponents(List<RequirementStore> relatedComponentsList) {
		HBox relatedComponents = ComponentFactory.create(HBox.class);
		relatedComponents.setSpacing(10);
		
		for (RequirementStore relatedComponent : relatedComponentsList) {
			if (relatedComponent.getOwner().getName() != null) {
				PTagLabel label = ComponentFactory.create(PTagLabel.class);
				label.setText(relatedComponent.getOwner().getName());
				relatedComponents.getChildren().add(label);
			}
		}
		return relatedComponents;
	}
	
	/**
	 * Sets up a two-column grid: the first column is fixed at 60 pixels and the second takes all
	 * remaining width.
	 */
	public void configureGrid(PGridPane grid) {	
		grid.setColumns(2);
	
		grid.setVgap(10);
		ColumnConstraints c = new ColumnConstraints(60);
		grid.getColumnConstraints().add(c);
		
		ColumnConstraints c1 = new ColumnConstraints();		
        c1.setHgrow(Priority.ALWAYS);
        
		grid.getColumnConstraints().add(c1);
	}
	
	/**
	 * Adds a tab folder holding one text-area tab for each visible long-text field, in the order
	 * description, justification, comments, fit criteria, test. If none of these fields is
	 * visible, no folder is built and all five areas stay null.
	 */
	private void buildDetailTabs(PGridPane grid) {
		
		int tabsCount = 0;
		boolean description = model.getField(RequirementFixField.DESCRIPTION.getName()).isVisible();
		boolean justification = model.getField(RequirementFixField.JUSTIFICATION.getName()).isVisible();
		boolean comments = model.getField(RequirementFixField.COMMENTS.getName()).isVisible();
		boolean fitCriteria = model.getField(RequirementFixField.FIT_CRITERIA.getName()).isVisible();
		boolean test = model.getField(RequirementFixField.TEST.getName()).isVisible();

		if (description) {
			tabsCount++;
		}
		if (justification) {
			tabsCount++;
		}
		if (comments) {
			tabsCount++;
		}
		if (fitCriteria) {
			tabsCount++;
		}
		if (test) {
			tabsCount++;
		}
		
		if (tabsCount > 0) {
			tabFolder = ComponentFactory.create(PTabFolder.class);
			tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
			tabFolder.applyStyle(PXTabFolderStyle.LIGHTLY_FILL);
			// Spans both grid columns and tracks the grid's width, so the tabs use the full dialog
			// width at a fixed 180-pixel height.
			PGridPane.setColumnSpan(tabFolder, 2);
			tabFolder.prefWidthProperty().bind(grid.widthProperty());
			tabFolder.setPrefHeight(180);
	        
			grid.add(tabFolder);
			
			// All five tab items are created, but only the visible ones are added to the folder,
			// so only those can become selected.
			PTabItem descriptionTab = ComponentFactory.create(PTabItem.class);
			PTabItem justificationTab = ComponentFactory.create(PTabItem.class);
			PTabItem commentsTab = ComponentFactory.create(PTabItem.class);
			PTabItem fitCriteriaTab = ComponentFactory.create(PTabItem.class);
			PTabItem testTab = ComponentFactory.create(PTabItem.class);
	        if (description) {
	        	descriptionTab.setText(Messages.getMessage("RequirementDialogPane.description"));
		        tabFolder.addTab(descriptionTab);        
		        descriptionArea = ComponentFactory.create(PXTextArea.class);
		        descriptionTab.setContent(descriptionArea);
		        
		        // A preset description is set before the listener is bound below, so it does not
		        // count as a change.
		        if (initialDescription != null) {
		        	descriptionArea.setText(initialDescription);
		        }
		        
		        if (requirement != null) bindTextArea(descriptionArea, requirement.getApiDescription());
	        }
	        if (justification) {
	        	justificationTab.setText(Messages.getMessage("RequirementDialogPane.justification"));
		        tabFolder.addTab(justificationTab);        
		        justificationArea = ComponentFactory.create(PXTextArea.class);
		        justificationTab.setContent(justificationArea);
		        
		        if (requirement != null) bindTextArea(justificationArea, requirement.getApiJustification());
	        }
	        if (comments) {
	        	commentsTab.setText(Messages.getMessage("RequirementDialogPane.comments"));
		        tabFolder.addTab(commentsTab);        
		        commentsArea = ComponentFactory.create(PXTextArea.class);
		        commentsTab.setContent(commentsArea);
		        
		        if (requirement != null) bindTextArea(commentsArea, requirement.getApiComments());
	        }
	        if (fitCriteria) {
	        	fitCriteriaTab.setText(Messages.getMessage("RequirementDialogPane.fitCriteria"));
		        tabFolder.addTab(fitCriteriaTab);        
		        fitCriteriaArea = ComponentFactory.create(PXTextArea.class);
		        fitCriteriaTab.setContent(fitCriteriaArea);
		        
		        if (requirement != null) bindTextArea(fitCriteriaArea, requirement.getApiFitCriteria());
	        }
	        if (test) {
	        	testTab.setText(Messages.getMessage("RequirementDialogPane.test"));
		        tabFolder.addTab(testTab);        
		        testArea = ComponentFactory.create(PXTextArea.class);
		        testTab.setContent(testArea);
		        
		        if (requirement != null) bindTextArea(testArea, requirement.getApiTest());
	        }
	        
	        //Focuses the text area of the selected tab
	        tabFolder.getSelectionModel().selectedItemProperty().addListener((ChangeListener<Tab>) (observable, oldValue, newValue) -> {
	            focusTarget = null;
	            
	            if (newValue.equals(descriptionTab)) {
	            	focusTarget = descriptionArea;	            	
	            	
	            } else if (newValue.equals(justificationTab)) {
	            	focusTarget = justificationArea;	            	
	            	
	            } else if (newValue.equals(commentsTab)) {
	            	focusTarget = commentsArea;	            	
	            	
	            } else if (newValue.equals(fitCriteriaTab)) {
	            	focusTarget = fitCriteriaArea;	            	
	            	
	            } else if (newValue.equals(testTab)) {
	            	focusTarget = testArea;	            	
	            }
	            
	            // Focus is requested through Platform.runLater so that it happens after the tab
	            // switch finishes, once the new tab's content is in place; FocusTargetTask reads
	            // focusTarget at that point.
	            if (focusTarget != null) {
		            Platform.runLater(new FocusTargetTask(this));	            	
	            }
	            
	        });
		}
	}
		
	/**
	 * Reads everything the later build hooks depend on. Each value is looked up by the name of its
	 * ParameterKeyType key, and a missing key leaves the matching field null.
	 */
	@Override
	public void setData(OperationParameters params) {
		//Sets the model
		model = Application.instance.getEditorManager().getProject().getRequirementsManager();	         

		//Manually added items
		requirement = params.get(Requirement2.class, ParameterKeyType.REQUIREMENT.name());
		author = params.get(String.class, ParameterKeyType.AUTHOR.name());
		code = params.get(Long.class, ParameterKeyType.CODE.name());
		date = params.get(String.class, ParameterKeyType.DATE.name());
	    categories = (List<LegendItem>) params.get(List.class, ParameterKeyType.CATEGORY_LIST.name());
		params.get(LegendItem.class, ParameterKeyType.CATEGORY.name()); 
		dialogType = params.get(RequirementDialogType.class, ParameterKeyType.TYPE.name());
		
		// The preset source and description are kept only when present, so their fields stay null
		// otherwise and no preset text is applied.
		if (params.get(String.class, ParameterKeyType.SOURCE.name()) != null) {
			initialSource = params.get(String.class, ParameterKeyType.SOURCE.name());
		}
		
		if (params.get(String.class, ParameterKeyType.DESCRIPTION.name()) != null) {
			initialDescription = params.get(String.class, ParameterKeyType.DESCRIPTION.name());
		}
		
		// Snapshots the requirement's stored values; postBuild writes them into the controls after
		// the presets, so these replace any preset source or description.
		if (requirement != null) {
			version = requirement.getVersion();
			dateValue = requirement.getDate();
			
			name = requirement.getFieldValue(RequirementFixField.NAME);
		    authorValue = requirement.getFieldValue(RequirementFixField.AUTHOR);
		    type = requirement.getFieldValue(RequirementFixField.TYPE);
			source = requirement.getFieldValue(RequirementFixField.SOURCE);
		    description = requirement.getFieldValue(RequirementFixField.DESCRIPTION);
		    justification = requirement.getFieldValue(RequirementFixField.JUSTIFICATION);
		    comments = requirement.getFieldValue(RequirementFixField.COMMENTS);
		    fitCriteria = requirement.getFieldValue(RequirementFixField.FIT_CRITERIA);
		    test = requirement.getFieldValue(RequirementFixField.TEST);
		    if (requirement.getCategory() != null) { categoryName = requirement.getCategory().getName(); }
		}
	}
		
	/**
	 * Packs the form into the base payload. SAVE_REQUIREMENT maps each fixed field name to its
	 * control's text, or to an empty string when the control was never built. CATEGORY holds the
	 * selected category's text.
	 */
	@Override
	public OperationParameters createEmptyData() {		
		OperationParameters payload = super.createEmptyData();		
		
	    HashMap<String, String> vals = new HashMap<String, String>();
	    vals.put(RequirementFixField.NAME.getName(), nameField != null ? nameField.getText() : "");
	    vals.put(RequirementFixField.AUTHOR.getName(), 
	    		authorField != null && !authorField.getText().equals("") ? authorField.getText() : Messages.getMessage("RequirementDialogPane.anonAuthor"));
	    // Uses the selected type title; postBuild always sets a value, by default the FUNCTIONAL
	    // title.
	    vals.put(RequirementFixField.TYPE.getName(), typeCombo != null ? typeCombo.getSelectionModel().getSelectedItem().toString() : "");
	    vals.put(RequirementFixField.SOURCE.getName(), sourceField != null ? sourceField.getText() : "");
	    vals.put(RequirementFixField.DESCRIPTION.getName(), descriptionArea != null ? descriptionArea.getText() : "");
	    vals.put(RequirementFixField.JUSTIFICATION.getName(), justificationArea != null ? justificationArea.getText() : "");
	    vals.put(RequirementFixField.COMMENTS.getName(), commentsArea != null ? commentsArea.getText() : "");
	    vals.put(RequirementFixField.FIT_CRITERIA.getName(), fitCriteriaArea != null ? fitCriteriaArea.getText() : "");
	    vals.put(RequirementFixField.TEST.getName(), testArea != null ? testArea.getText() : "");
	    
	    //Retrieve data from the custom fields declared
	    for (String key : this.customFields.keySet()) {
	    	BaseTextField customField = this.customFields.get(key);
	    	vals.put(key, customField.getText());
	    }
	    	    
	    payload.put(ParameterKeyType.SAVE_REQUIREMENT.name(), vals);
		// Relies on a selected category; populateCategories selects the matching item or the first
		// one.
		payload.put(ParameterKeyType.CATEGORY.name(), categoryCombo.getSelectionModel().getSelectedItem().getText());
		
	    return payload;
	}
	
	@Override
	public void addBodyContent() {		
		// Chooses the dialog title from the type read in setData.
		if (dialogType.equals(RequirementDialogType.NEW)) {
			super.setTitleText(Messages.getMessage("NewRequirementDialogPane.title"));
		} else {
			super.setTitleText(Messages.getMessage("ModifyRequirementDialogPane.title"));
		}				
	}
	
	@Override
	protected void postBuild() {
		if (authorField != null && author != null) {			
			authorField.setText(author);
		}	
		
		if (codeField != null && code!= null) {
			codeField.setText(Long.toString(code));
		}	
		
		// The plain date string is written first, and a requirement's own date overwrites it in
		// the step below.
		if (dateField != null && date != null) {
			dateField.setText(date);
		}
		
		if (versionLabel != null && version != null) {			
			versionLabel.setText("Version "+ Double.toString(version));
		}	
		
		if (dateField != null && dateValue != null) {
			dateField.setText(DATE_FORMAT.format(dateValue));
		}
		
		if (nameField != null && name != null) {
		    nameField.setText(name);
		}
		
		// The requirement's stored author overrides the author passed in the parameters.
		if (authorField != null && authorValue != null) {
		    authorField.setText(authorValue);
		}
				
		// The visibility check stands in for a null check, because the control exists only when
		// its field is visible.
		if (source != null && model.getField(RequirementFixField.SOURCE.getName()).isVisible()) {			
			sourceField.setText(source);
		}
		
		if (description != null && model.getField(RequirementFixField.DESCRIPTION.getName()).isVisible()) {			
			descriptionArea.setText(description);
		}
		
		if (justification != null && model.getField(RequirementFixField.JUSTIFICATION.getName()).isVisible()) {			
			justificationArea.setText(justification);
		}
		
		if (comments != null && model.getField(RequirementFixField.COMMENTS.getName()).isVisible()) {			
			commentsArea.setText(comments);
		}
		
		if (fitCriteria != null && model.getField(RequirementFixField.FIT_CRITERIA.getName()).isVisible()) {			
			fitCriteriaArea.setText(fitCriteria);
		}
		
		if (test != null && model.getField(RequirementFixField.TEST.getName()).isVisible()) {			
			testArea.setText(test);
		}
		
		//Sets the custom fields value
		List<RequirementField> fields = model.getFields();
		
		// Restores the stored value of each visible custom field that has a control; fields
		// without a stored value keep the empty text they were built with.
		for (RequirementField requirementField : fields) {
			if (requirementField.isVisible() && requirement != null) {				
				
				FieldValue fieldValue = requirement.getField(requirementField.getName());
				BaseTextField controlField = this.customFields.get(requirementField.getName());
				if (controlField  != null && fieldValue != null) {					
					controlField.setText(fieldValue.getValue());
				}
			}
		}
		
		//Type
		if (typeCombo != null) {
			// A requirement without a type, or a new one, shows the FUNCTIONAL title.
			if (type != null) {
				typeCombo.setValue(type);
			} else {
				typeCombo.setValue(RequirementTypeEnum.FUNCTIONAL.getTitle());
			}
		}
				
		//LegendItem list
		if (categories != null) {
			populateCategories(categories, categoryName);
		}
	}

	private void selectItem(PComboBox<String> combo, String value) {
		if (value != null) {
			combo.getSelectionModel().select(value);
		} else {
			combo.getSelectionModel().select(0);
		}
	}
	
	/**
	 * Turns each LegendItem into a colored list entry with the same name and a converted color,
	 * selects the entry whose name matches, and otherwise selects the first one. It also sets a
	 * converter that maps between entries and their text.
	 */
	private void populateCategories(List<LegendItem> categories, String selectedCategory) {
		ColoredListItem defaultCategory = null;
		List<ColoredListItem> categoryItems = new ArrayList<>();
		
		for (LegendItem category : categories) {
			ColoredListItem ci = new ColoredListItem(category.getName());
			ci.setColor(FxStyleUtils.toColor(category.getColor()));
			
			categoryItems.add(ci);
			
			if (categoryName != null && selectedCategory.equals(category.getName())) {
				defaultCategory = ci;
			}
		}
		
		categoryCombo.setItems(FXCollections.observableArrayList(categoryItems));
		
		if (defaultCategory != null) {
			categoryCombo.getSelectionModel().select(defaultCategory);
		} else {
			categoryCombo.getSelectionModel().select(0);
		}
		
		// The converter shows an entry's text; fromString returns the first entry with exactly
		// that text, or the first entry in the list when none matches. For example, "Misc" with no
		// such entry gives item 0.
		categoryCombo.setConverter(new StringConverter<ColoredListItem>() {
            @Override
            public String toString(ColoredListItem object) {
                return object.getText();
            }

            @Override
            public ColoredListItem fromString(String string) {
                ColoredListItem selected = null;
                
                for (ColoredListItem item : categoryCombo.getItems()) {
                    if (item.getText().equals(string)) {
                        selected = item;
                        break;
                    }
                }
                
                if (selected == null && categoryCombo.getItems() != null) {
                    selected = categoryCombo.getItems().get(0);
                }
                
                return selected;
            }
        });
	}
	
	/**
	 *  Binds the combo-box value
	 */
	private void bindTypeCombo(ComboBox combo, String initialValue) {
		combo.getSelectionModel().selectedItemProperty().addListener(
				(ChangeListener<Object>) (observable, oldValue, newValue) -> {					
					boolean changed;
					
					if (!newValue.toString().equalsIgnoreCase(initialValue)) {
						changed = true;
					} else {changed = false;}
					
					if (combo == categoryCombo) {
						categoryChanged = changed;
						
					} else if (combo == typeCombo) {
						typeChanged = changed;
					}
					updateSaveState();
				});
	}	
	
	/**
	 * Binds the textField behavior
	 */
	private void bindTextField(BaseTextField controlField, String initialValue) {
		 controlField.textProperty().addListener((observable, oldValue, newValue) -> {
			 boolean changed;
			 
			 if (!newValue.equals(initialValue)) {
				 changed = true;
				 
			 } else {changed = false;}
			 
			 if (controlField == nameField) nameChanged = changed;
			 else if (controlField == sourceField) sourceChanged = changed;
			 
			 updateSaveState();
		 });
	}
	
	/**
	 * Validates if something has changed in order to enable the Save button
	 */
	private void updateSaveState() {
		footerButton.setEnabled(hasChanges());
	}
	
	/**
	 * Returns true while any one of the ten changed flags is set.
	 */
	private boolean hasChanges() {
		if (nameChanged || typeChanged || categoryChanged || sourceChanged || 
				descriptionChanged || justificationChanged ||
				testChanged || fitCriteriaChanged || commentsChanged || customChanged) return true;
		else return false;
	}
	
	/**
	 * Binds the textArea behavior
	 */
	private void bindTextArea(PXTextArea controlArea, String initialValue) {
		 controlArea.textProperty().addListener((observable, oldValue, newValue) -> {
			 boolean changed;
			 
			 if (!newValue.equals(initialValue)) {
				 changed = true;
				 
			 } else {changed = false;}
			 
			if (controlArea == descriptionArea) {				
				descriptionChanged = changed;
			 } else if (controlArea == justificationArea) {
				 justificationChanged = changed;
			 } else if (controlArea == commentsArea) {
				 commentsChanged = changed;
			 } else if (controlArea == fitCriteriaArea) {
				 fitCriteriaChanged = changed;
			 } else if (controlArea == testArea) {
				 testChanged = changed;
			 }
			 
			 updateSaveState();
		 });
	}
	
	/**
	 * Binds custom fields dynamic behavior
	 */
	private void bindCustomField(BaseTextField controlField, String initialValue) {
		 controlField.textProperty().addListener((observable, oldValue, newValue) -> {			 
			 if (!newValue.equals(initialValue)) {
				 changedCustomFields.add(controlField);
			 } else {
				 changedCustomFields.remove(controlField);
			 }
			 customChanged = !changedCustomFields.isEmpty();
			 updateSaveState();
		 });
	}
}
