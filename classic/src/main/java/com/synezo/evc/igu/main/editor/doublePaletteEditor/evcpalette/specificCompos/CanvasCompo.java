/*
 * Shows and edits the name and description of a custom component inside a properties panel. The
 * constructor reads both values from the GraphicalLook it is given and then builds a two-column
 * grid with a single-line name field and a multi-line description field. Edits go to listener
 * classes that receive this compo, and getParameters later reads the two fields back as operation
 * parameters. When the palette selection changes, updateLook and setLooks refresh the fields
 * without rebuilding the widgets.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CanvasCompo extends AbstractPropertiesCompo {

    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ne";


    /**
     * Created once, when the class is loaded, from the plugin's icons folder, and shared by every
     * instance.
     */
    public static final Image icon = AbstractUIPlugin
    .imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator + "home_nav.gif").createImage();

    /**
     * Kept here so getCustomComponent can cast it; the constructor assumes it is a CustomComponent
     * and throws ClassCastException otherwise.
     */
    protected GraphicalLook graphicalLook;

    Text nameText;
    Text descriptionText;

    String name = "";
    String description = "";

    public CanvasCompo(Composite composite, int index, GraphicalLook graphicalLook) {
        super(composite, index, graphicalLook);
        this.graphicalLook = graphicalLook;

        // Both values must be set before layoutContent runs, because layoutContent copies them
        // into the text widgets.
        name = getCustomComponent().getName();
        description = ((CustomComponent)graphicalLook).getDescription();

        layoutContent();
    }

    @Override
    protected void layoutContent() {
        // The grid has two columns and no margins, so the name label and name field share one row.
        GridLayout l = new GridLayout(2, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        l.horizontalSpacing = 5;

        // Vertical spacing is removed only when GefResources.isCarbon is set.
        if (GefResources.isCarbon) {
            l.verticalSpacing = 0;
        }

        setLayout(l);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label nameLabel = new Label(this, SWT.NONE);
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        nameLabel.setText(Messages2.getMessage("CanvasCompo.1"));


        nameText = new Text(this, SWT.SINGLE | SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        nameText.setText(name);

        nameText.addKeyListener(new CanvasNameKeyListener(this));
        nameText.addFocusListener(new FocusOwnerTextListener(this));

        // This label spans both columns, which puts it on its own row below the name row.
        Label descriptionLabel = new Label(this, SWT.NONE);
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        ((GridData)descriptionLabel.getLayoutData()).horizontalSpan = 2;
        descriptionLabel.setText(Messages2.getMessage("CanvasCompo.5"));

        descriptionText = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI| SWT.WRAP);
        descriptionText.setText(description);

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The field spans the full width and is a fixed 72 pixels tall. The -5 indent pulls it up
        // toward its label.
        gridData.heightHint = 72;
        gridData.horizontalSpan = 2;
        gridData.verticalIndent = -5;

        descriptionText.setLayoutData(gridData);

        // A focus listener saves the description, while the name field above uses a key listener
        // and a focus-owner listener.
        descriptionText.addFocusListener(new CanvasDescriptionFocusListener(this));
    }

    private CustomComponent getCustomComponent() {
        return (CustomComponent)graphicalLook;
    }

    @Override
    public List<OperationParameter> getParameters() {
        // Both parameters have empty names, so their order is the only way to tell them apart: the
        // name text comes first and the description text second. The values are read live from the
        // widgets, not from the name and description fields.
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        OperationParameter param = new OperationParameter();
        param.setName("");
        param.setType(String.class);
        param.setValue(this.nameText.getText());
        parameters.add(param);

        OperationParameter param2 = new OperationParameter();
        param2.setName("");
        param2.setType(String.class);
        param2.setValue(this.descriptionText.getText());
        parameters.add(param2);

        return parameters;
    }

    @Override
    protected int getOperationType() {
        return 15;
    }


    @Override
    public void updateLook(GraphicalLook graphicalLook) {
        // Only an ItemGroup that wraps a CustomComponent refreshes the two text widgets; every
        // look, whatever its type, is still passed on to the superclass.
        if (graphicalLook instanceof ItemGroup && ((ItemGroup)graphicalLook).getItem() instanceof CustomComponent) {
            CustomComponent customComponent = (CustomComponent)((ItemGroup)graphicalLook).getItem();

            nameText.setText(customComponent.getName());
            descriptionText.setText(customComponent.getDescription());
        }
        super.updateLook(graphicalLook);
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
        // Only the last look in the list is shown. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        updateLook(looks.get(looks.size() - 1));
    }
}
