/*
 * Lets the user edit a list of legend categories as rows, each with a color combo, a name field
 * and a delete button. setData stores the incoming categories, addGridPane builds the scrollable
 * categoryList that holds the rows, and postBuild adds one row per category and hides rows whose
 * color is not fully opaque. Delete buttons only hide a row, and the "add category" link in the
 * button bar appends a blank row. createEmptyData walks every row in order and returns a map of
 * kept, updated, deleted and created categories under CATEGORY_LIST.
 */
package com.synezo.evc.gui.main.dialogs.properties;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * LegendItem dialog pane
 */
public class CategoryDialogPane extends OperationDialogPane {

	/**
	 * Categories received through setData; postBuild reads them, so setData must run first.
	 */
	private List<LegendItem> categories;
	/**
	 * Holds one HBox per category, hidden ones included, so collectCategories can still see
	 * deleted rows.
	 */
	private VBox categoryList;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane contentPane = super.addGridPane(body);
		VBox.setMargin(contentPane, new Insets(20, 3, 1, 20));
		
		contentPane.setFlexibleColumn(0);

		ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setPrefHeight(166);
		scrollPane.setFitToWidth(true);
		
		VBox parentBox = ComponentFactory.create(VBox.class);
		parentBox.setMaxWidth(320);
		parentBox.setAlignment(Pos.TOP_LEFT);
		
		// Ties the vertical scroll position to the content height, so it changes whenever rows are
		// added or hidden.
		scrollPane.vvalueProperty().bind(parentBox.heightProperty());
		
		categoryList = ComponentFactory.create(VBox.class);
		categoryList.setSpacing(10);
		
		// Sits below categoryList inside parentBox.
		VBox emptyBox = ComponentFactory.create(VBox.class);
		
		scrollPane.setContent(parentBox);
		parentBox.getChildren().addAll(categoryList, emptyBox);

		contentPane.add(scrollPane);
		return contentPane;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(OperationParameters parameters) {
		// Unchecked cast: the CATEGORY_LIST parameter is assumed to hold LegendItem elements only.
		categories = (List<LegendItem>) parameters.getParameter(List.class, ParameterKeyType.CATEGORY_LIST.name());
	}

	@SuppressWarnings("unchecked")
	@Override
	public OperationParameters createEmptyData() {
		OperationParameters parameters = super.createEmptyData();
		// The result is really a LinkedHashMap, so the row order survives being passed on as a
		// HashMap.
		HashMap<LegendItem, Object> categories = collectCategories();
		parameters.setParameter(ParameterKeyType.CATEGORY_LIST.name(), categories);
		return parameters;
	}

	/**
	 * Returns a map in row order. Old category to new LegendItem means updated, old to itself means
	 * kept, old to "" means deleted, and a new LegendItem to null means created.
	 */
	private HashMap<LegendItem, Object> collectCategories() {
		LinkedHashMap<LegendItem, Object> toUpdateRemove = new LinkedHashMap<LegendItem, Object>();

		//Collect category modifications
		for (Iterator<Node> iterator = categoryList.getChildren().iterator(); iterator.hasNext();) {
			// Every row must be an HBox from createCategoryRow, with the ColorCombo at index 0 and
			// the BaseTextField at index 1.
			HBox categoryBox = (HBox) iterator.next();
			// Rows added through the link are built with a null category, so null here marks a
			// newly created row.
			LegendItem categoryOld = (LegendItem) categoryBox.getProperties().get("category");
			if(categoryOld != null){
				
				if(categoryBox.isVisible()){
					// The combo's paint is cast to Color, so a row only works while its combo
					// holds a plain color.
					EVCColor newColor = FxStyleUtils.toEVCColor( (Color) ((PColorCombo) categoryBox.getChildren().get(0)).getPaint());
					final String name = ((BaseTextField) categoryBox.getChildren().get(1)).getText();
					final LegendItem newCategory = new LegendItem(name, newColor);
					// Visible rows always get a new LegendItem, even when unchanged. It reuses the
					// old uuid so it stays the same category.
					newCategory.setUuid(categoryOld.getUuid());
					// Example: a visible row for "Red" renamed to "Crimson" maps the old Red item
					// to a new item named Crimson that has Red's uuid.
					toUpdateRemove.put(categoryOld, newCategory);
				}else if(FxStyleUtils.toColor(categoryOld.getColor()).getOpacity() != 1){
					//Add the same category to the map if the opacity is not 1.
					toUpdateRemove.put(categoryOld, categoryOld);
				}else{
					//Delete the category when the opacity is 1 and it has been removed from the panel
					toUpdateRemove.put(categoryOld, "");
				}
					
			}else if(categoryBox.isVisible()){//Add new category
				// New rows have no "category" property. Only visible ones are collected.
				EVCColor newColor = FxStyleUtils.toEVCColor( (Color) ((PColorCombo) categoryBox.getChildren().get(0)).getPaint());
				// A hidden new row is skipped entirely, so adding a row and then deleting it
				// before confirming leaves no trace.
				final String name = ((BaseTextField) categoryBox.getChildren().get(1)).getText();
				final LegendItem newCategory = new LegendItem(name, newColor);
				toUpdateRemove.put(newCategory, null);
			}
		}
		return toUpdateRemove;
	}

	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("CategoryDialogPane.title"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		// Only the error stored under the NAME key is shown to the user.
		if (!result.isValid()) {
			showError(ErrorMessages.getMessage(result.getError(String.class,
					ParameterKeyType.NAME.name())));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postBuild() {
		// Each row is added to categoryList by createCategoryRow itself, so this relies on
		// addGridPane having created categoryList.
		for (Iterator<LegendItem> iterator = categories.iterator(); iterator.hasNext();) {
			LegendItem category = iterator.next();
			HBox item = createCategoryRow(category);
			// Example: a category whose color has opacity 0.5 gets a hidden row and is later
			// reported as kept, because the user never saw or deleted it.
			if (FxStyleUtils.toColor(category.getColor()).getOpacity() != 1.0) {
				NodeThemes.setVisibleManaged(item, false);
			}
		}
	}

	private HBox createCategoryRow(final LegendItem category) {
		final HBox item = ComponentFactory.create(HBox.class);
		// collectCategories reads this "category" key back to tell existing rows from new ones.
		item.getProperties().put("category", category);
		item.setSpacing(5);
		final GradientColorCombo colorPicker = GradientColorCombo.create(1);
		colorPicker.setRestoreCustomColors(false);
		final BaseTextField input = ComponentFactory.create(BaseTextField.class);
		HBox.setHgrow(input, Priority.ALWAYS);
		final IconButton deleteButton = ComponentFactory.create(IconButton.class);
		deleteButton.setSize(IconButtonSize.SMALL);
		deleteButton.addImageStyle(ImageResources.DELETE_ICON_LIST.name());

		HBox.setMargin(deleteButton, new Insets(2, 0, 0, 0));
		if (category != null) {
			colorPicker.setColor(FxStyleUtils.toColor(category.getColor()));
			input.setText(category.getName());
		} else {
			colorPicker.setColor(Color.WHITE);
			input.setText("new category");
		}
		item.getChildren().addAll(colorPicker, input, deleteButton);

		// Deleting only hides the row rather than removing it, so collectCategories can still
		// report the category as deleted.
		deleteButton.setOnAction(event -> NodeThemes.setVisibleManaged(item, false));

		categoryList.getChildren().add(item);
		return item;
	}

	@Override
	public HBox createButtonBar(VBox buttonContainer) {
		HBox toRet = super.createButtonBar(buttonContainer);

		LinkLabel addCategoryButton = ComponentFactory.create(LinkLabel.class);
		addCategoryButton.setText(Messages.getMessage("CategoryDialogPane.addCategory"));
		addCategoryButton.setOnMouseClicked(event -> {
			final HBox item = createCategoryRow(null);
			// Focus and select-all are deferred to a later UI pulse, after the new row has been
			// added to the scene, so the placeholder name is selected and ready to be typed over.
			Platform.runLater(() ->{
				
				item.getChildren().get(1).requestFocus();
				((BaseTextField)item.getChildren().get(1)).selectAll();
				
						});
		});
		
		// Index 0 places the link before the inherited buttons.
		toRet.getChildren().add(0, addCategoryButton);
		
		Region buttonGrower = ComponentFactory.create(Region.class);
		HBox.setHgrow(buttonGrower, Priority.ALWAYS);
		// The growing region at index 1 takes the spare width, pushing the inherited buttons to
		// the right edge.
		toRet.getChildren().add(1, buttonGrower);

		return toRet;
	}
}
