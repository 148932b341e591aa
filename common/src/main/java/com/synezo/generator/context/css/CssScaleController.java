/*
 * Writes an optional stylesheet that scales the whole prototype view. generate builds two CssRule
 * objects into the Css template of the CssView group and hands it to the output writer. The first
 * rule scales the #zoomDiv container with vendor-prefixed transforms anchored at the top left. The
 * second resizes the .template and .screen children by the inverse percentage. The file is
 * produced only when the simulation scale is neither 100 nor 0, or when fit-to-screen is on.
 */
package com.synezo.generator.context.css;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.Paths;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import org.stringtemplate.v4.ST;

public class CssScaleController extends ContextController {

    private static final String GROUP_URL = "com/synezo/generator/context/css/CssView.stg";
    private static final String TEMPLATE = "Css";
    private static final String EXTENSION = ".css";

    /**
     * Template attribute name under which each CssRule is added; repeated adds build one
     * multi-valued list.
     */
    protected static final String RULES = "rules";
    public static final String ID_SELECTOR = "#";
    public static final String CLASS_SELECTOR = ".";

    public static final String SCALED_DIV = "zoomDiv";
    
	/**
	 * Built once by createCssControllerUtils during construction and returned by
	 * getControllerUtils.
	 */
	protected final transient CssControllerUtils utils;
    
	public CssScaleController(ApplicationContext applicationContext) {
		super(applicationContext);
		this.utils = createCssControllerUtils(applicationContext);
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialised and must not depend on them.
	 */
	protected CssControllerUtils createCssControllerUtils(ApplicationContext applicationContext) {
		return new CssControllerUtils(applicationContext);
	}
	
	protected CssControllerUtils getControllerUtils() {
		return utils;
	}
	
    @Override
    protected String getGroupURL() {
        return GROUP_URL;
    }

    @Override
    public boolean canExecute() {
        // Reports the controller as always runnable; whether a file is written is decided inside
        // generate.
        return true;
    }

    @Override
    public void generate() throws GeneratorException {
        // Here the field context supplies the timestamp. The next line declares a local ST with
        // the same name, which shadows the field for the rest of the method.
        String fileName = Paths.getScaleStyleOutput(outputConfig.outputPath, context.getTimestamp());
        ST context = templateGroup.getInstanceOf(TEMPLATE);

        boolean fitToScreen = prototype.getApiSimulationSettings().hasApiFitScreen();
        // Fit-to-screen forces a scale of 100, so its rules use scale(1.0) and 100.0%.
        double scale = fitToScreen ? 100 : prototype.getApiSimulationSettings().getApiScale();
        
        // & binds tighter than ||, so this reads (scale is neither 100 nor 0) or fit-to-screen. A
        // scale of 0 is skipped, since the inverse below would be infinite, and nothing is written
        // when the test is false.
        if (scale != 100 & scale != 0 || fitToScreen) {
	        CssRule scaledDiv = new CssRule(ID_SELECTOR + SCALED_DIV);
	        
	        scaledDiv.add(StyleProperty.WIDTH, "100%");
	        scaledDiv.add(StyleProperty.HEIGHT, "100%");
	        scaledDiv.add(StyleProperty.POSITION, "absolute");
        	scaledDiv.add(StyleProperty.DISPLAY, "block");
	        
	        // css3 scale
	        double scaleFactor = scale / 100;
	        String value = "scale(" + scaleFactor + ")";

	        scaledDiv.add(StyleProperty.TRANSFORM, value);
	        scaledDiv.add(StyleProperty.WEBKIT_TRANSFORM, value);
	        scaledDiv.add(StyleProperty.MOZ_TRANSFORM, value);
	        scaledDiv.add(StyleProperty.IE_TRANSFORM, value);

	        String originValue = "top left";
	        scaledDiv.add(StyleProperty.TRANSFORM_ORIGIN, originValue);
	        scaledDiv.add(StyleProperty.WEBKIT_TRANSFORM_ORIGIN, originValue);
	        scaledDiv.add(StyleProperty.MOZ_TRANSFORM_ORIGIN, originValue);
	        scaledDiv.add(StyleProperty.IE_TRANSFORM_ORIGIN, originValue);
	        context.add(RULES, scaledDiv);
	        
	        // Percentage that undoes the zoom: a scale of 50 gives scaleFactor 0.5 and 100 / 50 *
	        // 100 = 200.0, written as "200.0%".
	        double invScale = (100 / scale * 100);
	        //Add the rules for reescales the template and screen divs by the inverse scale
	        CssRule rule = new CssRule(ID_SELECTOR + SCALED_DIV + " > " + CLASS_SELECTOR + "template" + ", " + ID_SELECTOR + SCALED_DIV + " > " + CLASS_SELECTOR + "screen");
	        rule.add(StyleProperty.WIDTH, invScale + "%");
	        rule.add(StyleProperty.HEIGHT, invScale + "%");
	        context.add(RULES, rule);
	        
	        outputWriter.write(fileName, context, outputStrategy);
        }
    }

    /**
     * Rules for which isEmpty is true are not added to the list.
     */
    protected void addRule(List<CssRule> rules, CssRule rule) {
        if (!rule.isEmpty()) {
            rules.add(rule);
        }
    }

    protected String getExtension() {
        return EXTENSION;
    }
    
   
}
