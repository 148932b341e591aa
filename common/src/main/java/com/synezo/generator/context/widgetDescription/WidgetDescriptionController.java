/*
 * Builds one description record for each named widget, and for each unnamed widget lying inside a
 * named one, across the generable canvases, and writes all of them through the
 * "WidgetDescriptionProvider" template to a single JavaScript file. generate walks each canvas
 * root's children with processChildrenElements, which recurses through containers, dynamic panels,
 * tables and data grids and hands down the nearest named ancestor's name, id and description so
 * unnamed descendants inherit them. Records are built by createModelWidget and gathered in one
 * list shared by all canvases. generate reads appendJs, which only getOutputStrategy assigns, so
 * that method must run first; otherwise unboxing the null Boolean throws a NullPointerException.
 */
package com.synezo.generator.context.widgetDescription;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor.ComponentType;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.engine.output.SynchronizedFileOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.stringtemplate.v4.ST;

/**
 * Controller for the generation of the widget descriptions
 *
 */
@SuppressWarnings("serial")
public class WidgetDescriptionController extends ContextController {

    /* group template url */
    private static final String groupTemplateUrl = "com/synezo/generator/context/widgetDescription/WidgetDescription.stg";

    /* append generation option */
    private transient Boolean appendJs;

    /* constants */
    protected static final String providerTemplateName = "WidgetDescriptionProvider";
    /**
     * Name under which the whole widget list is handed to the provider template in generate.
     */
    protected static final String attributesKey = "attributes";

    /**
     * Constructor
     *
     * @param context system context
     */
    public WidgetDescriptionController(final ApplicationContext context) {
        super( context );

        // Every String attribute rendered by this template group goes through StringRenderer.
        templateGroup.registerRenderer( String.class, new StringRenderer() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getGroupURL() {
        return groupTemplateUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TemplateOutput getOutputStrategy() {
        final Boolean prettify = context.getProperty( Boolean.class, PropertyType.PRETTIFY );
        // Kept in a field because generate later uses the same flag to choose the target script
        // path.
        appendJs = context.getProperty( Boolean.class, PropertyType.APPENDJS );
        return new SynchronizedFileOutput( prettify, appendJs );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canExecute() {
        // No precondition: widget descriptions are generated in every run.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void generate() throws GeneratorException {
        final ST provider = templateGroup.getInstanceOf( providerTemplateName );
        // With appendJs true the records go into the shared prototype script path from
        // ReviewEngine; otherwise into their own file, e.g. outputPath "out/" and timestamp T give
        // "out/review/widgets-description-T.js". outputPath is concatenated as is, so it needs a
        // trailing separator.
        final String scriptFile = appendJs ? ReviewEngine.buildPrototypeScriptPath( outputConfig.outputPath, context.getTimestamp() )
                        : outputConfig.outputPath + "review/widgets-description-" + context.getTimestamp() + ".js";
        // One list for all canvases, so the written file holds the records of every canvas in the
        // order the canvases are returned.
        List<ModelWidgetDescription> widgets = new ArrayList<ModelWidgetDescription>();

        /* get all the canvases */
        for( final ICanvas canvas : getGenerableCanvases( false ) ) {
            processCanvasItems( canvas, widgets );
        }

        /* add the body to the set placeholder */
        provider.add( attributesKey, widgets );

        /* write the definition as js */
        outputWriter.write( scriptFile, provider, outputStrategy );
    }

    /**
     * Processes all the items inside the canvas
     */
    private void processCanvasItems(final ICanvas canvas, final List<ModelWidgetDescription> widgets) {
        String canvasId = canvas.getApiId();
        ICanvasComponent item = canvas.getApiRoot();

        // The root component itself never gets a record; only its children are walked, starting
        // with no inherited name, id or description.
        processChildrenElements( item.getApiChildren(), null, null, null, widgets, canvasId );
    }

    /**
     * Creates a {@link ModelWidgetDescription} with the given properties.
     *
     * @param identifier the id of the widget.
     * @param widgetDescription the description of the widget.
     * @param rootWidgetName the name of the widget.
     * @param canvasId the id of the canvas.
     * @param idRootWidget the widget id.
     *
     * @return the model widget description.
     */
    private ModelWidgetDescription createModelWidget(final String identifier, final String widgetDescription,
                                                     final String rootWidgetName, final String canvasId,
                                                     final String idRootWidget)
    {
        // The fields are assigned directly, which the shared package allows, since the model
        // exposes only getters.
        final ModelWidgetDescription model = new ModelWidgetDescription();
        model.identifier = identifier;
        model.widgetDescription = widgetDescription;
        model.rootWidgetName = rootWidgetName;
        model.canvasId = canvasId;
        model.idRootWidget = idRootWidget;
        return model;
    }

    /**
     * Checks if the component has widget name or not and returns a boolean accordingly.
     *
     * @param component the current component.
     * @return true if the component has widget name, false otherwise.
     */
    private boolean hasWidgetName(final ICanvasComponent component) {
        // Null and empty both count as unnamed. The test uses the strict widget name, while the
        // records store getApiWidgetName.
        if (component.getApiStrictWidgetName() == null || component.getApiStrictWidgetName().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes null string elements to avoid errors generating the description.
     *
     * @param description the description.
     * @return empty string in case the description is null, description otherwise.
     */
    private String processWidgetDescriptionString(final String description) {
        // Turns null into an empty string so the template never receives a null description.
        if (description == null) {
            return "";
        } else {
            return description;
        }
    }

    /**
     * Process all the children elements inside the canvas.
     *
     * @param children the children list of the current component.
     * @param parentWidgetName the widget parent name.
     * @param parentId the widget parent id.
     * @param parentDescription the widget parent description.
     * @param widgets the model widget descriptions.
     * @param canvasId the canvas id.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void processChildrenElements(final List<ICanvasComponent> children, final String parentWidgetName,
                                         final String parentId, final String parentDescription,
                                         final List<ModelWidgetDescription> widgets, final String canvasId)
    {
        // Depth-first walk: records are appended in the order they are met, so with most
        // containers a child's record lands before its container's.
        for (final ICanvasComponent item : children) {

            ComponentType type = TypeAdaptor.getComponentType(item);

            switch (type) {

            // complete description of the canvas component retrieving possible children data
            case MASTERINSTANCE:
            // A named container becomes the new ancestor for its subtree. A GROUP never gets a
            // record of its own; e.g. an unnamed button inside group "Form" is recorded with its
            // own id, name "Form" and the group's id as root id.
            case GROUP:
            case CELLCONTAINER:
            case TEXTCELL:
            case GRIDCELL:
            case DATACELL:
                if(hasWidgetName(item)) {
                    processChildrenElements(item.getApiChildren(), item.getApiWidgetName(), ControllerUtils.getID(item),
                                                                   processWidgetDescriptionString(item.getApiWidgetDescription()), widgets, canvasId);
                    if (!type.equals(ComponentType.GROUP)) {
                        widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(item.getApiWidgetDescription()),
                                                      item.getApiWidgetName(), canvasId, ControllerUtils.getID(item)));
                    }
                }
                else if(parentWidgetName != null)  {
                    processChildrenElements(item.getApiChildren(), parentWidgetName, parentId, processWidgetDescriptionString(parentDescription), widgets, canvasId);
                    if (!type.equals(ComponentType.GROUP)) {
                        widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(parentDescription),
                                                      parentWidgetName, canvasId, parentId));
                    }
                }
                else {
                    // Nothing named above or here: children are still searched for named widgets,
                    // but this item gets no record.
                    processChildrenElements(item.getApiChildren(), null, null, null, widgets, canvasId);
                }
                break;
            case DYNAMICPANEL:
                // The dynamic panel's children are treated as IPanel states. Each state gets a
                // record whose identifier is the state's id and whose root id is the dynamic
                // panel's id; the dynamic panel gets no record of its own, so one with no states
                // yields nothing.
                for (final IPanel panel : (List<IPanel>) (List) ((IDynamicPanel)item).getApiChildren()) {
                    // The name test is on the dynamic panel, not the state, so every state of a
                    // named dynamic panel shares its name and description.
                    if(hasWidgetName(item))  {
                        processChildrenElements(panel.getApiChildren(), item.getApiWidgetName(), ControllerUtils.getID(item),
                                                processWidgetDescriptionString(item.getApiWidgetDescription()), widgets, canvasId);
                        widgets.add(createModelWidget(ControllerUtils.getID(panel), processWidgetDescriptionString(item.getApiWidgetDescription()),
                                                      item.getApiWidgetName(), canvasId, ControllerUtils.getID(item)));
                    }
                    else if(parentWidgetName != null) {
                        processChildrenElements(panel.getApiChildren(), parentWidgetName, parentId, processWidgetDescriptionString(parentDescription), widgets, canvasId);
                        widgets.add(createModelWidget(ControllerUtils.getID(panel), processWidgetDescriptionString(parentDescription),
                                                      parentWidgetName, canvasId, parentId));
                    }
                    else {
                        processChildrenElements(panel.getApiChildren(), null, null, null, widgets, canvasId);
                    }
                }
                break;
            case TABLE:
            case DATALIST:
                // Both types are walked as an ITable made of ITableRow children. Neither the table
                // nor its rows get a record; only components inside the rows do, carrying the
                // table's name when it has one.
                for (final ITableRow row : (List<ITableRow>) (List) ((ITable)item).getApiChildren()) {
                    if(hasWidgetName(item)) {
                        processChildrenElements(row.getApiChildren(), item.getApiWidgetName(), ControllerUtils.getID(item),
                                                processWidgetDescriptionString(item.getApiWidgetDescription()), widgets, canvasId);
                    }
                    else if(parentWidgetName != null) {
                        // An unnamed table hands on the enclosing ancestor's values instead.
                        processChildrenElements(row.getApiChildren(), parentWidgetName, parentId, processWidgetDescriptionString(parentDescription), widgets, canvasId);
                    }
                    else {
                        processChildrenElements(row.getApiChildren(), null, null, null, widgets, canvasId);
                    }
                }
                break;
            case DATAGRID:
                // Unlike the other containers, the grid's own record is added before its
                // children's, so it precedes them in the output.
                if(hasWidgetName(item)) {
                    widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(item.getApiWidgetDescription()),
                                                  item.getApiWidgetName(), canvasId, ControllerUtils.getID(item)));
                    processChildrenElements(item.getApiChildren(), item.getApiWidgetName(), ControllerUtils.getID(item),
                                            processWidgetDescriptionString(item.getApiWidgetDescription()), widgets, canvasId);
                }
                else if(parentWidgetName != null) {
                    // An unnamed grid inside a named ancestor is recorded under its own id with
                    // the ancestor's name, description and root id.
                    widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(parentDescription),
                                                  parentWidgetName, canvasId, parentId));
                    processChildrenElements(item.getApiChildren(), parentWidgetName, parentId, processWidgetDescriptionString(parentDescription), widgets, canvasId);
                }
                else {
                    processChildrenElements(item.getApiChildren(), null, null, null, widgets, canvasId);
                }
                break;
            // store only the description of the widget
            default:
                // Any other type is a leaf here: it gets at most one record and its children, if
                // any, are never visited.
                if(hasWidgetName(item)) {
                    widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(item.getApiWidgetDescription()),
                                                  item.getApiWidgetName(), canvasId, ControllerUtils.getID(item)));
                }
                else if (parentWidgetName != null) {
                    // An unnamed leaf with no named ancestor is dropped without a record.
                    widgets.add(createModelWidget(ControllerUtils.getID(item), processWidgetDescriptionString(parentDescription),
                                                  parentWidgetName, canvasId, parentId));
                }
                break;
            }
        }
    }
}
