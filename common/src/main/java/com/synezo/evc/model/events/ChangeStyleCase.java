package com.synezo.evc.model.events;

import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IChangeStyle;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Modelo de casistica que cambia el estilo de un elemento.
 */
public class ChangeStyleCase extends EventAction implements IChangeStyle{

    /**
     * Owned list: setTargets copies the caller's elements into it rather than keeping the caller's
     * list.
     */
    private List<ModelElement> targets = new ArrayList<>();
    
    private List<CssStyle> cssStyles;
    
    private List<StyleProperty> styleProperties;
    
    private Boolean active = false;
    
    private EffectModel effect;

    /**
     * Crea un caso de cambio de estilo
     *
     * @param targets Objetivo del cambio de estilo
     * @param cssStyles Estilos a usar
     * @param properties Propiedades para activar
     */
    public ChangeStyleCase(List<ModelElement> targets, List<CssStyle> cssStyles, List<StyleProperty> properties) {
        // cssStyles must be assigned before setTargets, because setTargets calls
        // applyTargetStyles, which reads and writes cssStyles.
        this.cssStyles = cssStyles;
        this.styleProperties = properties;
        setTargets(targets);
    }

    /**
     * Obtiene el objetivo de la accion
     * @return Objetivo de la accion
     */
    @Override
    public List<ModelElement> getTargets() {
        return targets;
    }

    /**
     * Establece el objetivo de la accion
     * @param targets Objetivo de la accion
     */
    @Override
    public void setTargets(List<ModelElement> targets) {
        // Unregister from the old targets before replacing them, so no component keeps this action
        // as a handler. Every target must be a CanvasComponentModel, or the cast throws
        // ClassCastException.
        for (ModelElement target : this.targets) {
            ((CanvasComponentModel) target).removeEventHandler(this);
        }
        List<ModelElement> newTargets = new ArrayList<>(targets);
        this.targets.clear();
        this.targets.addAll(newTargets);
        // Register on the new targets. Each element of the argument is cast the same way.
        for (ModelElement target : newTargets) {
            ((CanvasComponentModel) target).addEventHandler(this);
        }
        // Style values are pulled from the targets only when at least one target remains.
        if (!this.targets.isEmpty()) {
            applyTargetStyles();
        }        
    }

    /**
     * Obtiene la lista de estilos que se utilizaran como referencia
     * @return List de estilos que se utilizaran como referencia
     */
    public List<CssStyle> getCssStyles() {
        return cssStyles;
    }

    /** The name the translators use for getCssStyles. */
    public List<CssStyle> getStyles() {
        return getCssStyles();
    }

    /**
     * Crea un ElementLookAndFeel con los parametros de estilo de la accion
     * @return ElementLookAndFeel del estilo de la accion
     */
    public ElementLookAndFeel createMergedStyle() {
        // Starts from a fresh look and feel, so style classes that are absent from cssStyles keep
        // their defaults.
        ElementLookAndFeel tempStyle = new PlainBorderedTextLookAndFeel();
        // Each action style overwrites the default style of the same concrete class. Null entries
        // are skipped. If two entries share a class, the later one wins.
        for (CssStyle copiedStyle : cssStyles) {
            
            for (CssStyle style : tempStyle.getStyles()) {
                if (copiedStyle != null) {
                    if (copiedStyle.getClass().equals(style.getClass())) {
                        style.copyFrom(copiedStyle);
                    }
                }
            }
        }
        return tempStyle;
    }

    /**
     * Setter de la lista de estilos a aplicar
     *
     * @param cssStyles Listado de propiedades de estilo a aplicar
     */
    public void setCssStyles(List<CssStyle> cssStyles) {
        this.cssStyles = cssStyles;
    }

    /**
     * Crea una copia del objeto
     *
     * @return Una copia de la instancia
     */
    @Override
    public EventAction copy() {
        // Styles are copied one by one, but the StyleProperty list only gets a new list holding
        // the same elements. A null property list stays null.
        List<CssStyle> copiedCssStyles = new LinkedList<CssStyle>();
        for (CssStyle style : cssStyles) {
            copiedCssStyles.add(style.copy());
        }
        List<StyleProperty> properties = null;
        if (styleProperties != null) {
            properties = new ArrayList<>();
            properties.addAll(styleProperties);
        }
        // The copy gets the same target components and registers itself as a handler on each of
        // them. The active flag is not passed on, so the copy starts with false.
        ChangeStyleCase action = new ChangeStyleCase(targets, copiedCssStyles, properties);
        if (getEffect() != null) {
            action.setEffect(effect.copy());
        }
        return action;
    }

    /**
     * Compruba si otro ChangeStyleCase tiene los mismos objetivos y contiene los mismos estilos, independientemente de los valores.
     *
     * @param other La acción a comparar
     * @return true si ambas acciones contienen los mismos estilos,
     * independientemente de los valores
     */
    @Override
    public boolean isSameAs(EventAction other) {
        // Targets must be equal in the same order. Style comparison checks classes only and is
        // one-directional. Example: if this action has [Border] and other has [Border,
        // Background], the result is true. With the two swapped, it is false.
        if (!(other instanceof ChangeStyleCase)) {
            return false;
        }
        ChangeStyleCase otherChange = (ChangeStyleCase) other;
        if (getTargets().equals(otherChange.getTargets()) && containsAllStyleTypes(otherChange.getCssStyles(), getCssStyles())) {
            return true;
        }
        return false;
    }

    public List<StoredFile<?>> collectFiles(boolean includePackages) {
        List<StoredFile<?>> result = new ArrayList<StoredFile<?>>();

        for (CssStyle style : cssStyles) {
            List<StoredFile<?>> filesIn = style.getParameters(includePackages);
            result.addAll(filesIn);
        }

        return result;
    }
    
    /**
     * Comprueba si una lista contiene todos los tipos de estilo definidos en otra
     * @param l La lista que contiene tipos de estilo
     * @param tests La lista de tipos de estilo que debe contener
     * @return True si @l contiene todos los tipos de estilo en @tests.
     */
    private boolean containsAllStyleTypes(List<CssStyle> l, List<CssStyle> tests) {
        // Matches on exact runtime class, so a subclass does not count as its parent. An empty
        // tests list gives true.
        boolean contained = false;
        for (CssStyle test : tests) {
            for (CssStyle style : l) {
                if (style.getClass().equals(test.getClass())) {
                    contained = true;
                    break;
                }
            }
            if (contained) {
                contained = false;
                continue; //El tipo en test estaba contenido
            }
            //El tipo en test no estaba contenido
            return false;
        }
        //Nada de test ha estado ausente de l, todo en orden.
        return true;
    }
    
    /**
     * Obtiene el valor de activo
     * @return Valor de la propiedad activo
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * Setter de activo
     * @param active Nuevo valor para activo
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Devuelve verdadero si el CCM es compatible con el objetivo de la acción
     * @param ccm Modelo de componente a probar
     * @return True si el ccm es compatible con el objetivo de la acción, false en otro caso
     */
    @Override
    public boolean accepts(ModelElement ccm) {
        if (ccm instanceof CanvasComponentModel) {
            // True when the component has at least one style whose class equals one of this
            // action's style classes. If cssStyles is empty, the result is always false.
            if (containsAnyStyleType(((CanvasComponentModel) ccm).getStyles(), getCssStyles())) {
                return true;
            }
        }
        return false;
    }
    
    private boolean containsAnyStyleType(List<CssStyle> l, List<CssStyle> tests) {
        for (CssStyle test : tests) {
            for (CssStyle style : l) {
                if (style.getClass().equals(test.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Establece un nuevo objetivo para la acción
     *
     * @param newTarget Nuevo objetivo de la acción
     * @param index Posiciíon del objetivo que será cambiado
     */
    public void setTarget(ModelElement newTarget, int index) {
        // Throws IndexOutOfBoundsException if index is not an existing position. Afterwards,
        // styles whose type no longer exists on any target are dropped.
        ModelElement oldTarget = getTargets().set(index, newTarget);
        ((CanvasComponentModel) oldTarget).removeEventHandler(this);
        ((CanvasComponentModel) newTarget).addEventHandler(this);
        /*Ahora habrá que eliminar estilos si es necesario*/
        HashMap<String, CssStyle> stylesMap = collectStyleMap(targets);
        // Removal is collected first and applied afterwards, so cssStyles is not changed while it
        // is being iterated.
        List<CssStyle> toRemove = new ArrayList<>();
        for (CssStyle uselessStyle : cssStyles) {
            boolean useful = false;
            for (CssStyle usefulStyle : stylesMap.values()) {
                // Matching here uses getStyleType, not the class comparison used elsewhere in this
                // class.
                if (uselessStyle.getStyleType().equals(usefulStyle.getStyleType())) {
                    useful = true;
                }
            }
            if (!useful) {
                toRemove.add(uselessStyle);
            }
        }
        cssStyles.removeAll(toRemove);
    }
    
    /**
     * Seeds the action's styles with the targets' current values and clears their inherited flags.
     * The lookup keys are the lowercase StyleType names built in collectStyleMap, so "border" and
     * the others must match those enum names.
     */
    private void applyTargetStyles() {
        HashMap<String, CssStyle> targetStyles = collectStyleMap(targets);
        for (int i = cssStyles.size() - 1; i >= 0; i--) {
            if (cssStyles.get(i) instanceof BorderStyle && targetStyles.get("border") != null) {
                ((BorderStyle)cssStyles.get(i)).setColor(((BorderStyle)targetStyles.get("border")).getColor().getValue().toString());
                ((BorderStyle)cssStyles.get(i)).setWidth(((BorderStyle)targetStyles.get("border")).getWidth());
                ((BorderStyle)cssStyles.get(i)).setInherited(false);
            }
            else if (cssStyles.get(i) instanceof BackgroundStyle && targetStyles.get("background") != null) {
                ((BackgroundStyle)cssStyles.get(i)).setImage(((BackgroundStyle)targetStyles.get("background")).getImage());
                ((BackgroundStyle)cssStyles.get(i)).setColor(((BackgroundStyle)targetStyles.get("background")).getColor());
                ((BackgroundStyle)cssStyles.get(i)).setBackgroundGradient(((BackgroundStyle)targetStyles.get("background")).getBackgroundGradient());
                ((BackgroundStyle)cssStyles.get(i)).setBackgroundType(((BackgroundStyle)targetStyles.get("background")).getBackgroundType());
                ((BackgroundStyle)cssStyles.get(i)).setImageInherited(false);
                ((BackgroundStyle)cssStyles.get(i)).setColorInherited(false);
            }
            else if (cssStyles.get(i) instanceof DimensionStyle && targetStyles.get("dimension") != null) {
                ((DimensionStyle)cssStyles.get(i)).setSize(((DimensionStyle)targetStyles.get("dimension")).getSize());
            }
            else if (cssStyles.get(i) instanceof PaddingStyle && targetStyles.get("padding") != null) {
                ((PaddingStyle)cssStyles.get(i)).copyFrom(targetStyles.get("padding"));
            }
        }
    }
    
    /**
     * One entry per lowercase style type name. When several targets share a type, the entry is the
     * intersect of their styles. Example: two targets with border styles leave "border" mapped to
     * their intersection. Every component must be a CanvasComponentModel.
     */
    private HashMap<String, CssStyle> collectStyleMap(List<ModelElement> components) {
        HashMap<String, CssStyle> result = new HashMap<>();
        for (ModelElement target : components) {
            List<CssStyle> styles = ((CanvasComponentModel)target).getStyles();
            for (CssStyle style : styles) {
                CssStyle prevStyle = result.get(style.getStyleType().name().toLowerCase());
                if (prevStyle == null) {
                    result.put(style.getStyleType().name().toLowerCase(), style);
                } else {
                    CssStyle intersection = prevStyle.intersect(style);
                    result.put(style.getStyleType().name().toLowerCase(), intersection);
                }
            }
        }
        return result;
    }

    @Override
    public void activateStyles() {
        // The superclass is activated first. Each style then receives the same property list, with
        // this action as the source.
        super.activateStyles();
        for (CssStyle cssStyle : cssStyles) {
            cssStyle.activate(styleProperties, this);
        }
    }

    @Override
    public void deactivateStyles() {
        super.deactivateStyles();
        for (CssStyle cssStyle : cssStyles) {
            cssStyle.deactivate(styleProperties, this);
        }
    }

    /**
     * Devuelve el tipo de acción
     * @return Tipo de acción
     */
    @Override
    public EventActionType getActionType() {
        return EventActionType.STYLE_ELEMENT;
    }

    /**
     * Obtiene las propiedades en curs de la acción
     * @return Propiedades en curs de la acción
     */
    public List<StyleProperty> getProperties() {
        return styleProperties;
    }
    
    /**
     * Obtiene el efecto de la acción
     * @return Efecto de la acción
     */
    public EffectModel getEffect() {
        return effect;
    }

    /**
     * Establece el efecto de la acción
     * @param effect Efecto de la acción
     */
    public void setEffect(EffectModel effect) {
        this.effect = effect;
    }

    /**
     * Obtiene el objetivo de la acción
     * @return Objetivo de la acción
     */
    @Override
    public List<ITarget> getApiTargets() {
        // Raw cast, because a List<ModelElement> cannot be passed where a list of another element
        // type is expected.
        return ComponentUtils.resolveTargets((List) targets);
    }

    /**
     * Obtiene el estilo del objetivo
     * @return Estilo del objetivo
     */
    public StyleProperties createApiStyle() {
        // styleProperties must not be null here: new ArrayList<>(null) throws
        // NullPointerException. It also needs an event whose owner has a site model.
        return ComponentUtils.buildStyles(null, cssStyles, new ArrayList<>(styleProperties), getEventTypeCases().getOwner().getSiteModel().getProject());
    }
    
    /**
     * Obtiene el efecto de la acción
     * @return El interfaz efecto que representa este modelo
     */
    @Override
    public IEffect getApiEffect() {
        // The EffectModel itself is returned as the API effect, and it may be null.
        return effect;
    }

    /**
     * Obtiene el estilo de la acción
     * @return Estilo de la acción
     */
    public IStyle getApiStyle() {
        return createApiStyle();
    }

    public List<StyleProperty> getStyleProperties() {
        return styleProperties;
    }

    /** The styles this action applies (getCssStyles). */
    public List<CssStyle> a() {
        return getCssStyles();
    }

    /** The single style properties this action changes (getProperties). */
    public List<StyleProperty> f() {
        return getProperties();
    }
}
