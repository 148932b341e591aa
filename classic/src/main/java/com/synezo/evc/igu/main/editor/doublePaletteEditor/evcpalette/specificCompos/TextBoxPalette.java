/*
 * Property panel for a text box item, with a single text field for its text. The field is filled
 * from the TextBox look in updateLook. The last known text is cached in text, which the Enter and
 * focus-loss listeners reach through the static accessors. getParameters sends the field's current
 * content as "defaultValue".
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class TextBoxPalette extends AbstractPropertiesCompo {
    private Text textField;
    private Composite btnComposite;
    private String text;

    public TextBoxPalette(Composite parent, int style, GraphicalLook look) {
        // The look must be a TextBox, because the constructor and updateLook cast it.
        super(parent, style, look);

        // The cache is set before layout, so it already holds the model text when the listeners
        // are attached.
        text = ((TextBox) look).getText();

        layoutContent();
    }

    @Override
    protected void layoutContent() {
        GridLayout main = new GridLayout(2, false);
        main.marginWidth = 0;
        main.marginHeight = 0;
        main.horizontalSpacing = 5;

        if (GefResources.isCarbon)
            main.verticalSpacing = 0;

        setLayout(main);

        addIdField();

        Label label = new Label(this, SWT.NONE);
        GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        label.setLayoutData(data);
        label.setText(Messages2
                .getMessage("SpecificPropertiesCompo.1")); //$NON-NLS-1$

        textField = new Text(this, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        textField.setLayoutData(data);
        // Edits are committed by Enter or by leaving the field.
        textField.addKeyListener(new EnterCommitKeyListener(this));
        textField.addFocusListener(new OperationTextFocusListener(this));

        addTooltipField();

        btnComposite = new Composite(this, SWT.NONE);
        data = new GridData(GridData.FILL, GridData.FILL, false, false);
        data.horizontalSpan = 2;
        btnComposite.setLayoutData(data);

        RowLayout layout = new RowLayout();
        layout.marginLeft = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        btnComposite.setLayout(layout);

        addHiddenToolItem();
        addLockedToolItem();

        // Fills the field from the model at the end of layout.
        updateLook(graphicalLook);
    }

    @Override
    public void updateLook(GraphicalLook look) {
        super.updateLook(look);
        // Updating the cache along with the field keeps a later comparison from seeing the model's
        // own text as a user change.
        text = ((TextBox) look).getText();
        this.textField.setText(((TextBox) look).getText());
    }

    @Override
    public List<OperationParameter> getParameters() {
        // A single parameter named "defaultValue" carries the field text as typed.
        List<OperationParameter> result = new ArrayList<OperationParameter>(2);

        OperationParameter parameter = new OperationParameter();
        parameter.setName("defaultValue"); //$NON-NLS-1$
        parameter.setType(String.class);
        parameter.setValue(textField.getText());
        result.add(parameter);

        return result;
    }

    @Override
    protected int getOperationType() {
        return 2;
    }

    @Override
    protected Composite getToolBarParent() {
        return this.btnComposite;
    }

    @Override
    protected Composite getTooltipParent() {
        return btnComposite;
    }

    /**
     * Package-level accessors let the commit listeners read the field and read or update the
     * cached text.
     */
    static Text getTextField(TextBoxPalette palette) {
        return palette.textField;
    }

    static String getCurrentText(TextBoxPalette palette) {
        return palette.text;
    }

    static void setCurrentText(TextBoxPalette palette, String text) {
        palette.text = text;
    }

}
