/*
 * Builds the shared find/replace dialog body. It has labelled find and replace slots that
 * subclasses fill, a choice of current-canvas or prototype scope, a results line and a grid of
 * four action buttons. Each button closes the dialog with its ReplaceProcessEnum result code, and
 * createEmptyData maps that code back to the enum and packs it with the scope flag and the found
 * and selected item lists. setData must run before postBuild, which reads hasCanvas to pick the
 * default scope. setInitialData then shows the search results and enables the replace buttons only
 * when results exist.
 */
package com.synezo.evc.gui.main.dialogs.findreplace;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public abstract class AbstractReplaceDialogPane extends OperationDialogPane
{
	protected List<CanvasElement> foundItems = new ArrayList<>();
	protected List<CanvasElement> selectedItems = new ArrayList<>();
	protected Boolean hasCanvas;
	protected PLabel resultsLabel;
	protected RadioButtonControl currentCanvasButton;
	protected RadioButtonControl prototypeButton;
	protected PButton findButton;
	protected PButton replaceButton;
	protected PButton replaceAndFindButton;
	protected PButton replaceAllButton;
	protected HBox findFieldBox;
	protected HBox replaceFieldBox;

	@SuppressWarnings("restriction")
	public AbstractReplaceDialogPane()
	{
		super();
		setSize(475, 370);
	}

	@Override
	public void addBodyContent()
	{
		super.setTitleText(Messages.getMessage("AbstractReplaceDialogPane.title"));
	}

	@Override
	@SuppressWarnings("restriction")
	public PGridPane addGridPane(VBox body)
	{

		PGridPane pane = super.addGridPane(body);
		VBox.setMargin(pane, new Insets(15, 20, 1, 20));
		// There are two columns, with labels in column 0 and controls in column 1, and only column
		// 1 stretches.
		pane.setColumns(2);
		pane.setHgap(20);
		pane.setVgap(18);
		pane.setFlexibleColumn(1);
		// First row
		PLabel label1 = ComponentFactory.create(PLabel.class);
		label1.setText(Messages.getMessage("AbstractReplaceDialogPane.find"));
		PGridPane.setConstraints(label1, 0, 0);

		// Second row
		PLabel label2 = ComponentFactory.create(PLabel.class);
		label2.setText(Messages.getMessage("AbstractReplaceDialogPane.replace"));
		PGridPane.setConstraints(label2, 0, 1);

		// Third row
		PLabel label3 = ComponentFactory.create(PLabel.class);
		label3.setText(Messages.getMessage("AbstractReplaceDialogPane.searchIn"));
		PGridPane.setConstraints(label3, 0, 2);
		ToggleGroup searchInGroup = ComponentFactory.create(ToggleGroup.class);
		HBox searchIn = ComponentFactory.create(HBox.class);
		searchIn.setSpacing(10);
		PGridPane.setConstraints(searchIn, 1, 2);

		// Fourth row
		resultsLabel = ComponentFactory.create(PLabel.class);
		resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
		currentCanvasButton = ComponentFactory.create(RadioButtonControl.class);
		currentCanvasButton.setText(Messages.getMessage("AbstractReplaceDialogPane.currentCanvas"));
		currentCanvasButton.setToggleGroup(searchInGroup);
		// This fires both when the current-canvas radio is selected and when it is deselected, so
		// switching scope either way drops results found in the other scope and disables
		// replacing. The find button is left as it was.
		currentCanvasButton.selectedProperty().addListener((ChangeListener) (obs, oV, nV) -> {
			if (!foundItems.isEmpty())
			{
				foundItems.clear();
			}
			resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
			setButtonsDisabled(true);
		});
		prototypeButton = ComponentFactory.create(RadioButtonControl.class);
		prototypeButton.setText(Messages.getMessage("AbstractReplaceDialogPane.prototype"));
		prototypeButton.setToggleGroup(searchInGroup);
		searchIn.getChildren().addAll(currentCanvasButton, prototypeButton);
		// The results label spans both columns so the results text can use the full dialog width.
		PGridPane.setColumnSpan(resultsLabel, 2);
		PGridPane.setConstraints(resultsLabel, 0, 3);

		// Fifth row
		PSeparator separator1 = ComponentFactory.create(PSeparator.class);
		separator1.setOrientation(Orientation.HORIZONTAL);
		PGridPane.setColumnSpan(separator1, 2);
		PGridPane.setConstraints(separator1, 0, 4);
		PGridPane.setMargin(separator1, new Insets(13, 0, 0, 0));

		// Sixth row
		PGridPane pgp = ComponentFactory.create(PGridPane.class);
		pgp.setColumns(2);
		pgp.setHgap(10);
		pgp.setVgap(11);
		PGridPane.setColumnSpan(pgp, 2);
		PGridPane.setConstraints(pgp, 0, 5);
		PGridPane.setMargin(pgp, new Insets(18, 0, 0, 0));
		// The percent width is set on the first column only, giving it half of the nested grid.
		ColumnConstraints constraints1 = new ColumnConstraints();
		constraints1.setPercentWidth(50);
		pgp.getColumnConstraints().add(constraints1);
		// Positions follow the constraints, not the child order: Find and Replace go in column 0,
		// and Replace & Find and Replace All go in column 1.
		findButton = ComponentFactory.create(PButton.class);
		findButton.setStyleClass(ButtonStyleClass.LOW);
		findButton.setText(Messages.getMessage("AbstractReplaceDialogPane.find"));
		findButton.setPrefWidth(204);
		PGridPane.setConstraints(findButton, 0, 0);
		findButton.setOnAction(e -> {
			// The dialog closes with code 3, and createEmptyData later reads that code from the
			// dialog result to set PROCESS_ID.
			closeWithConfirm(ReplaceProcessEnum.FIND.getResult());
		});
		replaceButton = ComponentFactory.create(PButton.class);
		replaceButton.setStyleClass(ButtonStyleClass.LOW);
		replaceButton.setText(Messages.getMessage("AbstractReplaceDialogPane.replace"));
		replaceButton.setPrefWidth(204);
		PGridPane.setConstraints(replaceButton, 0, 1);
		replaceButton.setOnAction(e -> {
			closeWithConfirm(ReplaceProcessEnum.REPLACE.getResult());
		});
		replaceAndFindButton = ComponentFactory.create(PButton.class);
		replaceAndFindButton.setStyleClass(ButtonStyleClass.LOW);
		replaceAndFindButton.setText(Messages.getMessage("AbstractReplaceDialogPane.replaceAndFind"));
		replaceAndFindButton.setPrefWidth(204);
		PGridPane.setConstraints(replaceAndFindButton, 1, 0);
		replaceAndFindButton.setOnAction(e -> {
			closeWithConfirm(ReplaceProcessEnum.REPLACE_FIND.getResult());
		});
		replaceAllButton = ComponentFactory.create(PButton.class);
		replaceAllButton.setStyleClass(ButtonStyleClass.LOW);
		replaceAllButton.setText(Messages.getMessage("AbstractReplaceDialogPane.replaceAll"));
		replaceAllButton.setPrefWidth(204);
		PGridPane.setConstraints(replaceAllButton, 1, 1);
		replaceAllButton.setOnAction(e -> {
			closeWithConfirm(ReplaceProcessEnum.REPLACE_ALL.getResult());
		});
		pgp.getChildren().addAll(findButton, replaceAndFindButton, replaceButton, replaceAllButton);

		// These boxes stay empty here; subclasses add their own find and replace inputs to them.
		findFieldBox = ComponentFactory.create(HBox.class);
		PGridPane.setConstraints(findFieldBox, 1, 0);
		PGridPane.setHgrow(findFieldBox, Priority.ALWAYS);
		replaceFieldBox = ComponentFactory.create(HBox.class);
		PGridPane.setConstraints(replaceFieldBox, 1, 1);
		PGridPane.setHgrow(replaceFieldBox, Priority.ALWAYS);

		pane.getChildren().addAll(label1, findFieldBox, label2, replaceFieldBox, label3, searchIn, resultsLabel, separator1,
				pgp);
		return pane;
	}

	/**
	 * Find is not included because it stays usable without results, while the three replace
	 * buttons need something found.
	 */
	protected void setButtonsDisabled(boolean disabled)
	{
		replaceButton.setDisable(disabled);
		replaceAndFindButton.setDisable(disabled);
		replaceAllButton.setDisable(disabled);
	}

	@Override
	@SuppressWarnings("restriction")
	public void setInitialData(OperationParameters parameters)
	{
		// The label shows the results prefix, a space, and the SEARCH_RESULTS_STRING value.
		resultsLabel.setText(Messages.getMessage("FindReplaceDialogPane.results") + " "
				+ parameters.get(ParameterKeyType.SEARCH_RESULTS_STRING.name()));
		int listSize = parameters.get(Integer.class, ParameterKeyType.LIST_SIZE.name());
		boolean disableAllButtons = parameters.get(Boolean.class, ParameterKeyType.DISABLE_BUTTONS.name());
		// For example, LIST_SIZE 0 or DISABLE_BUTTONS true disables all three replace buttons,
		// while 5 results with the flag false enables them.
		setButtonsDisabled(listSize == 0 || disableAllButtons);
	}

	@Override
	@SuppressWarnings("restriction")
	public OperationParameters createEmptyData()
	{
		OperationParameters data = super.createEmptyData();
		data.put(ParameterKeyType.SEARCH_IN_PROTOTYPE.name(), prototypeButton.isSelected());
		// The field lists themselves are passed, so whatever the subclass or scope listener did to
		// them is what the operation receives.
		data.put(ParameterKeyType.SEARCH_RESULTS_LIST.name(), foundItems);
		data.put(ParameterKeyType.SELECTION_TO_REPLACE.name(), selectedItems);
		// After Replace All, result 6 maps to REPLACE_ALL, and a result that matches no code gives
		// null.
		data.put(ParameterKeyType.PROCESS_ID.name(), ReplaceProcessEnum.getProcessFromResult((Integer) dialog.resultProperty().get()));
		return data;
	}

	@Override
	public void setData(OperationParameters data)
	{
		super.setData(data);
		// postBuild reads this value, and unboxing it there needs HAS_CANVAS to be present in the
		// data.
		hasCanvas = data.get(Boolean.class, ParameterKeyType.HAS_CANVAS.name());
	}

	@Override
	@SuppressWarnings("restriction")
	protected void postBuild()
	{
		resultsLabel.setText(Messages.getMessage("FindReplaceDialogPane.results"));
		setButtonsDisabled(true);
		// Without a canvas only the prototype scope applies, so the canvas option is disabled.
		if (!hasCanvas)
		{
			prototypeButton.setSelected(true);
			currentCanvasButton.setDisable(true);
		}
		else
		{
			// Selecting this option triggers the scope listener, which resets the results label to
			// its own message and disables replacing again.
			currentCanvasButton.setSelected(true);
		}
	}

	@Override
	@SuppressWarnings("restriction")
	public HBox createButtonBar(VBox body)
	{
		// No separate button bar is returned, because the action buttons live in the grid built by
		// addGridPane.
		return null;
	}

	public static enum ReplaceProcessEnum implements ProcessDialogOperationWrapper.ProcessIdHolder
	{
		/**
		 * Codes 3 to 6 are what the buttons pass to closeWithConfirm and what getProcessFromResult
		 * turns back into a constant.
		 */
		FIND(3), REPLACE_FIND(4), REPLACE(5), REPLACE_ALL(6);

		public final Integer result;

		private ReplaceProcessEnum(Integer result)
		{
			this.result = result;
		}

		public Integer getResult()
		{
			return result;
		}

		public static ReplaceProcessEnum getProcessFromResult(Integer result)
		{
			// A linear scan over the four constants in which the first matching code wins.
			for (ReplaceProcessEnum process : ReplaceProcessEnum.values())
			{
				if (process.getResult() == result)
				{
					return process;
				}
			}
			return null;
		}
	}
}
