/*
 * Writes a standalone file for each valued document or URL component found on the canvases chosen
 * for generation. For each canvas, generate collects the descendants of the root that match
 * documentTypes, with masterTypes passed as a second type list. It skips components whose adaptor
 * type is HTML and components with no value. Each remaining value is rendered through the
 * HtmlWidget template into its own file under external/documents, named after the component.
 */
package com.synezo.generator.context.htmlwidget;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDocument;
import com.synezo.prototyper.api.ui.component.IHtml;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IUrl;
import com.synezo.prototyper.api.ui.component.IValuedComponent;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

import org.stringtemplate.v4.ST;

/**
 * The prototype HTML documents controller.
 *
 * @param <C> A type extending &lt;ICanvasComponent&gt;
 */
public final class HtmlWidgetController<C extends ICanvasComponent> extends ContextController {

    private static final String templateGroupPath = "com/synezo/generator/context/htmlwidget/HtmlWidgetView.stg";

    private static final String WIDGET_TEMPLATE = "HtmlWidget";
    private static final String HTML_ATTRIBUTE = "html";

    /**
     * Interfaces whose descendants are collected. Components with the HTML adaptor type are still
     * filtered out later in generate.
     */
    private final transient List<Class<C>> documentTypes = new ArrayList<>(4);
    /**
     * Second type list handed to collectDescendants alongside documentTypes.
     */
    private final transient List<Class<C>> masterTypes;

    /**
     * Constructor.
     *
     * @param context The application context.
     */
    @SuppressWarnings("unchecked")
    public HtmlWidgetController(final ApplicationContext context) {
        super(context);

        // These unchecked casts only fit the interface classes to the List<Class<C>> element type.
        // Because of erasure they do no runtime check.
        documentTypes.add((Class<C>) IDocument.class);
        documentTypes.add((Class<C>) IHtml.class);
        documentTypes.add((Class<C>) IUrl.class);

        masterTypes = new ArrayList<>(1);
        masterTypes.add((Class<C>) IMasterInstance.class);
    }

    @Override
    protected String getGroupURL() {
        return templateGroupPath;
    }

    @Override
    public boolean canExecute() {
        // Runs when no project filter is set, when the filter selects at least one item, or when a
        // canvas is set. It is skipped only when the filter is empty and there is no canvas.
        if (context.getProjectFilter() == null || context.getProjectFilter().getItems().size() > 0 || context.getCanvas() != null) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void generate() throws GeneratorException {
        for (final ICanvas canvas : getGenerableCanvases(true)) {
            for (final ICanvasComponent theComponent : ComponentUtils.collectDescendants(canvas.getApiRoot(), documentTypes, masterTypes, false)) {
                // Skip the components of HTML type
                if (TypeAdaptor.getComponentType(theComponent).equals(TypeAdaptor.ComponentType.HTML)) {
                    // Components of HTML type produce no file here, even though IHtml is among the
                    // collected types.
                    continue;
                }

                // Get the component value
                final String value = ((IValuedComponent) theComponent).getApiValue();
                // The cast above assumes every remaining component implements IValuedComponent. A
                // component with a null value writes no file.
                if (value == null) {
                    continue;
                }

                // outputPath is concatenated with no separator added, so it must already end in
                // one. For example, out/ and the name intro give out/external/documents/intro.
                final String destinationPath = outputConfig.outputPath + "external/documents/" + ControllerUtils.getName(theComponent);
                final ST tpl = templateGroup.getInstanceOf(WIDGET_TEMPLATE);
                tpl.add(HTML_ATTRIBUTE, value);
                // Each component writes its own file, so two components that share a name write to
                // the same path.
                outputWriter.write(destinationPath, tpl, outputStrategy);
            }
        }
    }
}
