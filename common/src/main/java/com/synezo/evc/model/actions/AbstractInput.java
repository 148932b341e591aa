/*
 * Represents a text input that can be bound to an ObjectAttribute. While bound and attached, the
 * input sits on that attribute's action list. setAttributeBinding moves the registration between
 * attributes, and removeFromParent and activate drop and restore it without forgetting the
 * binding. The value is kept as a String: initValue starts it at "", and setValue accepts only
 * strings and mirrors them into the VALUE property. Background and foreground colours are Property
 * holders, and applyTemplate swaps in a template look while keeping size and position.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.TextLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractInput
        extends AbstractItem implements AttributedComponent, IInput, NamedComponent, ClippableComponent {
    
    /**
     * Stays false when built through the parent-only constructor; the boolean constructors set it
     * after the chained setup has run.
     */
    private boolean editable;
    /**
     * The bound attribute. It is kept through resetAttribute, so clearAttribute and activate can
     * register again.
     */
    protected ObjectAttribute data;
    private String inputId;
    /**
     * Must stay a String: getValueObject and getApiValue cast it, so a subclass initValue that
     * stores anything else would throw ClassCastException there.
     */
    protected Object value;
    private String placeholder = null;
    private List<TextLine> bindings = null;
    /**
     * Default colours are black background and white foreground; they feed the API's
     * selected-colour answers as CSS strings.
     */
    private Property<EVCColor> backgroundColor = new Property<>(new EVCColor(0,0,0)); 
    private Property<EVCColor> foregroundColor = new Property<>(new EVCColor(255, 255, 255)); 
    
    public AbstractInput(boolean editable) {
        this(editable, null);
    }

    /**
     * Creates a default input.
     */
    public AbstractInput() {
        this(true, null);
    }

    /**
     * initValue runs before initLookNFeel, and the input is marked attached with events enabled
     * from the start.
     */
    public AbstractInput(ComponentContainer parent) {
        super(parent);
        initValue();
        initLookNFeel();
        setAttached(true);
        setEventsEnabled(true);
    }
    
    public AbstractInput(boolean editable, ComponentContainer parent) {
        this(parent);
        this.editable = editable;
    }

    protected void initValue() {
        value = "";
    }
    
    /**
     * style must not be null. Any border style present is switched on, so a bordered look applied
     * to an input always shows its border.
     */
    @Override
    public void setStyle(ElementLookAndFeel style) {
        super.setStyle(style);
        if (style.getBorderStyle() != null) {
            style.getBorderStyle().setBorderEnabled(true);
        }
    }
    
    public boolean isEditable2() {
        return editable;
    }
    
    @Override
    public String getId() {
        return inputId;
    }
    
    @Override
    public ObjectAttribute getAttributeBinding() {
        return data;
    }

    /**
     * Leaves the old attribute's action list first, then joins the new one. Passing null just
     * unbinds; passing the same attribute again removes the input and adds it back.
     */
    @Override
    public void setAttributeBinding(ObjectAttribute attr) {
        if (this.data != null) {
            this.data.removeAction((AttributedComponent) this);
        }
        this.data = null;
        if (attr != null) {
            this.data = attr;
            attr.addAction((AttributedComponent) this);
        }
    }
    
    /**
     * The parent link goes first, then the attribute registration; the binding field itself is
     * kept.
     */
    @Override
    public void removeFromParent() {
        super.removeFromParent();
        resetAttribute();
    }

    @Override
    public void resetAttribute() {
        if (this.data != null) {
            this.data.removeAction((AttributedComponent) this);
        }
    }

    /**
     * Registers with the bound attribute again before the rest of activation runs.
     */
    @Override
    public void activate() {
        clearAttribute();
        super.activate();
    }

    @Override
    public void clearAttribute() {
        if (this.data != null) {
            this.data.addAction((AttributedComponent) this);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

   @Override
    public ComponentContainer getActionType() {
        return parent;
    }

    /**
     * target must be an AbstractInput, or the cast throws. The binding is copied only when this
     * input has one, so a target's own binding survives an unbound source. The value goes through
     * setValue, which skips anything that is not a String.
     */
    @Override
    public void copyTo(ModelElement target) {
        super.copyTo(target);
        AbstractInput input = (AbstractInput) target;
        input.setEditable(isEditable2());
        if (getAttributeBinding() != null) {
            input.setAttributeBinding(getAttributeBinding());
        }
        input.setValue(getValueObject());
    }

    /**
     * Sets the field directly, with no call to the superclass.
     */
    @Override
    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    public void setId(String id) {
        inputId = id;
    }

    /**
     * Replaces the look with a copy of the template's style for this component type. The previous
     * dimension and positioning styles are then copied back, so the input keeps its size and
     * place. The replaced style is returned; contentStyles is not read.
     */
    public ElementLookAndFeel applyTemplate(LnFTemplate template, HashMap<Object, ElementLookAndFeel> contentStyles) {
        ElementLookAndFeel previousLnF = getStyle();
        setStyle(template.getComponent(getLnFComponentType()).copy());
        getStyle().setDimensionStyle(previousLnF.getDimensionStyle().copy());
        getStyle().setPositioningStyle(previousLnF.getPositioningStyle().copy());
        return previousLnF;
    }

    @Override
    public boolean isContainer() {
        return true;
    }
	@Override
    public String getMessageKey() {
        return "attributeForm";
    }

    public Object getValueObject() {
        return (String) value;
    }

    /**
     * null and non-String values are ignored, leaving both the field and the VALUE property
     * unchanged.
     */
    public void setValue(Object value) {
        if (value instanceof String) {
            this.value = (String) value;
            getProperty(MutablePropertyType.VALUE).setValue(value);
        }
    }

    public String getDefaultValue() {
        return null;
    }

    @Override
    public String getDefaultName() {
        return "Input";
    }

    /**
     * A bound input counts its attribute's data master as a reference.
     */
    @Override
    public List<TeamworkItem> collectReferences(List<TeamworkItem> localItems, List<TeamworkItem> collected) {
        List<TeamworkItem> references = new ArrayList<>();
        references = super.collectReferences(localItems, collected);
        if (getAttributeBinding() != null) {
            references.add(getAttributeBinding().getDataMaster());
        }
        return references;
    }

    @Override
    public String getName2() {
        return placeholder;
    }

    /**
     * Stores the text that getName2 returns, in a field apart from the item's own name.
     */
    @Override
    public void setName(String name) {
        this.placeholder = name;
    }

    @Override
    public List<TextLine> getProperties2() {
        return this.bindings;
    }

    @Override
    public void setProperties(List<TextLine> bindings) {
        this.bindings = bindings;
    }

    @Override
    public ActionComponent getComponent() {
        return this;
    }

    public EVCColor getBackgroundColor() {
        return backgroundColor.getValue();
    }

    public EVCColor getForegroundColor() {
        return foregroundColor.getValue();
    }

    public void setBackgroundColor(EVCColor eVCColor) {
        backgroundColor.setValue(eVCColor);
    }

    public void setForegroundColor(EVCColor eVCColor) {
        foregroundColor.setValue(eVCColor);
    }

    public Property<EVCColor> backgroundProperty() {
        return backgroundColor;
    }

    public Property<EVCColor> foregroundProperty() {
        return foregroundColor;
    }
    
    @Override
    public String getApiValue() {
        return (String)value;
    }

    @Override
    public IField getApiField() {
        return data;
    }

    /**
     * Read-only exactly when the input is not editable.
     */
    @Override
    public Boolean isApiReadOnly() {
        return !editable;
    }

    @Override
    public String getApiPlaceholder() {
        return "";
    }

    @Override
    public String getApiPlaceholderColor() {
        // Placeholder text is drawn in a fixed grey, RGB 180 on each channel.
        return StyleProperties.colorToCss(new EVCColor(180, 180, 180));
    }

    @Override
    public ApiInputType getApiInputType() {
        return ApiInputType.TEXT;
    }

    @Override
    public String getApiSelectedBackgroundColor() {
        return backgroundColor.getValue().toCssString().toString();
    }

    @Override
    public String getApiSelectedForegroundColor() {
        return foregroundColor.getValue().toCssString().toString();
    }

    /** Whether the input takes user input in the prototype; a new input is enabled. */
    private boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
