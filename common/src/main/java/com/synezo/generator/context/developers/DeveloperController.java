/*
 * Collects every slice component reachable from the prototype's canvases and writes them as one
 * script file by rendering the SlicesRule template from the Slice.stg group. generate walks each
 * canvas root's children through the recursive processSlices, gathering one SliceRule per slice,
 * then chooses the output path and hands the filled template to the output writer.
 * getOutputStrategy reads the prettify and append-JS properties and stores the append flag in
 * appendJs, which generate later reads to pick the file name.
 */
package com.synezo.generator.context.developers;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.css.CssControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.output.SynchronizedFileOutput;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.INavigationNode;
import com.synezo.prototyper.api.ui.component.ISlice;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.stringtemplate.v4.ST;

public class DeveloperController extends ContextController {

    private static final String groupUrl = "com/synezo/generator/context/developers/Slice.stg";
    private static final String ruleTemplateName = "SlicesRule";
    private static final String slicesAttribute = "slices";
    
    protected final transient CssControllerUtils cssUtils;
    
    /**
     * Set only in getOutputStrategy; generate unboxes it, so that method must have run and
     * assigned a non-null value before generate is called.
     */
    private transient Boolean appendJs;
    
    public DeveloperController(ApplicationContext context) {
        super(context);
        
        // Registers a renderer for String attributes so that string values passed to this group's
        // templates are rendered through it.
        templateGroup.registerRenderer(String.class, new StringRenderer());
        
        this.cssUtils = new CssControllerUtils(context);
    }

    @Override
    protected String getGroupURL() {
        return groupUrl;
    }

    @Override
    protected TemplateOutput getOutputStrategy() {
        final Boolean prettify = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
        appendJs = context.getProperty(Boolean.class, PropertyType.APPENDJS);
        return new SynchronizedFileOutput(prettify, appendJs);
    }

    @Override
    public boolean canExecute() {
        return true;
    }
    
    @Override
    public void generate() throws GeneratorException {
        String fileName;
        List<SliceRule> slices = new ArrayList<SliceRule>();
        
        for (ICanvas canvas : prototype.getApiCanvases()) {
            for (ICanvasComponent element: canvas.getApiRoot().getApiChildren()) {
                slices.addAll(processSlices(element));
            }
        }
        
        // With append enabled, the slices go into the prototype's review script path; otherwise
        // into a separate file, e.g. outputPath + "review/slices-" + timestamp + ".js".
        if (appendJs) {
            fileName = ReviewEngine.buildPrototypeScriptPath(outputConfig.outputPath, context.getTimestamp());
        } else {
            fileName = outputConfig.outputPath + "review/slices-" + context.getTimestamp() + ".js";
        }
        
        ST slicesTemplate = templateGroup.getInstanceOf(ruleTemplateName);
        slicesTemplate.add(slicesAttribute, slices);
        
        outputWriter.write(fileName, slicesTemplate, outputStrategy);
    }
    
    /**
     * Processes slice-type components.
     * @param component
     * @return A collection of SliceRule beans representing the processed slice components.
     */
    private List<SliceRule> processSlices(final ICanvasComponent component) {
        final List<SliceRule> slices = new ArrayList<SliceRule>();
        
        // Recursion stops at a slice: its own descendants are never visited, so a slice nested
        // inside another slice is not collected.
        switch( TypeAdaptor.getComponentType(component) ) {
            case SLICE:
                final SliceRule slice = new SliceRule(cssUtils.getSelector(component));
                // Built from the canvas prefix, the canvas ID, a space, then the component ID.
                slice.identifier = ControllerUtils.getPrefixID(component.getApiCanvas()) + component.getApiCanvas().getApiId() + " " + ControllerUtils.getID(component);
            
                // Sizes and image names are paired by index; when there are fewer names than
                // sizes, the extra sizes get an empty file name rather than null, so SliceRule.add
                // still records them.
                for (int i = 0; i < ((ISlice)component).getApiSlices().size(); i++) {
                    final Pair<String, String> sliceSize = ((ISlice)component).getApiSlices().get(i);

                    final String title = component.getApiCustomId()
                            + "@" 
                            + sliceSize.first
                            + "."
                            + sliceSize.second;                        
        
                    String fileName = "";                    
                    if (((ISlice)component).getApiImageNames().size() > i ) {
                        fileName = ((ISlice)component).getApiImageNames().get(i);
                    }
                    
                    slice.add(title, fileName);
                }
            
                slices.add(slice);                
                break;
            default:
                final List<? extends ICanvasComponent> components;                 
                // Navigation nodes are searched through their navigation items instead of their
                // ordinary children.
                if (component instanceof INavigationNode) {
                    components = ((INavigationNode) component).getApiNavigationItems();     
                } else {
                    components = component.getApiChildren();
                }     
                for (final ICanvasComponent item : components) {
                    slices.addAll(processSlices(item));
                }
                break;
        }
        return slices;
    }

}
