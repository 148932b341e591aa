package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class is a controller for the frame used to modify the values of a TextArea. It hase inside
 * code for handling the parameters defaultvalue and tooltip
 * 
 */
public class TextAreaPalette extends
                com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo {

    /** The StryledText which we work on. */
    private StyledText textArea;

    /** The composite which host the tool item. */
    private Composite buttonHost;

    /** The text that we are working on. */
    private String text;

    /**
     * Instantiate a new TextAreaPalette.
     * 
     * @param parent
     *            : the parent composite of this frame.
     * @param style
     *            : the style.
     * @param look
     *            : the graphicalLook we are working on.
     */
    public TextAreaPalette(final Composite parent, final int style, final GraphicalLook look) {
        // Palette for a text area's default value. The look must be a TextBox, or the casts here
        // and in updateLook throw.
        super(parent, style, look);
        this.text = ((TextBox) look).getText();
        layoutContent();
    }

    /**
     * Creates the actual layout.
     */
    @Override
    protected void layoutContent() {
        // Two columns let labels sit beside fields while the text area and button row span both
        // columns.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;

        // Vertical spacing is removed only on Carbon.
        if (GefResources.isCarbon) {
            layout.verticalSpacing = 0;
        }

        setLayout(layout);

        addIdField();

        Label lab = new Label(this, SWT.NONE);
        lab.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        lab.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));

        textArea = new StyledText(this, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The area is 72 pixels high and spans both columns. The negative indent pulls it 5 pixels
        // up toward the label row.
        gridData2.heightHint = 72;
        gridData2.horizontalSpan = 2;
        gridData2.verticalIndent = -5;
        textArea.setLayoutData(gridData2);

        textArea.addFocusListener(new ValueTextFocusListener(this));
        textArea.addExtendedModifyListener(new BulletInsertListener(this));

        addTooltipField();

        buttonHost = new Composite(this, SWT.NONE);
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
        data.horizontalSpan = 2;
        buttonHost.setLayoutData(data);

        RowLayout rowlayout = new RowLayout();
        rowlayout.marginLeft = 0;
        rowlayout.marginWidth = 0;
        rowlayout.marginHeight = 0;
        buttonHost.setLayout(rowlayout);

        // createToolbar can be overridden; PlainTextAreaPalette overrides it to add no items.
        createToolbar();

        // updateLook must follow the creation of textArea, because it writes into it.
        updateLook(this.graphicalLook);
    }

    /**
     * Actually create the toolbar.
     */
    protected void createToolbar() {
        addHiddenToolItem();
        addLockedToolItem();
    }

    /**
     * Updates the look and the frame itself
     * 
     * @param newLook
     */
    @Override
    public void updateLook(final GraphicalLook newLook) {
        // The superclass runs first. Then the cached text and the widget are both set from the
        // same look.
        super.updateLook(newLook);
        this.text = ((TextBox) newLook).getText();
        textArea.setText(((TextBox) newLook).getText());
    }

    /**
     * Returns the parameters inside the item. In this case the text value.
     * 
     * @return a List of the parameters in this case, the size is 1.
     */
    @Override
    public List<OperationParameter> getParameters() {
        List<OperationParameter> ret = new ArrayList<OperationParameter>(2);

        OperationParameter paramDefaultValue = new OperationParameter();
        paramDefaultValue.setName("defaultValue");
        paramDefaultValue.setType(String.class);
        // The value is read from the widget rather than the cached text, so edits still in the
        // area are included.
        paramDefaultValue.setValue(this.textArea.getText());

        ret.add(paramDefaultValue);

        return ret;
    }

    /**
     * Returns the operationType which will be added.
     * 
     * @return an integer which defines the type of the operation
     */
    @Override
    protected int getOperationType() {
        return 2;
    }

    /**
     * Returns the parent of the toolbar.
     * 
     * @return the composite which host the toolbar
     */
    @Override
    protected Composite getToolBarParent() {
        return this.buttonHost;
    }

    /**
     * Returns the parent of the tooltip.
     * 
     * @return the composite which host the widgets concerning the tooltip.
     */
    @Override
    protected Composite getTooltipParent() {
        return this.buttonHost;
    }

    /**
     * Returns the text area of the given palette.
     */
    static StyledText getTextArea(final TextAreaPalette palette) {
        // These static accessors let the listener classes in this package reach the private
        // fields.
        return palette.textArea;
    }

    /**
     * Returns the text stored in the given palette.
     */
    static String getText(final TextAreaPalette palette) {
        return palette.text;
    }

    /**
     * Stores the text in the given palette.
     */
    static void setText(final TextAreaPalette palette, final String text) {
        palette.text = text;
    }

}
