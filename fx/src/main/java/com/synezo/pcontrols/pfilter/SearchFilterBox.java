/*
 * A collapsible search field: a row of an input area (text field plus clear icon), a vertical
 * separator and a search icon. An open flag decides whether the input area and separator are
 * shown, and the open and editing flags are mirrored into CSS pseudo classes. Clicking the search
 * icon toggles open and focuses the field when opening. Focusing the field also forces open. The
 * clear icon appears only while there is text, and Escape empties it.
 */
package com.synezo.pcontrols.pfilter;

import com.synezo.ImageResources;
import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.separator.PSeparator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class SearchFilterBox extends HBox
{
	public static final String ID = "PXFilter";

	private HBox inputBox;
	private BaseTextField textField;
	private PSeparator separator;
	private Icon searchIcon;

	protected static PseudoClass openPseudoClass = PseudoClass.getPseudoClass("isopen");
	protected static PseudoClass editingPseudoClass = PseudoClass.getPseudoClass("isediting");

	// Mirrors the open state into the "isopen" CSS pseudo class
	protected BooleanProperty openState = new BooleanPropertyBase()
	{
		@Override
		public void invalidated()
		{
			SearchFilterBox.this.pseudoClassStateChanged(openPseudoClass, get());
		}

		@Override
		public Object getBean()
		{
			return SearchFilterBox.this;
		}

		@Override
		public String getName()
		{
			return "isopen";
		}
	};

	// Mirrors the editing state into the "isediting" CSS pseudo class
	protected BooleanProperty editingState = new BooleanPropertyBase()
	{
		@Override
		public void invalidated()
		{
			SearchFilterBox.this.pseudoClassStateChanged(editingPseudoClass, get());
		}

		@Override
		public Object getBean()
		{
			return SearchFilterBox.this;
		}

		@Override
		public String getName()
		{
			return "isediting";
		}
	};

	public SearchFilterBox()
	{
		// initLayout must run first because bindEvents attaches listeners to textField, which
		// initLayout creates.
		initLayout();
		bindEvents();

		// Both state properties already start false, so these sets fire no invalidation and no
		// open listener; updateVisibility(false) is therefore called directly to hide the input
		// box and separator at startup.
		editingState.set(false);
		setOpen(false);
		updateVisibility(false);
		setPlaceholder(Messages.translate("PXFilter.placeholder"));
	}

	private void initLayout()
	{
		setAlignment(Pos.CENTER_RIGHT);
		setPrefHeight(23);
		setPrefWidth(270);
		setSpacing(5);

		inputBox = ControlFactory.createNode(HBox.class);
		inputBox.setAlignment(Pos.CENTER_RIGHT);
		inputBox.setSpacing(2.5);
		HBox.setHgrow(inputBox, Priority.ALWAYS);
		initInputBox(inputBox);

		separator = ControlFactory.createNode(PSeparator.class);
		separator.setOrientation(Orientation.VERTICAL);
		separator.setMaxHeight(15);

		searchIcon = ControlFactory.createNode(Icon.class);
		searchIcon.setIconSize(15, 15);
		searchIcon.setIcon(ImageResources.SEARCH.name().toLowerCase());
		// isOpen is read after setOpen, so focus is requested only when this click has just opened
		// the box.
		searchIcon.setOnMouseClicked(event ->
		{
			setOpen(!isOpen());
			if (isOpen())
			{
				textField.requestFocus();
			}
		});

		getChildren().addAll(inputBox, separator, searchIcon);
	}

	private void initInputBox(HBox container)
	{
		textField = ControlFactory.createNode(BaseTextField.class);
		// Keep key events handled by the text field instead of forwarding them to the parent
		textField.getProperties().put("TextInputControlBehavior.disableForwardToParent", true);
		HBox.setHgrow(textField, Priority.ALWAYS);

		Icon clearIcon = ControlFactory.createNode(Icon.class);
		clearIcon.setIconSize(8, 8);
		clearIcon.setIcon(ImageResources.DIALOG_CLOSE.name().toLowerCase());
		NodeThemes.setVisibleManaged(clearIcon, false);
		// Clearing the text here also hides the icon again, through the text listener below.
		clearIcon.setOnMouseClicked(event -> textField.setText(""));
		// The clear icon is shown only while the field holds at least one character.
		textField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) ->
				NodeThemes.setVisibleManaged(clearIcon, !textField.getText().isEmpty()));

		container.getChildren().addAll(textField, clearIcon);
	}

	private void bindEvents()
	{
		// Every open change, whether from setOpen, the icon click or the focus listener, shows or
		// hides the input box and separator together.
		openProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> updateVisibility(newValue));

		textField.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) ->
		{
			// Gaining focus sets editing and opens the box; losing focus clears editing but leaves
			// the box open, so it closes only through the icon or setOpen(false).
			editingState.set(newValue);
			if (newValue)
			{
				setOpen(true);
			}
		});

		textField.addEventHandler(KeyEvent.KEY_PRESSED, event ->
		{
			switch (event.getCode())
			{
				case ESCAPE:
					// Escape on non-empty text clears it and consumes the event; on empty or null
					// text the event is not consumed, so it continues to other handlers.
					if (textField.getText() != null && !textField.getText().isEmpty())
					{
						textField.setText("");
						event.consume();
					}
					break;
			}
		});
	}

	/**
	 * Takes a boxed Boolean because the open listener passes its newValue; searchIcon is never
	 * hidden, so the box can always be reopened.
	 */
	private void updateVisibility(Boolean visible)
	{
		NodeThemes.setVisibleManaged(inputBox, visible);
		NodeThemes.setVisibleManaged(separator, visible);
	}

	public void setOpen(boolean open)
	{
		openState.set(open);
	}

	public boolean isOpen()
	{
		return openState.get();
	}

	public BooleanProperty openProperty()
	{
		return openState;
	}

	public void setText(String text)
	{
		textField.setText(text);
	}

	public String getText()
	{
		return textField.getText();
	}

	public StringProperty textProperty()
	{
		return textField.textProperty();
	}

	public boolean isEditing()
	{
		return editingState.get();
	}

	public void setPlaceholder(String text)
	{
		textField.setPromptText(text);
	}

	/**
	 * Returns the inner field itself, so callers can configure it beyond what the delegating
	 * methods above offer.
	 */
	public BaseTextField getTextInput()
	{
		return textField;
	}
}
