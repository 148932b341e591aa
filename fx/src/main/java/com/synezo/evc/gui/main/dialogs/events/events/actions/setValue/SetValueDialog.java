package com.synezo.evc.gui.main.dialogs.events.events.actions.setValue;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Diálogo para la definición de las acciones del tipo set value
 *
 */
public class SetValueDialog extends AbstractEventsViewer {
	/**
	 * These codes are only compared with each other to keep a multi-selection homogeneous. Their
	 * numeric values carry no other meaning here.
	 */
	public static final int VARIABLE_TYPE = 0;
	public static final int ELEMENT_TYPE = 1;
	public static final int FIELD_TYPE = 2;
	public static final int COMPONENT_TYPE = 3;
	public static final int TEXT_TYPE = 4;
	public static final int VARIABLE_ITEM_TYPE = 5;
	public static final int OTHER_TYPE = 6;
	private SetValueOptionsStepPane optionsPane;
	private SetValueTargetPane elementPane;

	@Override
	public String getActionName() {
		return Messages.getMessage("valueElement");
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.SetValue";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.SET_VALUE;
	}

	@Override
	protected String getStepPrefix() {
		return "SET_VALUE-";
	}

	@Override
	protected StepContract createStep(int stepNumber) {
		switch (stepNumber) {
			case 2: // opciones
				optionsPane = createOptionsPane(stepNumber);
				return optionsPane;
		}

		return null;
	}

	@Override
	public int getStepTotal() {
		return 1;
	}

	@Override
	public int getStepCount() {
		return 2;
	}

	public SetValueOptionsStepPane createOptionsPane(int stepNumber) {
		SetValueOptionsStepPane result = ComponentFactory.create(SetValueOptionsStepPane.class);
		addSection(getStepKey(stepNumber), result, 71);

		return result;
	}

	@Override
	protected int getFinalStepIndex() {
		return 1;
	}

	/**
	 * Obtiene el código del tipo del item
	 *
	 * @param item que se evalua
	 * @return el código del tipo de item
	 */
	private int getTypeCode(ModelElement item) {
		// The first matching instanceof wins, so the order matters for items that implement
		// several of these types. The (Object) cast stops the compiler from rejecting an
		// instanceof against a type it deems incompatible with ModelElement.
		if ((Object) item instanceof BooleanInput) {
			return TEXT_TYPE;
		} else if (item instanceof RichTextModel) {
			// Labels share OTHER_TYPE with every unmatched item. For example, an AbstractInput and a
			// StyledComponent both map to OTHER_TYPE and may be selected together, but an AbstractInput with
			// a Variable may not.
			return OTHER_TYPE;
		} else if (item instanceof ImageComponent) {
			return COMPONENT_TYPE;
		} else if (item instanceof SelectInput) {
			return ELEMENT_TYPE;
		} else if (item instanceof Variable) {
			return VARIABLE_TYPE;
		} else if (item instanceof AbstractDataView) {
			return VARIABLE_ITEM_TYPE;
		} else {
			return OTHER_TYPE;
		}
	}

	@Override
	protected EventStepViewer.StepValidator getValidator() {
		return new EventStepViewer.StepValidator() {

			@Override
			public Pair<Boolean, String> validate(EventActionSettings actionSettings, List<ModelElement> modelItems) {
				// An empty list is rejected first because get(0) below needs at least one item.
				if (modelItems.size() == 0) {
					return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
				}

				// The first item sets the reference code that every other item must match.
				int typeToSelect = getTypeCode(modelItems.get(0));

				for (ModelElement modelItem : modelItems) {
					// The accepted kinds are ImageComponent, AbstractInput, StyledComponent, Variable,
					// AbstractDataView, and any BrowserItem whose type is not FILE. A
					// NavigationComponent is refused even when it also matches one of those.
					if ((modelItem instanceof NavigationComponent) ||
						! ((modelItem instanceof ImageComponent) ||
						(modelItem instanceof AbstractInput) ||
						((Object) modelItem instanceof StyledComponent) ||
						(modelItem instanceof Variable) ||
						(modelItem instanceof AbstractDataView) ||
						(((Object) modelItem instanceof BrowserItem) &&
							!((BrowserItem) (Object) modelItem).getType().equals(BrowserItem.Type.FILE))))
					{
						return new Pair<>(false, Messages.getMessage("EventsDialog.setvalue"));
					} else {
						int type = getTypeCode(modelItem);
						if (typeToSelect != type) {
							return new Pair<>(false, Messages.getMessage("EventsDialog.setvalueunique"));
						}
					}
				}
				return new Pair<>(true, "");
			}
		};
	}

	@Override
	public boolean isZoomEnabled() {
		// Zoom is offered only while the components mode is selected in the target pane.
		return getTargetPane().isComponentsSelected();
	}

	public SetValueTargetPane getTargetPane() {
		// This calls the superclass version explicitly. Calling the overridden getViewerStep
		// here would recurse straight back into this method.
		return (SetValueTargetPane) super.getViewerStep();
	}

	@Override
	protected EventStepViewer createViewerStep(int stepNumber) {
		// The target pane keeps a reference so releaseProject can reset it later.
		elementPane = ComponentFactory.create(SetValueTargetPane.class);
		addSection(getStepKey(stepNumber), elementPane, -1);
		elementPane.setValidator(getValidator());
		elementPane.setParent(zoomSlider.getParent());
		elementPane.setViewerContainer(viewerContainer);
		// Zoom is linked both ways: the pane pushes its value into the slider, and the slider's
		// zoom property notifies zoomListener.
		elementPane.setZoomListener((Double newValue) -> {
			zoomSlider.setZoom(newValue);
		});
		zoomSlider.zoomProperty().addListener(zoomListener);

		return elementPane;
	}


	@Override
	protected StepInfo getStepsEnum() {
		return EventStepsEnum.SET_VALUE_VIEWER;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "SetValueElementPane";
	}


	@Override
	public void releaseProject() {
		super.releaseProject();
		// Resets the variable selector only once the target pane has been created.
		if(elementPane!=null)
		elementPane.onInitialize();

	}

	@Override
	public EventStepViewer getViewerStep() {
		return getTargetPane();
	}
}
