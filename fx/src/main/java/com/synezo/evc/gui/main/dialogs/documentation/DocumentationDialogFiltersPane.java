/*
 * Builds the filters tab, where the user chooses whether comments and requirements go into the
 * documentation and, for each, either all of them or only checked categories. Each section pairs
 * an include check box with an All / filter radio pair and a three-column grid of category check
 * boxes; listeners keep the radio pair and grid enabled or disabled to match those choices.
 * setData stages the saved flags, LegendItem lists and selected category names, refresh turns them
 * into controls, and getData reads the controls back as names. The requirements section is shown
 * only when the current perspective has requirements.
 */
package com.synezo.evc.gui.main.dialogs.documentation;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.evc.gef.utils.FxStyleUtils;

import static com.synezo.evc.operations.ParameterKeyType.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Filters tab that picks which comment and requirement categories go into the documentation.
 * LegendItem check boxes are built in refresh from the lists passed to setData.
 */
public class DocumentationDialogFiltersPane extends BaseDocumentationPane {

	/**
	 * Controls built by createTabContent; the requirement ones are created even when their section
	 * is not added to the tab, so refresh and getData can use them in either case.
	 */
	private TypedCheckBox includeComments;
	private TypedCheckBox includeRequirements;
	private RadioButtonControl allCommentsRadio;
	private RadioButtonControl commentCategoryRadio;
	private RadioButtonControl allRequirementsRadio;
	private RadioButtonControl requirementCategoryRadio;
	private PGridPane commentCategoryGrid;
	private PGridPane requirementCategoryGrid;

	/**
	 * Staged by setData for refresh. commentFilter and requirementFilter are primitives, so
	 * setData unboxes the stored Booleans and needs both keys present.
	 */
	private Boolean includeCommentsValue;
	private Boolean includeRequirementsValue;
	/**
	 * LegendItem lists that refresh turns into check boxes, plus the names of categories saved as
	 * selected; a null names list leaves every box unchecked.
	 */
	private List<LegendItem> commentCategories;
	private List<LegendItem> requirementCategories;
	private List<String> commentCategoryNames;
	private List<String> requirementCategoryNames;
	private boolean commentFilter;
	private boolean requirementFilter;


	public enum DocumentationCommentableFilter {
		ALL,
		FILTER
	}


	@Override
	public PGridPane createTabContent(PTabItem tab) {
		PGridPane tabContent = super.createTabContent(tab);
		tabContent.setFlexibleColumn(0);

		VBox commentsBox = ComponentFactory.create(VBox.class);

		includeComments = ComponentFactory.create(TypedCheckBox.class);
		includeComments.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.includeComments"));
		PGridPane.setMargin(commentsBox, new Insets(10, 0, 0, 0));

		HBox commentsFilterBox = ComponentFactory.create(HBox.class);
		commentsFilterBox.setSpacing(20);

		// One ToggleGroup per section makes its two radios exclusive, so at most one of All and
		// filter is selected.
		ToggleGroup commentsRadioGroup = new ToggleGroup();

		allCommentsRadio = ComponentFactory.create(RadioButtonControl.class);
		allCommentsRadio.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.all"));

		commentCategoryRadio = ComponentFactory.create(RadioButtonControl.class);
		commentCategoryRadio.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.filterCategory"));

		commentsFilterBox.getChildren().addAll(allCommentsRadio, commentCategoryRadio);
		commentsRadioGroup.getToggles().addAll(allCommentsRadio, commentCategoryRadio);
		VBox.setMargin(commentsFilterBox, new Insets(5, 0, 0, 0));

		commentCategoryGrid = ComponentFactory.create(PGridPane.class);
		commentCategoryGrid.setColumns(3);
		// The category grid sits in a scroll pane that takes the remaining height, indented 20 on
		// the left.
		ScrollPane categoryScroll = ComponentFactory.create(ScrollPane.class);
		VBox.setMargin(categoryScroll, new Insets(0, 0, 10, 20));
		VBox.setVgrow(categoryScroll, Priority.ALWAYS);
		categoryScroll.setContent(commentCategoryGrid);
		VBox.setVgrow(categoryScroll, Priority.ALWAYS);

		commentsBox.getChildren().addAll(includeComments, commentsFilterBox, categoryScroll);

		PSeparator separator = ComponentFactory.create(PSeparator.class);


		VBox requirementsBox = ComponentFactory.create(VBox.class);
		PGridPane.setVgrow(requirementsBox, Priority.ALWAYS);

		includeRequirements = ComponentFactory.create(TypedCheckBox.class);
		includeRequirements.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.includeRequirements"));
		VBox.setMargin(includeRequirements, new Insets(10, 0, 0, 0));

		HBox requirementsFilterBox = ComponentFactory.create(HBox.class);
		requirementsFilterBox.setSpacing(20);

		ToggleGroup requirementsRadioGroup = new ToggleGroup();

		allRequirementsRadio = ComponentFactory.create(RadioButtonControl.class);
		allRequirementsRadio.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.all"));

		requirementCategoryRadio = ComponentFactory.create(RadioButtonControl.class);
		requirementCategoryRadio.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.filterCategory"));

		requirementsFilterBox.getChildren().addAll(allRequirementsRadio, requirementCategoryRadio);
		requirementsRadioGroup.getToggles().addAll(allRequirementsRadio, requirementCategoryRadio);
		VBox.setMargin(requirementsFilterBox, new Insets(5, 0, 0, 0));

		requirementCategoryGrid = ComponentFactory.create(PGridPane.class);
		requirementCategoryGrid.setColumns(3);
		ScrollPane requirementCategoryScroll = ComponentFactory.create(ScrollPane.class);
		VBox.setMargin(requirementCategoryScroll, new Insets(0, 0, 0, 20));
		VBox.setVgrow(requirementCategoryScroll, Priority.ALWAYS);
		requirementCategoryScroll.setContent(requirementCategoryGrid);
		VBox.setVgrow(requirementCategoryScroll, Priority.ALWAYS);

		requirementsBox.getChildren().addAll(includeRequirements, requirementsFilterBox, requirementCategoryScroll);


		// Without requirements in the current perspective only the comments section is added; the
		// requirement controls exist but are never shown.
		if (!Application.instance.getPerspective().hasRequirements()) {
			tabContent.addAll(commentsBox);
		} else {
			tabContent.addAll(commentsBox, separator, requirementsBox);
		}

		// The category grid is enabled only when comments are included and the filter radio is
		// selected; for example, ticking the include box while All is selected enables the radio
		// pair but keeps the grid disabled.
		includeComments.selectedProperty().addListener((observable, oldValue, newValue) -> {
			commentsFilterBox.setDisable(!newValue);
			commentCategoryGrid.setDisable(!newValue || !commentCategoryRadio.isSelected());
		});

		// Picking All disables the grid; picking the filter radio deselects All and so enables it.
		allCommentsRadio.selectedProperty().addListener((observable, oldValue, newValue) -> {
			commentCategoryGrid.setDisable(newValue);
		});

		// Same rules as the comment listeners, applied to the requirement controls.
		includeRequirements.selectedProperty().addListener((observable, oldValue, newValue) -> {
			requirementsFilterBox.setDisable(!newValue);
			requirementCategoryGrid.setDisable(!newValue || !requirementCategoryRadio.isSelected());
		});

		allRequirementsRadio.selectedProperty().addListener((observable, oldValue, newValue) -> {
			requirementCategoryGrid.setDisable(newValue);
		});

		return tabContent;
	}

	@Override
	public void setData(OperationParameters data) {
		includeCommentsValue = data.get(Boolean.class, INCLUDE_COMMENTS.name());
		includeRequirementsValue = data.get(Boolean.class, INCLUDE_REQUIREMENTS.name());

		// Requirements are forced off when the perspective lacks them, whatever the saved value,
		// so refresh leaves that hidden box unchecked.
		if (!Application.instance.getPerspective().hasRequirements()) {
			includeRequirementsValue = false;
		}

		this.commentFilter = data.get(Boolean.class, COMMENT_FILTER.name());
		this.requirementFilter = data.get(Boolean.class, REQUIREMENT_FILTER.name());

		// Raw List reads: elements are taken as LegendItem for the list keys and String for the
		// category-name keys, which is how refresh and getData use them.
		this.commentCategories = data.get(List.class, COMMENT_LIST.name());
		this.requirementCategories = data.get(List.class, REQUIREMENT_LIST.name());

		this.commentCategoryNames = data.get(List.class, COMMENT_CATEGORIES.name());
		this.requirementCategoryNames = data.get(List.class, REQUIREMENT_CATEGORIES.name());
	}

	@Override
	public OperationParameters getData() {
		OperationParameters data = new OperationParameters();
		data.put(INCLUDE_COMMENTS.name(), this.includeComments.isSelected());
		data.put(INCLUDE_REQUIREMENTS.name(), this.includeRequirements.isSelected());
		// The filter flags are the negation of the All radio, so they are true when the filter
		// radio is chosen and also when neither radio is selected.
		data.put(COMMENT_FILTER.name(), !allCommentsRadio.isSelected());
		data.put(REQUIREMENT_FILTER.name(), !allRequirementsRadio.isSelected());

		// Names are collected in grid order, which is the reverse of the list order that setData
		// received.
		List<String> selectedCommentCategories = new ArrayList<>();
		// Every grid child is assumed to be a TypedCheckBox carrying its LegendItem under "category", as
		// refresh builds them. Any other node would fail the cast.
		for (Node nodo : commentCategoryGrid.getChildrenUnmodifiable()) {
			TypedCheckBox cat = ((TypedCheckBox) nodo);
			if (cat.isSelected()) {
				// The stored LegendItem supplies the real name even when the box is labelled "not
				// defined".
				LegendItem categoriaAsociada = (LegendItem) cat.getProperties().get("category");
				selectedCommentCategories.add(categoriaAsociada.getName());
			}
		}
		data.put(COMMENT_CATEGORIES.name(), selectedCommentCategories);
		// Without requirements the category key is still written, as an empty list, so it is
		// always present.
		if (Application.instance.getPerspective().hasRequirements()) {
			List<String> selectedRequirementCategories = new ArrayList<>();
			for (Node nodo : requirementCategoryGrid.getChildrenUnmodifiable()) {
				TypedCheckBox cat = ((TypedCheckBox) nodo);
				if (cat.isSelected()) {
					LegendItem categoriaAsociada = (LegendItem) cat.getProperties().get("category");
					selectedRequirementCategories.add(categoriaAsociada.getName());
				}
			}
			data.put(REQUIREMENT_CATEGORIES.name(), selectedRequirementCategories);
		} else {
			data.put(REQUIREMENT_CATEGORIES.name(), new ArrayList<String>());
		}

		return data;
	}

	@Override
	public void validate(ValidationResult errors) {
	}

	// ---------------------------------------------------
	// PROTECTED
	// ---------------------------------------------------

	@Override
	protected void refresh() {
		// Applies the values staged by setData; includeCommentsValue and includeRequirementsValue
		// are unboxed here and must not be null. Setting the boxes and radios fires their
		// listeners only where a value actually changes.
		this.includeComments.setSelected(includeCommentsValue);
		this.includeRequirements.setSelected(includeRequirementsValue);
		this.allCommentsRadio.setSelected(!commentFilter);
		this.commentCategoryRadio.setSelected(commentFilter);
		this.allRequirementsRadio.setSelected(!requirementFilter);
		this.requirementCategoryRadio.setSelected(requirementFilter);
		// The listeners react only to changes, so the initial enabled state of the filter boxes and
		// grids is set here.
		allCommentsRadio.getParent().setDisable(!includeComments.isSelected());
		commentCategoryGrid.setDisable(!includeComments.isSelected() || allCommentsRadio.isSelected());
		allRequirementsRadio.getParent().setDisable(!includeRequirements.isSelected());
		requirementCategoryGrid.setDisable(!includeRequirements.isSelected() || allRequirementsRadio.isSelected());

		// Collections.reverse reorders the list from setData in place, so the boxes appear last
		// item first and that list stays reversed afterwards.
		Collections.reverse(commentCategories);
		for (LegendItem category : commentCategories) {
			TypedCheckBox cat = ComponentFactory.create(TypedCheckBox.class);
			GridPane.setHgrow(cat, Priority.ALWAYS);
			cat.getProperties().put("category", category);

			// Only a fully opaque category colour (opacity 1) shows the real name; any other
			// colour labels the box as not defined, while it still carries the LegendItem.
			if (FxStyleUtils.toColor(category.getColor()).getOpacity() == 1) {
				cat.setText(category.getName());
			} else {
				cat.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.notDefined"));
			}

			// A box starts checked when its category name is among the saved names; matching is by
			// name alone, so categories sharing a name are all checked.
			if (commentCategoryNames != null && commentCategoryNames.contains(category.getName())) {
				cat.setSelected(true);
			}
			commentCategoryGrid.add(cat);
			PGridPane.setMargin(cat, new Insets(5, 20, 0, 0));
		}

		// Requirement categories get the same reversal, labelling and pre-selection as the comment
		// ones.
		Collections.reverse(requirementCategories);
		for (LegendItem category : requirementCategories) {
			TypedCheckBox cat = ComponentFactory.create(TypedCheckBox.class);
			GridPane.setHgrow(cat, Priority.ALWAYS);
			cat.getProperties().put("category", category);

			if (FxStyleUtils.toColor(category.getColor()).getOpacity() == 1) {
				cat.setText(category.getName());
			} else {
				cat.setText(Messages.getMessage("PrintDocumentFiltersDialogPane.notDefined"));
			}

			if (requirementCategoryNames != null && requirementCategoryNames.contains(category.getName())) {
				cat.setSelected(true);
			}
			requirementCategoryGrid.add(cat);
			PGridPane.setMargin(cat, new Insets(5, 20, 0, 0));
		}

	}

}
