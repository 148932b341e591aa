/*
 * Property panel for a template: a name text field and a "default" checkbox. The look passed in is
 * kept and cast to Template to read the initial name and default flag. updateLook refreshes both
 * widgets only when given an ItemGroup whose item is a Template. Enter and focus-loss listeners on
 * the text field, and a selection listener on the checkbox, handle commits. getParameters reports
 * the typed name and the defaultSelected flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Template;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class TemplatePalette extends AbstractPropertiesCompo {

    private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ne"; //$NON-NLS-1$

    /**
     * Holds the constructor's look, which must be a Template, because getTemplate casts it.
     */
    protected GraphicalLook look;

    Text valueText;
    Button defaultButton;
    String templateName = ""; //$NON-NLS-1$
    /**
     * Sent as the second parameter by getParameters, and starts as false.
     */
    boolean defaultSelected = false;

    public TemplatePalette(Composite parent, int style, GraphicalLook look) {
        super(parent, style, look);
        this.look = look;
        // The name is read before layoutContent, because layout copies templateName into the text
        // field.
        templateName = getTemplate().getName();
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
        // The panel fills its parent in both directions.
        setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Label label = new Label(this, SWT.NONE);
        GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        label.setLayoutData(data);
        label.setText(Messages2
                .getMessage("CanvasCompo.1")); //$NON-NLS-1$

        valueText = new Text(this, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        valueText.setLayoutData(data);
        valueText.setText(templateName);

        // add Enter key listener to set new name:
        valueText.addKeyListener(new TabIdKeyListener(this));

        // add loss-focus listener to set new name:
        valueText.addFocusListener(new TextCommitFocusListener(this));

        defaultButton = new Button(this, SWT.CHECK);
        defaultButton.setToolTipText(Messages2.getMessage("CanvasCompo.4")); //$NON-NLS-1$
        data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        defaultButton.setLayoutData(data);
        ((GridData) defaultButton.getLayoutData()).horizontalSpan = 2;
        defaultButton.setText(Messages2.getMessage("CanvasCompo.4")); //$NON-NLS-1$
        defaultButton.addSelectionListener(new DefaultTemplateListener(this));
        // A template that is already default shows checked and disabled, so it cannot be unset
        // here; only a non-default template can be made default.
        defaultButton.setSelection(getTemplate().isDefault());
        defaultButton.setEnabled(!getTemplate().isDefault());
    }

    private Template getTemplate() {
        return (Template) this.look;
    }

    @Override
    public List<OperationParameter> getParameters() {
        List<OperationParameter> result = new ArrayList<OperationParameter>();

        // new name
        OperationParameter parameter = new OperationParameter();
        parameter.setName(""); //$NON-NLS-1$
        parameter.setType(String.class);
        parameter.setValue(valueText.getText());
        result.add(parameter);

        // new value
        OperationParameter parameter2 = new OperationParameter();
        parameter2.setName(""); //$NON-NLS-1$
        parameter2.setType(Boolean.class);
        parameter2.setValue(defaultSelected);
        result.add(parameter2);

        return result;
    }

    @Override
    protected int getOperationType() {
        return 15;
    }

    @Override
    public void updateLook(GraphicalLook look) {
        // Looks of any other kind leave both widgets untouched, and only the superclass update
        // runs.
        if (look instanceof ItemGroup
                && ((ItemGroup) look).getItem() instanceof Template) {
            Template template = (Template) ((ItemGroup) look).getItem();
            valueText.setText(template.getName());
            defaultButton.setSelection(template.isDefault());
            defaultButton.setEnabled(!template.isDefault());
        }
        super.updateLook(look);
    }

    @Override
    protected Composite getToolBarParent() {
        return this;
    }

    @Override
    protected Composite getTooltipParent() {
        return this;
    }

    @Override
    public void setLooks(List<GraphicalLook> looks) {
        // Only the last look in the list is shown. An empty list makes looks.get(-1) throw.
        updateLook(looks.get(looks.size() - 1));
    }

    /**
     * Package-level accessor for listeners that need the palette's template.
     */
    static Template templateOf(TemplatePalette palette) {
        return palette.getTemplate();
    }

}
