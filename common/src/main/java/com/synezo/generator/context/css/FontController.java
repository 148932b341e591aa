package com.synezo.generator.context.css;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.prototyper.api.ui.canvas.ICanvas;

import java.util.ArrayList;
import java.util.List;

import org.stringtemplate.v4.ST;

/**
 * This class is responsible for generating the font styles used in current
 * prototype.
 */
public class FontController extends CssController {

    private static final String groupPath = "com/synezo/generator/context/css/CssView.stg";
    private static final String templateName="FontRules";

    /**
     * Constructor for this controller
     * 
     * @param context
     *            application context
     * 
     */
    public FontController(ApplicationContext context) {
        super(context);
    }

    @Override
    protected String getGroupURL() {
        return groupPath;
    }

    @Override
    public boolean canExecute() {
        // Always runs: no project filter is consulted for fonts.
        return true;
    }

    @Override
    public void generate() throws GeneratorException {
        String directoryName = "fonts";
        //A FontRule is added for every font used for each Interface and Scenario.
        List<FontRule> rules = new ArrayList<FontRule>();
        // Interfaces and scenarios share one loop and are cast to ICanvas, so both lists must hold
        // ICanvas instances.
        List<Object> genCanvases = new ArrayList<Object>();
        //We combine Interfaces and Scenarios
        genCanvases.addAll(getGenerableCanvases(true));
        genCanvases.addAll(getGenerableScenarios(true));
        for (Object genCanvas : genCanvases) {
            ICanvas canvas = (ICanvas) genCanvas;
            rules = new ArrayList<FontRule>();
            List<?> resources = getResources(canvas);
            // Reset for each canvas, so a font is deduplicated only within one canvas. The
            // comparison relies on FontItem equality.
            List<ProjectFontFace> registeredFonts = new ArrayList<ProjectFontFace>();

            for (Object resource : resources) {
                //We fetch every font used through an action's manager
                if (resource instanceof FontFile) {
                    FontFile action = (FontFile) resource;
                    if (action.getStorage() != null) {
                        ProjectFontFace fontItem = action.getStorage().getFontKey(action);
                        if (!registeredFonts.contains(fontItem) && fontItem != null){
                            // Only non-local fonts produce a rule. Local fonts are also never
                            // recorded in registeredFonts.
                            if(fontItem.getType() != FontType.SYSTEM){
                            FontRule fontRule = new FontRule();
                            fontRule.setFamilyName(fontItem.getFamilyName());
                            fontRule.setFontWeight(fontItem.getWeight());
                            if(!fontItem.isNormalStyle()){
                                fontRule.setFontIStyle(fontItem.getStyle());
                            }
                            // Both branches set the same field, so a non-default alternate style
                            // overrides a non-default style.
                            if(!fontItem.isNormalStyle()){
                                fontRule.setFontIStyle(fontItem.getStyle());
                            }
                            //Generating the fontResource
                            fontRule.setFontResource("../../../fonts/"+action.getFileName());
                            addRule(rules, fontRule);
                            //Marking the fontItem as generated on this canvas
                            registeredFonts.add(fontItem);}
                        }

                    }
                }
            }
            //Generating the filename for the css file
            String filename = GeneratorPaths.canvasVersionPath(outputConfig.outputPath,
                    canvas, directoryName, context.getTimestamp()) + ".css";

            ST template = templateGroup.getInstanceOf(templateName);
            // A canvas gets no CSS file when no rule has been gathered for it. The list is
            // rebuilt for every canvas.
            if(!rules.isEmpty()){            
            template.add("rules", rules);
            //writing the file on disc
            outputWriter.write(filename, template, outputStrategy);
            }
        }
    }

    /**
     * Adds a rule to the list of rules.
     *
     * @param rules
     *            list of css rules
     * @param rule
     *            rule to be added
     */
    protected void addRule (List<FontRule> rules, FontRule rule) {
        // Subclasses can override this to filter or reorder rules before they are written.
        rules.add(rule);

    }

}
