/*
 * Base for text fields that hold a date or time value. Typed text is normalized and parsed by the
 * subclass, and on success it is shown again through formatter. A failed parse puts back the last
 * formatted text, while empty text clears the value to null. onAction opens the attached
 * TemporalProvider in a dialog and commits its value as formatted text, so typing and the dialog
 * share one commit path.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialog;
import com.synezo.pcontrols.pdialog.BaseDialog;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public abstract class TemporalTextField extends BaseTextField {
	protected DateTimeFormatter formatter;
	protected TemporalProvider dialog;
	protected TemporalAccessor value;
	/**
	 * The text last written by updateText; focus loss compares against it and restoreText puts it
	 * back.
	 */
	protected String lastFormatted;

	protected BooleanProperty dialogShowing = new SimpleBooleanProperty(this,"isDialogShowing", false);

	public TemporalTextField() {
		super();

		getStyleClass().add("PText");

		setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode().equals(KeyCode.ENTER)) {
					commit(getText());
				}
			}
		});
		focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					// Leaving focus commits only edited text, while Enter always commits.
					if (!getText().equals(lastFormatted)) {
						commit(getText());
					}
				}
			}
		});
		// This runs before the subclass constructor body, so subclasses set formatter and call
		// updateText themselves.
		initValue();
	}

	public final BooleanProperty dialogShowingProperty() {
		return dialogShowing;
	}

	protected void updateText() {
		setText(formatter.format(value));
		lastFormatted = formatter.format(value);
	}

	protected void restoreText() {
		setText(lastFormatted);
	}

	public boolean tryParse(String string) {
		try {
			// value changes only on success; a failed parse keeps the previous value.
			value = parse(normalize(string));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public void commit(String text) {
		if (!tryParse(text)) {
			if(text.equals("")){
				setText("");
				value = null;
			}else{
				restoreText();
			}
		}else{
			updateText();
		}
	}
	
	public TemporalAccessor getValue() {
		return value;
	}

	public void setDialog(TemporalProvider dialog) {
		this.dialog = dialog;
	}

	public TemporalProvider getDialog() {
		return this.dialog;
	}

	@Override
	public void onAction() {
		if (getDialog() != null) {
			getDialog().setText(getText());

			BaseDialog dialog = new TitleAreaDialog() {
				@Override
				protected DialogPane getWindow2() {
					return (DialogPane) TemporalTextField.this.getDialog();
				}
			};

			dialog.setResultIndex(2);
			dialog.resultProperty().addListener((ChangeListener) (obs, old, newValue) -> {
				// Any result other than 1 formats the dialog's value and parses it back through
				// commit; a null temporal gives empty text, which clears the value.
				if(((Integer) newValue).intValue() != 1) {
					commit(formatValue());
					dialogShowingProperty().setValue(false);
					dialog.close();
				}
			});
			// Stays true while showAndWait blocks, and is reset whether or not the result listener
			// already reset it.
			dialogShowingProperty().setValue(true);
			dialog.showAndWait();
			dialogShowingProperty().setValue(false);

		}
	}

	protected String formatValue(){
		TemporalAccessor value = getDialog().getTemporal();
		return value != null ? formatter.format(value) : "";
	}

	protected abstract TemporalAccessor parse(String val);

	protected abstract String normalize(String val);
	
	protected abstract void initValue();
}
