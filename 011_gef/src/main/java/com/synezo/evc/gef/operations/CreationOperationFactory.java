package com.synezo.evc.gef.operations;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.actions.ActionContext;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.create.ScenarioNoteCreateOperation;
import com.synezo.evc.operations.scenarios.create.ScenarioShapeCreateOperation;
import com.synezo.evc.operations.scenarios.create.ScenarioTextCreateOperation;
import com.synezo.evc.operations.scenarios.create.ScenarioImageCreateOperation;
import com.synezo.evc.operations.widgets.create.PathCreateOperation;
import com.synezo.evc.operations.widgets.create.GenericCreateOperation;
import com.synezo.evc.operations.widgets.create.MultiSelectListCreateOperation;
import com.synezo.evc.operations.widgets.create.RadioButtonListCreateOperation;
import com.synezo.evc.operations.widgets.create.RadioButtonCreateOperation;
import com.synezo.evc.operations.widgets.create.RichTextCreateOperation;
import com.synezo.evc.operations.widgets.create.DynamicPanelCreateOperation;
import com.synezo.evc.operations.widgets.create.TableCreateOperation;
import com.synezo.evc.operations.widgets.create.TextTableCreateOperation;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;
import com.synezo.evc.operations.widgets.create.WebsiteCreateOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.evc.operations.widgets.create.ArrowCreateOperation;
import com.synezo.evc.operations.widgets.create.DocumentCreateOperation;
import com.synezo.evc.operations.widgets.create.HtmlCreateOperation;
import com.synezo.evc.operations.widgets.create.UrlCreateOperation;
import com.synezo.evc.operations.widgets.create.ButtonCreateOperation;
import com.synezo.evc.operations.widgets.create.CheckboxListCreateOperation;
import com.synezo.evc.operations.widgets.create.CheckboxCreateOperation;
import com.synezo.evc.operations.widgets.create.DataGridCreateOperation;
import com.synezo.evc.operations.widgets.create.DataListCreateOperation;
import com.synezo.evc.operations.widgets.create.DefaultCreateOperation;
import com.synezo.evc.operations.widgets.create.DropdownCreateOperation;
import com.synezo.evc.operations.widgets.create.ImageCreateOperation;
import com.synezo.evc.operations.widgets.create.InputDateCreateOperation;
import com.synezo.evc.operations.widgets.create.InputDateTimeCreateOperation;
import com.synezo.evc.operations.widgets.create.InputFileCreateOperation;
import com.synezo.evc.operations.widgets.create.InputTextCreateOperation;
import com.synezo.evc.operations.widgets.create.InputTimeCreateOperation;
import com.synezo.evc.operations.widgets.create.ListBoxCreateOperation;
import com.synezo.evc.operations.widgets.create.MasterInstanceCreateOperation;
import com.synezo.evc.operations.widgets.create.PathLineCreateOperation;
import com.synezo.evc.operations.widgets.create.SliceCreateOperation;
import com.synezo.evc.operations.widgets.create.HotspotCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;

/**
 * Maps each creation model type to a new create operation for the given model. Some cases also
 * attach operation parameters.
 */
public class CreationOperationFactory {

    /**
     * This overload passes null parameters, so a MASTER_INSTANCE operation created through it gets
     * null from setParameters.
     */
    public static WidgetCreateOperation<? extends CanvasComponentModel> createElement( CreationModel.CreationModelType type, ModelElement model) {

        return createElement(type, model, null);
    }

    /**
     * The params argument reaches only MASTER_INSTANCE. Every other case ignores it, including
     * DOCUMENT, which builds its own parameters. A null type makes the switch throw
     * NullPointerException.
     */
    public static WidgetCreateOperation<? extends CanvasComponentModel> createElement( CreationModel.CreationModelType type, ModelElement model, OperationParameters params) {
        WidgetCreateOperation<? extends CanvasComponentModel> operation;

        switch (type) {

            // These four shapes share one operation class. They differ only in the class that
            // type.getTypeClass() supplies.
            case ELLIPSE:
            case RECTANGLE:
            case TRIANGLE:
            case CALLOUT:
                operation = new GenericCreateOperation(type.getTypeClass(), model);
                break;


            case SLICE:
                operation = new SliceCreateOperation(model);
                break;
            case USER_WIDGET:
                operation = new CreateWidgetOperation(model);
                break;
            case MASTER_INSTANCE:
                operation = new MasterInstanceCreateOperation(model);
                operation.setParameters(params);
                break;

            case ARROW:
                operation = new ArrowCreateOperation(model);
                break;

            case PATH_LINE:
                operation = new PathLineCreateOperation(model);
                break;

            case PATH:
                operation = new PathCreateOperation(model);
                break;

            case BUTTON:
                operation = new ButtonCreateOperation(model);
                break;

            case IMAGE:
                operation = new ImageCreateOperation(model);
                break;

            case RICHTEXT:
                operation = new RichTextCreateOperation(model);
                break;

            case DYNAMIC_PANEL:
                operation = new DynamicPanelCreateOperation(model);
                break;

            case DATA_LIST:
                operation = new DataListCreateOperation(model);
                break;

            case DATA_GRID:
                operation = new DataGridCreateOperation(model);
                break;

            case HOTSPOT:
                operation = new HotspotCreateOperation(model);
                break;

            case CHECKBOX:
                operation = new CheckboxCreateOperation(model);
                break;

            case RADIO_BUTTON:
                operation = new RadioButtonCreateOperation(model);
                break;

            case RADIO_BUTTON_LIST:
                operation = new RadioButtonListCreateOperation(model);
                break;

            case MULTI_SELECT_LIST:
                operation = new MultiSelectListCreateOperation(model);
                break;

            case CHECKBOX_LIST:
                operation = new CheckboxListCreateOperation(model);
                break;

            case LIST_BOX:
                operation = new ListBoxCreateOperation(model);
                break;

            case DROPDOWN:
                operation = new DropdownCreateOperation(model);
                break;

            case INPUT_FILE:
                operation = new InputFileCreateOperation(model);
                break;

            case INPUT_DATE:
                operation = new InputDateCreateOperation(model);
                break;

            case INPUT_TIME:
                operation = new InputTimeCreateOperation(model);
                break;

            case INPUT_TEXT:
                operation = new InputTextCreateOperation(model);
                break;

            case INPUT_DATE_TIME:
                operation = new InputDateTimeCreateOperation(model);
                break;

            case TABLE:
                operation = new TableCreateOperation(model);
                break;

            case TEXT_TABLE:
                operation = new TextTableCreateOperation(model);
                break;

            case WEBSITE:
                operation = new WebsiteCreateOperation(model);
                break;

            case HTML:
                operation = new HtmlCreateOperation(model);
                break;

            case URL:
                operation = new UrlCreateOperation(model);
                break;

            case DOCUMENT:
                operation = new DocumentCreateOperation(model);
                OperationParameters docParams = new OperationParameters();
                // If resolving the resource file throws IOException, docParams stays empty and
                // carries no PATH entry. The document operation still receives it, and nothing is
                // reported to the caller.
                try {
                	docParams.addParameter(ParameterKeyType.PATH.name(), GefContext.getResourceFile("").getAbsolutePath());
                } catch(IOException ignored) {
                	//Don't care for this exception.
                }
                // The caller's params are never applied to a document operation. Only the
                // parameter set built above is used.
                operation.setParameters(docParams);
                break;
            case SCENARIO_TEXT:
                // The SCENARIO_TEXT, SCENARIO_IMAGE and SCENARIO_NOTE cases cast the model to
                // ActionContext, so any other model type throws ClassCastException here. The
                // scenario shape cases below take the plain model without a cast.
                operation =  new ScenarioTextCreateOperation((ActionContext)model);
                break;
            case SCENARIO_IMAGE:
                    operation = new ScenarioImageCreateOperation((ActionContext)model);
                    break;
            case SCENARIO_NOTE:
                    operation = new ScenarioNoteCreateOperation((ActionContext)model);
                    break;
            case SCENARIO_SQUARE:
                // The shape kind is passed as a string. The three scenario shape cases share one
                // operation class and differ only in this value.
                operation = new ScenarioShapeCreateOperation(model, "SQUARE");
                break;
            case SCENARIO_ELLIPSE:
                operation = new ScenarioShapeCreateOperation(model, "ELLIPSE");
                break;
            case SCENARIO_DIAMOND:
                operation = new ScenarioShapeCreateOperation(model, "DIAMOND");
                break;
            // Any type without its own case lands here, including enum constants added later. It
            // gets a DefaultCreateOperation built from the type's class rather than an error.
            default:
                operation = new DefaultCreateOperation(type.getTypeClass(), model);
                break;
        }

        // Every branch assigns a freshly constructed operation, so the result is never null and
        // never shared between calls.
        return operation;
    }
}
