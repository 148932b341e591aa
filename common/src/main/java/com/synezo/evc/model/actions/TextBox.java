package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IValuedComponent;

import java.util.HashMap;

/**
 * Keeps a default text plus a mutable current value that starts as that default.
 */
public abstract class TextBox extends AbstractItem implements IMutableValueItem, IValuedComponent {

    /*
* Main properties
    */
    private String defaultValue = "";
    private MutableValue value;

    /*
* Constructors
*/
    public TextBox(AbstractItemGroup parent) {
        super(parent);

        // Set the look&feel
        createLookNFeel();

        setCommentable(true);
        setEventFirer(true);

        value = new MutableValue(this, defaultValue, String.class);

    }

    /**
     * The template's default text box look, which a new text box copies (applyLookNFeel takes the same one); null
     * while the box is on no canvas or the template holds none.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        AbstractCanvas canvas = getCanvasObject();
        LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getDefaultByLookNFeelClass(LnFTextBox.class) : null;
    }

    /** Makes the look the template's default text box look (set as default look), where getLnFTemplateFor reads it. */
    @Override
    public void setLnFTemplateFor(LookNFeel lnf) {
        AbstractCanvas canvas = getCanvasObject();
        if (canvas != null && canvas.getLnFTemplate() != null) {
            canvas.getLnFTemplate().setDefaultByLookNFeelClass(lnf);
        }
    }

    @Override
    public void setLookNFeel(LookNFeel lookNFeel) {
        ((LnFTextBox) lookNFeel).getBorderStyle().setHasCornerRadius(true);
        super.setLookNFeel(lookNFeel);
    }

    protected String id;


    @Override
    public String getId() {
        return id;
    }

    public String getText() {
        return defaultValue;
    }

    /**
     * This sets both the default and the current value. getText and getApiValue return the
     * default, not the current value.
     */
    public void setText(String content) {
        defaultValue = content;
        value.setValue(content);
    }


    @Override
    public String getName() {
        return "TextBox";
    }

    /**
     * Takes the template's text box style, but keeps clones of this box's own dimension and
     * positioning styles. Returns the previous look-and-feel; the undo map is not used.
     */
    public LookNFeel applyLookNFeel(LnFTemplate lnftemplate, HashMap<Object, LookNFeel> undo) {
        LookNFeel result = getLookNFeel();
        setLookNFeel(lnftemplate.getDefaultByLookNFeelClass(LnFTextBox.class).getClone());
        getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
        getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
        return result;

    }


    @Override
    public boolean canGroup() {
        return true;
    }


    @Override
    public String getLocaleKey() {
        return "textBox";
    }

    @Override
    public MutableValue getMutableValue() {
        return value;
    }

    @Override
    public void setMutableValue(Object value) {
        this.value.setValue(value);
    }

    public void setValueToMutable(String value) {
        this.value.setValue(value);
    }

    @Override
    public void resetValue() {
        // This restores the text last passed to setText, or "" if setText was never called.
        getMutableValue().setValue(defaultValue);
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getApiValue() {
        return defaultValue;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        return getClone(parent);
    }

    /**
     * A classic text box is bound to no attribute field.
     */
    public IField getApiField() {
        return null;
    }

    /** Whether the text stays on one line: its text style's flag (set by the text input types). */
    public boolean isSingleLine() {
        return ((LnFTextBox) getLookNFeel()).getTextStyle().isSingleLine();
    }

    /** Keeps the text on one line or lets it wrap, through its text style's flag. */
    public void setSingleLine(boolean singleLine) {
        ((LnFTextBox) getLookNFeel()).getTextStyle().setSingleLine(singleLine);
    }
}
