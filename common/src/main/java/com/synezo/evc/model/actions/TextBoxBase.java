package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.prototyper.api.ui.component.ITextComponent;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;

/**
 * Base class for text box components.
 */
public abstract class TextBoxBase extends AbstractItem implements ITextComponent {

    public static final String AUTOFIT_TEXT = "autofit_text";
    public static final String REFRESH_TEXT = "refresh_text";
    public static final String ADDED_BULLED_TEXT = "added_bulled_text";
    public static final String COMPUTE_SIZE = "compute_size";

    private String text = "";
    protected String id;
    /**
     * Stays -1 until setCachedSize is called.
     */
    private double cachedSize = -1;

    public TextBoxBase() {
        this(null);
    }

    public TextBoxBase(ComponentContainer container) {
        super(container);
        //set special look and feel
        initLookNFeel();
        //set attached
        setAttached(true);
        //enable fire events
        setEventsEnabled(true);
    }

    /**
     * look and feel setter
     */
    @Override
    public void setStyle(ElementLookAndFeel lookAndFeel) {
        ((TextLookAndFeel) lookAndFeel).getDimensionStyle().setAutoFit(true);
        // The cast requires a TextLookAndFeel; any other style throws ClassCastException. Auto-fit
        // is set before the style is stored.
        super.setStyle(lookAndFeel);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Getter for the text
     *
     * @return the text for this text box
     */
    public String getText() {
        return this.text;
    }

    /**
     * Setter for the text
     *
     * @param text the text
     */
    public void setText(String text) {
        // Keeps the field and the VALUE property's initial value in step. The property must
        // already exist from initProperties.
        this.text = text;
        getProperty(MutablePropertyType.VALUE).setInitialValue((Object) text);
    }


    @Override
    public String getName() {
        return "TextBox";
    }


    /**
     * Apply given template on the component(if possible)
     *
     * @param template the template
     * @return the previous element look and feel
     */
    public ElementLookAndFeel applyTemplate(final LnFTemplate template,
                                            final HashMap<Object, ElementLookAndFeel> commons) {
        // Only the look comes from the template; size and position are copied from the previous
        // style.
        ElementLookAndFeel previousElement = getStyle();
        setStyle(template.getComponent(getLnFComponentType()).copy());
        getStyle().setDimensionStyle(previousElement.getDimensionStyle().copy());
        getStyle().setPositioningStyle(previousElement.getPositioningStyle().copy());
        return previousElement;
    }

    /**
     * Is container.
     *
     * @return true if is container, false otherwise
     */
    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Returns the message key
     *
     * @return the message key
     */
    @Override
    public String getMessageKey() {
        return "textBox";
    }

    /**
     * Getter method for default value.
     *
     * @return text
     */
    public Object getValueObject() {
        return text;
    }

    @Override
    public AbstractItem cloneForParent(final ComponentContainer parent) {
        // Returns null here, and cloneComponent passes that on unless a subclass overrides this.
        return null;
    }

    @Override
    public void copyTo(ModelElement element) {
        // The target must be a TextBoxBase, or the cast throws ClassCastException.
        super.copyTo(element);
        ((TextBoxBase) element).setDirty(isDirty2());
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // The VALUE property starts from the current text and is typed as String.
        properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, text, String.class));

    }

    public double getCachedSize() {
        return this.cachedSize;
    }

    public void setCachedSize(double cachedSize) {
        this.cachedSize = cachedSize;
    }

    public String getApiValue() {
        return text;
    }

    /**
     * Reads auto-fit from the dimension style, not the border-style flag that setStyle turns on.
     */
    public boolean getApiAutoFit() {
        return getStyle().getDimensionStyle().isAutoFit();
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }
}
