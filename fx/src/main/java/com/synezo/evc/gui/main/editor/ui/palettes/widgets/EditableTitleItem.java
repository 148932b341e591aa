/*
 * Builds an expandable-section header whose title can be renamed in place. A StackPane holds the
 * title label and a text field, and only one of the two is visible and managed at a time.
 * initialize runs the subclass hook buildEditControls after titleRow exists, then fills the stack
 * and wires click, focus and text listeners. The editing property drives the widget-edit
 * pseudo-class and, through setExpanded, whether the stack grows to fill the row.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.google.inject.Inject;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.expandbar.ExpandItemHeader;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.utils.FocusChangeListener;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

public abstract class EditableTitleItem extends ExpandItemHeader {
	public static final String IMAGE_STYLE = "WidgetLibraryExpandItem_Image";
	public static final String EDIT_INPUT_STYLE = "WidgetLibraryEditInput";
	public static final String ALIGN_STYLE  = "WidgetLibraryAlign";

	protected HBox titleRow;
	protected StackPane titleStack;
	protected BaseTextField nameInput;

	protected static PseudoClass EDIT_PSEUDO_CLASS = PseudoClass.getPseudoClass("widget-edit");
	/**
	 * Each invalidation pushes the current value into the widget-edit pseudo-class, so stylesheets
	 * can restyle the header while editing; bean and name identify the property to listeners.
	 */
	protected BooleanProperty editing = new BooleanPropertyBase(false) {
		@Override
		public void invalidated() {
			pseudoClassStateChanged(EDIT_PSEUDO_CLASS, get());
		}

		@Override
		public Object getBean() {
			return EditableTitleItem.this;
		}

		@Override
		public String getName() {
			return "widget-edit";
		}
	};

	protected abstract void buildEditControls();
	protected abstract void onContentRefresh();

	@Override
	@Inject
	public void initialize() {
		titleRow = ControlFactory.createNode(HBox.class);
		titleRow.setAlignment(Pos.CENTER_LEFT);
		titleRow.getStyleClass().add(ALIGN_STYLE);
		// titleRow must exist before the subclass adds its controls to it. label only exists
		// after super.initialize.
		buildEditControls();
		titleStack = ControlFactory.createNode(StackPane.class);
		super.initialize();
		titleStack.getChildren().add(label);
		nameInput = ControlFactory.createNode(BaseTextField.class);
		nameInput.getStyleClass().add(EDIT_INPUT_STYLE);
		titleStack.getChildren().add(nameInput);
		titleStack.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// While editing, every click on the title is consumed so it stops here instead of
				// reaching handlers on ancestor nodes.
				if (editing.get()) {
					mouseEvent.consume();
				}

				// The field is revealed only when a primary-button click with a count of two or
				// more lands on the title while editing; outside editing, double clicks do nothing
				// here.
				if (mouseEvent.getClickCount() >= 2 && mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
					// double click renames the library while editing
					if (editing.get()) {
						showNameInput();
					}
				}
			}
		});

		nameInput.focusedProperty().addListener(new FocusChangeListener() {
			public Control getControl() {
				return nameInput;
			}

			// Gaining focus shows the field and hides the label, and losing focus swaps them back,
			// so leaving the field always returns to the label view.
			public void onFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				NodeThemes.setVisibleManaged(label, !newValue);
				NodeThemes.setVisibleManaged(nameInput, newValue);
			}
		});

		// Mirrors every label change into the field, so opening the field starts from the current
		// title.
		label.textProperty().addListener(((observable, oldValue, newValue) -> nameInput.setText(newValue)));

		titleStack.setAlignment(Pos.CENTER_LEFT);
		// The field starts hidden; the inherited icon is hidden and unmanaged for good.
		NodeThemes.setVisibleManaged(nameInput, false);
		NodeThemes.setVisibleManaged(icon, false);
		// Editing makes the title stack take all spare row width (Priority.ALWAYS); leaving
		// editing sets NEVER.
		editing.addListener(((observable, oldValue, newValue) -> {
			setExpanded(newValue);
		}));
	}

	@Override
	protected void buildChildren() {
		// The children order places the image first, then the label and field stack, then the
		// subclass's edit controls.
		getChildren().addAll(image, titleStack, titleRow);
	}

	protected void setExpanded(boolean expanded) {
		if (expanded) {
			HBox.setHgrow(titleStack, Priority.ALWAYS);
		} else {
			HBox.setHgrow(titleStack, Priority.NEVER);
		}
	}

	public BaseTextField getNameInput() {
		return nameInput;
	}

	public void showNameInput() {
		NodeThemes.setVisibleManaged(label, false);
		NodeThemes.setVisibleManaged(nameInput, true);
		// Requesting focus also fires the focus listener, which shows the field a second time, so
		// both paths agree.
		nameInput.requestFocus();
	}

	public void showTitleLabel() {
		NodeThemes.setVisibleManaged(label, true);
		NodeThemes.setVisibleManaged(nameInput, false);
	}

	public void onAttach() {
	}
}
