/*
 * Builds the CSS rules for one canvas component in this stylesheet variant, whose output is named
 * with the -ie8.css suffix. processCssRules sets the no-event flag on the shared utilities object
 * and classifies the component with TypeAdaptor. It then either fills one rule for the component's
 * own selector or collects its children's rules through processChildren. Containers and unlisted
 * types only recurse, and only for no-event rules; drawn types get opacity and rotation; password
 * fields get a font override; lines get rotation and then also recurse.
 */
package com.synezo.generator.context.css;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IRootComponent;

import java.util.ArrayList;
import java.util.List;

public class CssControllerIE8 extends CssController {

    static final String VALIGN_IE = " > .valign";
    private static final String EXTENSION = "-ie8.css";

    public CssControllerIE8(ApplicationContext context) {
        super(context);
    }

    /**
     * Supplies the subclass of utilities that getControllerUtils downcasts to, so that cast holds
     * only while the base class builds its utilities through this factory.
     */
    @Override
    protected CssControllerUtils createCssControllerUtils(ApplicationContext context) {
        return new CssControllerIE8Utils(context);
    }

    @Override
    protected CssControllerIE8Utils getControllerUtils() {
        return (CssControllerIE8Utils) super.getControllerUtils();
    }

    @Override
    public List<CssRule> processCssRules(ICanvasComponent component, IStyle style, Boolean isNoEventRule) {
        CssControllerIE8Utils utils = getControllerUtils();
        // setRotation picks its margin strategy from this flag, so it is set before any rule is
        // filled.
        utils.setIsNoEventRule(isNoEventRule);
        List<CssRule> rules = new ArrayList<CssRule>();
        TypeAdaptor.ComponentType type = TypeAdaptor.getComponentType(component);

        // A rule is built for every type, but only the password, line and drawn-type cases add it
        // to the result.
        CssRule rule = new CssRule(utils.getSelector(component));

        switch (type) {
            case ROOTCOMPONENT:
                IRootComponent root = (IRootComponent) component;
                ICanvas canvas = root.getApiCanvas();
                // For a root, the type of its canvas decides; only screens, templates and masters
                // recurse into children.
                switch (TypeAdaptor.getComponentType(canvas)) {
                case SCREEN:
                case TEMPLATE:
                case MASTER:
                    if (isNoEventRule) {
                        rules.addAll(processChildren(component, isNoEventRule));
                    }
                    break;
                default:
                    // nothing to do
                }
                break;
            case DYNAMICPANEL:
            case GROUP:
            case TABLE:
            case DATAGRID:
            case DATALIST:
                if (isNoEventRule) {
                    rules.addAll(processChildren(component, isNoEventRule));
                }
                break;
            case PASSWORD:
                // A rule is added only when there is a style, a font style and a font face; the
                // face itself is not used, and the family is always forced to Arial.
                if ((rule != null) && (style != null)
                        && (((AttributeForm) component).getLookNFeel().getFontStyle() != null)) {
                    FontFace evcFont = ((AttributeForm) component).getLookNFeel().getFontStyle().getFontFace();
                    if (evcFont != null) {
                        // Narrows the selector to the INPUT inside the component, so a selector S
                        // becomes "S INPUT".
                        rule.setSelector(rule.getSelector() + " INPUT");
                        rule.add(StyleProperty.FONT_FAMILY, "Arial");
                        addRule(rules, rule);
                    }
                }
                break;
            case LINE:
                // Lines get rotation but no opacity.
                utils.setRotation(rule, style, component);
                addRule(rules, rule);
            // LINE falls through to here, so for no-event rules a line's children are also
            // processed after its own rule is added.
            case PANEL:
            case CELLCONTAINER:
                if (isNoEventRule) {
                    rules.addAll(processChildren(component, isNoEventRule));
                }
                break;
            case INDEX:
            case SUMMARY:
            case RICHTEXT:
            case BUTTON:
            case IMAGE:
            case RECTANGLE:
            case ELLIPSE:
            case TRIANGLE:
            case CALLOUT:
                // Opacity and rotation both write into the same rule before it is added once.
                utils.setOpacity(rule, style);
                utils.setRotation(rule, style, component);
                addRule(rules, rule);
                break;
            default:
                // Unlisted types are treated like containers.
                if (isNoEventRule) {
                    rules.addAll(processChildren(component, isNoEventRule));
                }
                break;
            }

        return rules;
    }

    @Override
    protected String getExtension() {
        return EXTENSION;
    }

}
