/*
 * Writes a scale script into the output folder when the active settings ask for a scale other than
 * 100 or for fit-to-screen. The constructor registers a String renderer on the inherited template
 * group. canExecute decides from the project filter whether this step applies. generate fills the
 * ScaleScript template from Scale.stg with the scale, the fit-screen flag and the prototype's
 * width, then hands it to the inherited writer.
 */
package com.synezo.generator.context.scale;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;

import org.stringtemplate.v4.ST;

public class ScaleController extends ContextController {

    private final static String templatePath = "com/synezo/generator/context/scale/Scale.stg";

    private static final String scriptTemplate = "ScaleScript";

    private static final String scaleKey = "scale";
    private static final String fitScreenKey = "fitscreen";
    private static final String modelWidthKey = "modelWidth";

    public ScaleController(ApplicationContext context) {
        super(context);
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        return templatePath;
    }

    @Override
    public boolean canExecute() {
        return context.getProjectFilter() == null
                || !(!context.getProjectFilter().isPrimaryTarget() && !context.getProjectFilter().isSecondaryTarget());
    }

    @Override
    public void generate() throws GeneratorException {

        // Scale 100 without fit-screen is the default view, so no file is written. For example,
        // scale 80, or fit-screen switched on, goes on to render.
        if(context.getActiveSettings().getApiScale() == 100 && !context.getActiveSettings().hasApiFitScreen()){
            return;
        }

        String fileName = GeneratorPaths.scaleJsPath(
                outputConfig.outputPath,
                context.getTimestamp()
        );
        ST instance = templateGroup.getInstanceOf(scriptTemplate);
        // fit-to-screen always renders at 100%
        instance.add(scaleKey, context.getActiveSettings().hasApiFitScreen() ? 100 : context.getActiveSettings().getApiScale());
        instance.add(fitScreenKey, context.getActiveSettings().hasApiFitScreen());
        instance.add(modelWidthKey, prototype.getApiWidth());

        outputWriter.write(fileName, instance, outputStrategy);
    }
}
