/*
 * Chooses, for a requested kind of canvas element, the operation that will later build that
 * element from a given model element. Callers pass the creation type and model, and one switch
 * builds a fresh, unexecuted operation for the type and returns it. Only MASTER_INSTANCE and
 * DOCUMENT hand settings to the operation through mergeSettings before it is returned. The four
 * basic shapes and the default case share InjectedWidgetCreateOperation, built from the class that
 * the type constant reports.
 */
package com.synezo.evc.gef.operations;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.create.CreateTextNoteOperation;
import com.synezo.evc.operations.scenarios.create.CreateShapeOperation;
import com.synezo.evc.operations.scenarios.create.CreateNoteOperation;
import com.synezo.evc.operations.scenarios.create.CreateScenarioWidgetOperation;
import com.synezo.evc.operations.widgets.create.PathWidgetCreate;
import com.synezo.evc.operations.widgets.create.InjectedWidgetCreateOperation;
import com.synezo.evc.operations.widgets.create.MultiSelectListCreateOperation;
import com.synezo.evc.operations.widgets.create.RadioGroupCreateOperation;
import com.synezo.evc.operations.widgets.create.TextAreaWidgetCreate;
import com.synezo.evc.operations.widgets.create.ContainerWidgetCreate;
import com.synezo.evc.operations.widgets.create.GridWidgetCreate;
import com.synezo.evc.operations.widgets.create.TextGridWidgetCreate;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;
import com.synezo.evc.operations.widgets.create.BrowserFileOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.evc.operations.widgets.create.LineCreateOperation;
import com.synezo.evc.operations.widgets.create.PdfItemCreateOperation;
import com.synezo.evc.operations.widgets.create.HtmlItemCreateOperation;
import com.synezo.evc.operations.widgets.create.UrlItemCreateOperation;
import com.synezo.evc.operations.widgets.create.ButtonCreateOperation;
import com.synezo.evc.operations.widgets.create.CheckboxListCreateOperation;
import com.synezo.evc.operations.widgets.create.DataGridCreateOperation;
import com.synezo.evc.operations.widgets.create.DropdownCreateOperation;
import com.synezo.evc.operations.widgets.create.ImageWidgetCreator;
import com.synezo.evc.operations.widgets.create.DateWidgetCreator;
import com.synezo.evc.operations.widgets.create.DateTimeWidgetCreator;
import com.synezo.evc.operations.widgets.create.PlainWidgetCreator;
import com.synezo.evc.operations.widgets.create.TextInputWidgetCreator;
import com.synezo.evc.operations.widgets.create.TimeWidgetCreator;
import com.synezo.evc.operations.widgets.create.ListWidgetCreate;
import com.synezo.evc.operations.widgets.create.ShapeWidgetCreator;
import com.synezo.evc.operations.widgets.create.MasterWidgetCreator;
import com.synezo.evc.operations.widgets.create.LineWidgetCreator;
import com.synezo.evc.operations.widgets.create.DataListCreateOperation;
import com.synezo.evc.operations.widgets.create.PlainCreateOperation;
import com.synezo.evc.operations.widgets.create.TagWidgetCreate;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;

/**
 * Holds no state, and both entry points are static, so the factory is used without an instance and
 * calls do not affect one another.
 */
public class CreationOperationFactory {

    /**
     * Passes null for the parameters. Only MASTER_INSTANCE reads them, so a master instance
     * created through this overload has mergeSettings called with null, and every other type
     * behaves the same as with the three-argument form.
     */
    public static WidgetCreateOperation<? extends CanvasComponentModel> createElement( CreationModel.CreationModelType type, ModelElement model) {

        return createElement(type, model, null);
    }

    /**
     * Returns a newly constructed operation on every call. Because the switch has a default
     * branch, every type gets an operation and no path leaves the result unassigned. The params
     * argument matters only for MASTER_INSTANCE, and DOCUMENT builds its own settings rather than
     * using it.
     */
    public static WidgetCreateOperation<? extends CanvasComponentModel> createElement( CreationModel.CreationModelType type, ModelElement model, OperationParameters params) {
        // Declared without a value, so the compiler requires each branch below to assign it before
        // the return. The default branch is what makes that hold for every enum constant.
        WidgetCreateOperation<? extends CanvasComponentModel> operation;

        switch (type) {

            case ELLIPSE:
            case RECTANGLE:
            case TRIANGLE:
            case CALLOUT:
                // These four shape types have no dedicated creator. The class to instantiate comes
                // from the enum constant itself through getTypeClass, the same way the default
                // branch handles unlisted types.
                operation = new InjectedWidgetCreateOperation(type.getTypeClass(), model);
                break;


            case SLICE:
                operation = new ShapeWidgetCreator(model);
                break;
            case USER_WIDGET:
                operation = new CreateWidgetOperation(model);
                break;
            case MASTER_INSTANCE:
                operation = new MasterWidgetCreator(model);
                // This is the one case that applies the caller's parameters. It does so right
                // after construction, so those settings are in place before the caller receives
                // the operation.
                operation.mergeSettings(params);
                break;

            case ARROW:
                operation = new LineCreateOperation(model);
                break;

            case PATH_LINE:
                operation = new LineWidgetCreator(model);
                break;

            case PATH:
                operation = new PathWidgetCreate(model);
                break;

            case BUTTON:
                operation = new ButtonCreateOperation(model);
                break;

            case IMAGE:
                operation = new ImageWidgetCreator(model);
                break;

            case RICHTEXT:
                operation = new TextAreaWidgetCreate(model);
                break;

            case DYNAMIC_PANEL:
                operation = new ContainerWidgetCreate(model);
                break;

            case DATA_LIST:
                operation = new DataListCreateOperation(model);
                break;

            case DATA_GRID:
                operation = new DataGridCreateOperation(model);
                break;

            case HOTSPOT:
                // Unlike the shape cases, the hotspot fixes the component class to
                // ImageMapComponent instead of asking the type for its class, which gives the
                // generic type argument a concrete class.
                operation = new InjectedWidgetCreateOperation<>(ImageMapComponent.class, model);
                break;

            case CHECKBOX:
                operation = new PlainCreateOperation(model);
                break;

            case RADIO_BUTTON:
                operation = new TagWidgetCreate(model);
                break;

            case RADIO_BUTTON_LIST:
                operation = new RadioGroupCreateOperation(model);
                break;

            case MULTI_SELECT_LIST:
                operation = new MultiSelectListCreateOperation(model);
                break;

            case CHECKBOX_LIST:
                operation = new CheckboxListCreateOperation(model);
                break;

            case LIST_BOX:
                operation = new ListWidgetCreate(model);
                break;

            case DROPDOWN:
                operation = new DropdownCreateOperation(model);
                break;

            case INPUT_FILE:
                // INPUT_FILE gets the general PlainWidgetCreator rather than a creator specific to
                // file inputs.
                operation = new PlainWidgetCreator(model);
                break;

            case INPUT_DATE:
                operation = new DateWidgetCreator(model);
                break;

            case INPUT_TIME:
                operation = new TimeWidgetCreator(model);
                break;

            case INPUT_TEXT:
                operation = new TextInputWidgetCreator(model);
                break;

            case INPUT_DATE_TIME:
                operation = new DateTimeWidgetCreator(model);
                break;

            case TABLE:
                operation = new GridWidgetCreate(model);
                break;

            case TEXT_TABLE:
                operation = new TextGridWidgetCreate(model);
                break;

            case WEBSITE:
                operation = new BrowserFileOperation(model);
                break;

            case HTML:
                operation = new HtmlItemCreateOperation(model);
                break;

            case URL:
                operation = new UrlItemCreateOperation(model);
                break;

            case DOCUMENT:
                operation = new PdfItemCreateOperation(model);
                // Builds a separate parameter set for the document operation. It holds a single
                // PATH entry, keyed by the enum constant's name, and any parameters passed by the
                // caller are not merged here.
                OperationParameters docParams = new OperationParameters();
                try {
                	// The value is the absolute path of the file returned by
                	// GefContext.getResourceFile. If that lookup throws IOException, the exception
                	// is swallowed and docParams stays empty, with no PATH key.
                	docParams.addParameter(ParameterKeyType.PATH.name(), GefContext.getResourceFile("").getAbsolutePath());
                } catch(IOException ignored) {
                	//Don't care for this exception.
                }
                // Runs whether or not the path was added. When the resource lookup failed, the
                // document operation receives an empty parameter set and creation carries on
                // without a path.
                operation.mergeSettings(docParams);
                break;
            case SCENARIO_TEXT:
                // The SCENARIO_TEXT, SCENARIO_IMAGE and SCENARIO_NOTE cases cast the model to
                // ComponentContainer, so any other model type throws ClassCastException here. The
                // scenario shape cases below take the plain model without a cast.
                operation =  new CreateNoteOperation((ComponentContainer)model);
                break;
            case SCENARIO_IMAGE:
                    operation = new CreateScenarioWidgetOperation((ComponentContainer)model);
                    break;
            case SCENARIO_NOTE:
                    operation = new CreateTextNoteOperation((ComponentContainer)model);
                    break;
            case SCENARIO_SQUARE:
                // The three scenario shapes share one operation class and differ only in the shape
                // name string passed with the model. A new scenario shape would need its own case
                // with its own name.
                operation = new CreateShapeOperation(model, "SQUARE");
                break;
            case SCENARIO_ELLIPSE:
                operation = new CreateShapeOperation(model, "ELLIPSE");
                break;
            case SCENARIO_DIAMOND:
                operation = new CreateShapeOperation(model, "DIAMOND");
                // SCENARIO_DIAMOND ends the explicit cases. Any constant not listed above,
                // including the four plain shapes already routed the same way, falls through to
                // the default branch below.
                break;
            // Any type without its own case lands here, including enum constants added later. It
            // gets a InjectedWidgetCreateOperation built from the type's class rather than an error.
            default:
                operation = new InjectedWidgetCreateOperation(type.getTypeClass(), model);
                break;
        }

        // The operation is only constructed here, not executed. Running it, and any validation
        // such as the ElementValidator checks that report a TaskStatus, is left to the caller.
        return operation;
    }
}
