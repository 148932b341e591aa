/*
 * Builds palette instances in two ways: one maps an editor type and a string id to a concrete
 * BasePalette through a per-editor chain of id comparisons, the other loads a PaletteTab by class
 * name through reflection. Several ids are honoured only when the static Application.edition is
 * not restricted, and the requirements palettes only when requirements are not disabled; both
 * flags are read at call time. An unknown or gated id, or an editor type other than the three
 * handled, yields null rather than an exception, so callers must check the result.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gmf.activityscenarios.part.ScenarioScreensPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosCommentsPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosNavigatorPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosOutlinePalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosRequirementsPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosWidgetsPalette;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapOverviewPalette;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapPropertiesPalette;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapScreensPalette;
import com.synezo.evc.runtimeinfo.EditorType;

public class PaletteFactory {
    /**
     * Ids are matched with exact, case-sensitive equals: USER_INTERFACE with "WidgetsPalette"
     * yields a new WidgetsPalette, while SITE_MAP with the same id yields null. A null editor type
     * throws NullPointerException from the switch, and a null id throws from equals in any of the
     * three handled cases.
     */
    public static BasePalette createPalette(EditorType editorType, String paletteId) {
        BasePalette paletteItem = null;

        switch(editorType) {
            case USER_INTERFACE:
                paletteItem = createUserInterfacePalette(paletteId);
                break;

            case SITE_MAP:
                paletteItem = createSiteMapPalette(paletteId);
                break;
                
            case SCENARIOS:
                paletteItem = createScenarioPalette(paletteId);
                break;
                
            // Editor types without a palette set leave the result null, and the id is not
            // examined.
            default:
                break;
        }

        return paletteItem;
    }

    /**
     * Creates the palette tab of the given class name on the given folder: the class must be a
     * {@link PaletteTab} with a constructor taking the folder. Null when no such class is present.
     */
    public static PaletteTab createPalette(String paletteClassName, DoublePalette folder) {
        try {
            // Class.forName loads and initialises the class through the caller's class loader; a
            // missing class throws ClassNotFoundException, which is caught below.
            Class<?> paletteClass = Class.forName(paletteClassName);
            // The type check runs before construction, so a class of the wrong type is never
            // instantiated.
            if (!PaletteTab.class.isAssignableFrom(paletteClass)) {
                return null;
            }
            // getConstructor finds only a public constructor whose single parameter is declared
            // exactly as DoublePalette; an exception thrown by that constructor arrives wrapped in
            // InvocationTargetException.
            return (PaletteTab) paletteClass.getConstructor(DoublePalette.class).newInstance(folder);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Each id is tested in turn. A gated id such as TemplatesPalette in a restricted edition fails
     * its condition, falls through the remaining comparisons, none of which match, and so ends as
     * null exactly like an unknown id.
     */
    private static BasePalette createUserInterfacePalette(String paletteId) {
        BasePalette paletteItem = null;

        if (paletteId.equals("WidgetsPalette")) {
            paletteItem = new WidgetsPalette();

        } else if (paletteId.equals("TemplatesPalette") && !Application.edition.isRestricted()) {
            paletteItem = new TemplatesPalette();

        } else if (paletteId.equals("CustomComponentsPalette") && !Application.edition.isRestricted()) {
            paletteItem = new CustomComponentsPalette();

        } else if (paletteId.equals("BusinessObjectsPalette") && !Application.edition.isRestricted()) {
            paletteItem = new BusinessObjectsPalette();

        } else if (paletteId.equals("VariablesPalette") && !Application.edition.isRestricted()) {
            paletteItem = new VariablesPalette();

        } else if (paletteId.equals("ScreensPalette")) {
            paletteItem = new ScreensPalette();

        } else if (paletteId.equals("OutlinePalette")) {
            paletteItem = new OutlinePalette();

        } else if (paletteId.equals("NavigatorPalette")) {
            paletteItem = new NavigatorPalette();

        } else if (paletteId.equals("PropertiesPalette")) {
            paletteItem = new PropertiesPalette();

        } else if (paletteId.equals("EventsPalette") && !Application.edition.isRestricted()) {
            paletteItem = new EventsPalette();

        } else if (paletteId.equals("CommentsPalette") && !Application.edition.isRestricted()) {
            paletteItem = new CommentsPalette();

        } else if (paletteId.equals("RequirementsPalette") && !Application.edition.isRequirementsDisabled()) {
            paletteItem = new RequirementsPalette();
        }

        if (paletteItem == null) {
            return null;
        }

        return paletteItem;
    }
    
    /**
     * The ids mix the prefixes Scenario and Scenarios and must be passed exactly as written; only
     * comments and requirements carry edition checks, the same two as in the user-interface chain.
     */
    private static BasePalette createScenarioPalette(String paletteId) {
        BasePalette paletteItem = null;
        
        if (paletteId.equals("ScenarioWidgetsPalette")) {
            paletteItem = new ScenariosWidgetsPalette();
        }
        else if(paletteId.equals("ScenarioScreensPalette")){
        	paletteItem = new ScenarioScreensPalette();
        } else if (paletteId.equals("ScenariosPalette")){
        	paletteItem = new ScenariosPalette();
        } else if (paletteId.equals("ScenariosOutlinePalette")){
        	paletteItem = new ScenariosOutlinePalette();
        } else if (paletteId.equals("ScenariosNavigatorPalette")){
        	paletteItem = new ScenariosNavigatorPalette();
        } else if (paletteId.equals("ScenariosCommentsPalette") && !Application.edition.isRestricted()){
        	paletteItem = new ScenariosCommentsPalette();
        } else if (paletteId.equals("ScenariosRequirementsPalette") && !Application.edition.isRequirementsDisabled()){
        	paletteItem = new ScenariosRequirementsPalette();
        }
        
        if (paletteItem == null) {
            return null;
        }
        return paletteItem;
    }

    /**
     * Site-map palettes are created without any edition check.
     */
    private static BasePalette createSiteMapPalette(String paletteId) {
        BasePalette paletteItem = null;

        if (paletteId.equals("SiteMapPropertiesPalette")) {
            paletteItem = new SiteMapPropertiesPalette();
        } else if (paletteId.equals("SiteMapScreensPalette")) {
            paletteItem = new SiteMapScreensPalette();
        } else if (paletteId.equals("SiteMapOverviewPalette")) {
            paletteItem = new SiteMapOverviewPalette();
        }

        if (paletteItem == null) {
            return null;
        }

        return paletteItem;
    }
}
