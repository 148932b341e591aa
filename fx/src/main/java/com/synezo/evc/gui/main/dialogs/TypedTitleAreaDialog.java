package com.synezo.evc.gui.main.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javafx.scene.control.DialogPane;

/**
 * A title area dialog whose pane is the operation dialog pane named by its type argument, so a
 * subclass (an anonymous one will do) says which pane it shows. Parameters handed in before the
 * pane is built reach its setData before the build, and the pane shows them once built.
 */
public class TypedTitleAreaDialog<T extends OperationDialogPane> extends TitleAreaDialog implements DataDialog {

	private OperationParameters data;
	private boolean built;

	@Override
	protected DialogPane getWindow2() {
		return ComponentFactory.create(paneClass());
	}

	@SuppressWarnings("unchecked")
	public T getPane() {
		return (T) getDialogPane();
	}

	@Override
	public void prepare() {
		// The pane reads the parameters while it builds, so its setData takes them before the build.
		if (data != null) {
			getPane().data = data;
			getPane().setData(data);
		}
		super.prepare();
		built = true;
	}

	@Override
	public void setData(OperationParameters data) {
		this.data = data;
		if (built) {
			getPane().setData(data);
		}
	}

	@Override
	public void setInitialData(OperationParameters data) {
		getPane().setInitialData(data);
	}

	@Override
	public OperationParameters getData() {
		return getPane().createEmptyData();
	}

	@Override
	public void validate(ValidationResult result) {
		getPane().validate(result);
	}

	/**
	 * The pane class: the type argument given to this class or to TypedResultDialog by the
	 * nearest subclass that names one.
	 */
	@SuppressWarnings("unchecked")
	private Class<T> paneClass() {
		Class<?> c = getClass();
		while (c != null && c != TypedTitleAreaDialog.class) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<T>) arg;
				}
				if (arg instanceof ParameterizedType) {
					return (Class<T>) ((ParameterizedType) arg).getRawType();
				}
			}
			c = c.getSuperclass();
		}
		throw new IllegalStateException(getClass().getName() + " names no dialog pane class");
	}
}
