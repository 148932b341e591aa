/*
 * Edits the name and description of a custom component look in a two-column panel: a single-line
 * name field with Enter-key and focus listeners, and a wrapped description area with its own focus
 * listener. setLook fills both fields from the CustomComponent and records the values in lastName
 * and lastDescription. getParameters later reads the current field texts back as two unnamed
 * String parameters, name first. When several looks are selected, only the last one is shown.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class CanvasCompoPalette extends AbstractSpecificPropertiesCompo {
    /**
     * Name and description as last loaded by setLook; like the two controls they are
     * package-private, so classes in this package can reach them.
     */
    String lastName = "";
    PText nameText;
    StyledTextPanel descriptionText;
    String lastDescription = "";

    private static final String targetClassName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.xe";


    public CanvasCompoPalette(PComposite parent) {
        super(parent);
        createLayout();
    }

    @Override
    protected void createLayout() {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        setLayout(layout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        PLabel label = new PLabel(this);
        label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        label.setText(Messages2.getMessage("CanvasCompo.1"));

        nameText = new PText(this, SWT.SINGLE);
        nameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        nameText.addKeyListener(new EnterKeyListener2(this));
        nameText.addFocusListener(new TextFocusListener2(this));

        PLabel descriptionLabel = new PLabel(this, SWT.NONE);
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        descriptionLabel.setText(Messages2.getMessage("CanvasCompo.5"));

        descriptionText = new StyledTextPanel(this, SWT.MULTI | SWT.WRAP);

        // The description area fills horizontally but does not grow vertically, keeping a fixed
        // height hint of 72 pixels.
        GridData text2gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        text2gridData.heightHint = 72;
        descriptionText.setLayoutData(text2gridData);
        descriptionText.addFocusListener(new TextAreaFocusListener(this));
    }

    @Override
    public List<OperationParameter> getParameters() {
        // Order matters: the name parameter comes first and the description second, both typed
        // String and both with an empty name.
        List<OperationParameter> parList = new ArrayList<OperationParameter>();
        OperationParameter par1 = new OperationParameter();
        par1.setName("");
        par1.setType(String.class);
        par1.setValue((Object) nameText.getText());
        parList.add(par1);

        OperationParameter par2 = new OperationParameter();
        par2.setName("");
        par2.setType(String.class);
        par2.setValue((Object) descriptionText.getText());
        parList.add(par2);

        return parList;
    }

    @Override
    protected int getOperationType() {
        return 15;
    }

    @Override
    public void setLook(GraphicalLook look) {
        // The cast throws ClassCastException for any look that is not a CustomComponent.
        CustomComponent fl = (CustomComponent) look;
        nameText.setText(fl.getName());
        descriptionText.setText(fl.getDescription());
        lastName = fl.getName();
        lastDescription = fl.getDescription();
        super.setLook(look);
    }

    @Override
    protected PComposite getContentComposite() {
        return this;
    }


    @Override
    public void setLooks(List<GraphicalLook> looks) {
        // Only the last look in the list is displayed; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        setLook(looks.get(looks.size() - 1));
    }
}
