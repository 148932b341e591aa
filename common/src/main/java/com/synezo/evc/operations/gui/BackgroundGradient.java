/*
 * Sets a gradient as the background of a canvas component's style, as an undoable operation.
 * doExecute records the current gradient and the background value's reference, then runs doRedo,
 * which sets the new gradient and clears the reference. doUndo writes both back and resets the
 * value's owner to the target. Each direction queues refresh bindings for the background style and
 * gradient properties on the opposite list, plus a palette refresh when a reference had been
 * recorded. The target must be a CanvasComponentModel, or the casts throw.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class BackgroundGradient extends SiteOperation implements
		EntryProvider {

	private Gradient oldGradient;
	private Gradient newGradient;
	/**
	 * Reference string of the background value before execute; when it is non-null, both undo and
	 * redo also refresh the properties palette.
	 */
	private Object previousValue;

	public BackgroundGradient(final ModelElement target,
			final Gradient gradient) {
		super(target);
		this.newGradient = gradient;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		oldGradient = ((CanvasComponentModel) getTarget()).getStyle().getBackground()
				.getBackgroundGradient();
		previousValue = ((CanvasComponentModel) getTarget()).getStyle().getBackground()
				.getValueProperty().getReference();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		((CanvasComponentModel) getTarget()).getStyle().getBackground().setBackgroundGradient(oldGradient);
		((CanvasComponentModel) getTarget()).getStyle().getBackground().getValueProperty()
				.setReference((String) previousValue);
		((CanvasComponentModel) getTarget()).getStyle().getBackground().getValueProperty()
				.setOwner(getTarget());
		if (previousValue != null) {
			addRedoEntry(new Binding(getTarget(),
					"_refresh_properties_palette"));
		}

		addRedoEntry(new Binding(getTarget(),
				CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
		addRedoEntry(new Binding(getTarget(),
				StyleProperty.P_BACKGROUND_GRADIENT_VALUE.getPropertyName()));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		((CanvasComponentModel) getTarget()).getStyle().getBackground().setBackgroundGradient(newGradient);
		((CanvasComponentModel) getTarget()).getStyle().getBackground().getValueProperty()
				.setReference((String) null);
		// Redo clears the reference, so the properties palette is refreshed only when there was a
		// reference to clear.
		if (previousValue != null) {
			addUndoEntry(new Binding(getTarget(),
					"_refresh_properties_palette"));
		}

		addUndoEntry(new Binding(getTarget(),
				CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
		addUndoEntry(new Binding(getTarget(),
				StyleProperty.P_BACKGROUND_GRADIENT_VALUE.getPropertyName()));
		return TaskStatus.OK;
	}

	/**
	 * Builds a fresh operation with the same gradient for another element; its recorded old state
	 * stays empty until that copy runs.
	 */
	public BackgroundGradient forElement(final ModelElement element) {
		return new BackgroundGradient(element, newGradient);
	}

	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> properties = new ArrayList<LocalizedProperty>();
		// getModelsToProcess is overridden below, so the element checked here is the target's CSS
		// style, and it must be an CanvasComponentModel.
		if (((NamedComponent) getModelsToProcess().get(0)).isEditable()) {
			properties.add(StyleProperty.P_BACKGROUND_PAINT);
		}
		return properties;
	}

	@Override
	public List<ModelElement> getModelsToProcess() {
		// Only the style definition is returned, not the target itself, so entry checks such as
		// editability are made on the style.
		List<ModelElement> elements = new ArrayList<ModelElement>();
		elements.add(((CanvasComponentModel) getTarget()).getStyle().getDefinition());
		return elements;
	}
}
