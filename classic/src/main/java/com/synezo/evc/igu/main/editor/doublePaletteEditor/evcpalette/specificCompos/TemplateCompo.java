/*
 * Edits a Template's properties: name, orientation, canvas width and height, default flag and
 * centered flag. createLayout builds a two-column grid of labels and controls and hides the rows
 * that do not apply to the project's simulation device. setLook loads a template into the fields
 * and widgets before handing the look to the base class. getParameters turns the current state
 * into the operation's parameter list, reading the name and size from widgets and the flags and
 * orientation from fields.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Template;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TemplateCompo extends AbstractSpecificPropertiesCompo {
    private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.xe";
    /**
     * Package-private fields, so other classes in this package can reach them directly.
     */
    PText nameText;
    PButton defaultCheck;
    String templateName = "";
    boolean isDefault = false;
    private AbstractCanvas.AlignmentType alignmentType;
    AbstractCanvas.Orientation orientation;
    private PButton centerCheck;
    /**
     * Mirrors whether the template's alignment type is CENTER; it is sent as the third parameter.
     */
    boolean centered = false;
    private FontStyleComposite orientationCombo;
    private NumericTextField widthField;
    private NumericTextField heightField;
    /**
     * Loaded from the template's canvas size in setLook and refreshed from the numeric fields each
     * time getParameters runs.
     */
    private int canvasWidth;
    private int canvasHeight;
    private PLabel widthLabel;
    private PLabel heightLabel;
    private PComposite sizeComposite;

    public TemplateCompo(PComposite parent) {
        super(parent);
        createLayout();
    }

    @Override
    protected void createLayout() {
        // Two columns: a label in the first and its control in the second; the checkbox rows span
        // both.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;

        // When GefUtilities.carbonPlatform is set, rows are packed with no vertical gap.
        if(GefUtilities.carbonPlatform)
        layout.verticalSpacing = 0;

        setLayout(layout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                true));

        PLabel tempLabel = new PLabel(this);
        tempLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false,
                false));
        tempLabel.setText(Messages2.getMessage("CanvasCompo.1"));

        nameText = new PText(this, SWT.SINGLE | SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        nameText.addKeyListener(new TextEnterListener(this));
        nameText.addFocusListener(new FocusCommitListener(this));

        PLabel tempLabel2 = new PLabel(this);
        tempLabel2.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false,
                false));
        tempLabel2.setText(Messages2.getMessage("CanvasCompo.9"));

        orientationCombo = new FontStyleComposite(this, SWT.READ_ONLY);
        orientationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
                false, false));
        // Item order matters: setLook selects index 0 for PORTRAIT and index 1 for any other
        // orientation.
        orientationCombo.setNames(orientationItems());
        orientationCombo.setVisibleItemCount(50);
        orientationCombo.addSelectionListener3(new OrientationListener(this));

        // Orientation does not apply to web and glass prototypes
        if (getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) || getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.GOOGLE_GLASS)) {
            ((GridData) tempLabel2.getLayoutData()).exclude = true;
            // exclude removes the cell from the grid's size calculation and setVisible hides the
            // widget; both are needed so that no blank row remains.
            tempLabel2.setVisible(false);
            ((GridData) orientationCombo.getLayoutData()).exclude = true;
            orientationCombo.setVisible(false);
        }


        // The width label sits in the outer grid's first column. sizeComposite fills the second
        // column with the width field, height label and height field, which is why it has three
        // columns.
        widthLabel = new PLabel(this);
        widthLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
        widthLabel.setText("Width");

        sizeComposite = new PComposite(this);
        sizeComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        sizeComposite.setLayout(new GridLayout(3, false));

        ((GridLayout) sizeComposite.getLayout()).marginWidth = 0;
        ((GridLayout) sizeComposite.getLayout()).marginHeight = 0;
        // When GefUtilities.macPlatform is set, the size widgets are spaced 16 pixels apart
        // instead of 10.
        if (GefUtilities.macPlatform)
            ((GridLayout) sizeComposite.getLayout()).horizontalSpacing = 16;
        else
            ((GridLayout) sizeComposite.getLayout()).horizontalSpacing = 10;

        widthField = new NumericTextField(sizeComposite, 10000000, 1, this, "Operation");
        widthField.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TemplateCompo.widthEntry");
        GridData gridData = new GridData();
        gridData.widthHint = 52;
        widthField.setLayoutData(gridData);
        // Typing is capped at four characters, so the largest value that can be entered is 9999.
        widthField.setTextLimit(4);

        heightLabel = new PLabel(sizeComposite);
        heightLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
        ((GridData)heightLabel.getLayoutData()).horizontalIndent = 8;
        heightLabel.setText("Height");

        heightField = new NumericTextField(sizeComposite, 10000000, 1, this, "Operation");
        heightField.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TemplateCompo.heightEntry");
        GridData gridData2 = new GridData();
        gridData2.widthHint = 52;
        heightField.setLayoutData(gridData2);
        heightField.setTextLimit(4);


        defaultCheck = new PButton(this, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
        defaultCheck.setToolTipText(Messages2
                .getMessage("CanvasCompo.4"));
        defaultCheck.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false,
                false));
        ((GridData)defaultCheck.getLayoutData()).horizontalSpan = 2;
        defaultCheck.setText(Messages2.getMessage("CanvasCompo.4"));
        defaultCheck.addSelectionListener(new DefaultCheckListener(this));

        //Center checkbox
        PComposite centerComposite = new PComposite(this);
        // Holds the center checkbox and a help toolbar side by side, with no gap between them.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        centerComposite.setLayout(gridLayout);
        GridData gridData1 = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        gridData1.horizontalSpan = 2;
        centerComposite.setLayoutData(gridData1);
        centerCheck = new PButton(centerComposite, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
        centerCheck.setToolTipText(Messages2
                .getMessage("CanvasCompo.6"));

        centerCheck.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false,
                false));
        centerCheck.setText(Messages2.getMessage("CanvasCompo.8"));
        centerCheck.addSelectionListener(new ToggleSelectionListener(this));
        ToolBar helpToolBar = new ToolBar(centerComposite, SWT.FLAT
                | SWT.HORIZONTAL);
        helpToolBar.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
                false));
        ToolItem tip = new ToolItem(helpToolBar, SWT.PUSH);
        tip.setImage(ResourceManager.getImage(EVCPlugin
                .getImageDescriptor(ThemeResources.palettesDir
                        + "help_icon_dark.png")));
        tip.addSelectionListener(new RefreshSelectionListener(this));
        // The orientation row is hidden for WEB and GOOGLE_GLASS, but the centering row is shown
        // only for WEB.
        if (!getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {
            ((GridData) centerComposite.getLayoutData()).exclude = true;
            centerComposite.setVisible(false);
        }
    }

    /**
     * Opens the align-page tip dialog over the application's main shell.
     */
    protected void showAlignTip() {
        new TipDialog(Application.getMainShell(),
                TipType.TIP_ALIGN_PAGE).open();
    }

    /**
     * The look must be a Template; anything else makes the cast throw ClassCastException.
     */
    private Template getTemplate() {
        return (Template) getLook();
    }

    @Override
    public List<OperationParameter> getParameters() {
        List list = new ArrayList();
        OperationParameter operationparameter = new OperationParameter();
        operationparameter.setName("");
        operationparameter.setType(String.class);
        operationparameter.setValue(nameText.getText());
        list.add(operationparameter);

        operationparameter = new OperationParameter();
        operationparameter.setName("");
        operationparameter.setType(Boolean.class);
        operationparameter.setValue(isDefault);
        list.add(operationparameter);

        operationparameter = new OperationParameter();
        operationparameter.setName("");
        operationparameter.setType(Boolean.class);
        operationparameter.setValue(centered);
        list.add(operationparameter);

        operationparameter = new OperationParameter();
        operationparameter.setName("");
        operationparameter.setType(AbstractCanvas.Orientation.class);
        operationparameter.setValue(orientation);
        list.add(operationparameter);

        // Refreshes canvasWidth as a side effect, so the field keeps the last value sent;
        // canvasHeight below works the same way.
        canvasWidth = widthField.getValue();
        operationparameter = new OperationParameter();
        operationparameter.setName("width");
        operationparameter.setType(Integer.class);
        operationparameter.setValue(canvasWidth);
        list.add(operationparameter);

        canvasHeight = heightField.getValue();
        operationparameter = new OperationParameter();
        operationparameter.setName("height");
        operationparameter.setType(Integer.class);
        operationparameter.setValue(canvasHeight);
        list.add(operationparameter);

        return list;
    }

    @Override
    protected int getOperationType() {
        return 15;
    }

    @Override
    public void setLook(GraphicalLook graphicallook) {
        Template template = (Template) graphicallook;
        templateName = template.getName();
        nameText.setText(template.getName());
        orientation = template.getOrientation2();

        // The cast to int drops any fraction; for example, 800.7 becomes 800.
        canvasWidth = (int) template.getCanvasSize().width;
        canvasHeight = (int) template.getCanvasSize().height;

        if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT))
            orientationCombo.select(0);
        else
            orientationCombo.select(1);

        defaultCheck.setSelection(template.isDefault());
        // A template that is already the default gets a checked, disabled box, so the flag cannot
        // be cleared here.
        defaultCheck.setEnabled(!template.isDefault());
        alignmentType = template.getAlignmentType();
        centerCheck.setSelection(alignmentType
                .equals(AbstractCanvas.AlignmentType.CENTER));
        centered = alignmentType
                .equals(AbstractCanvas.AlignmentType.CENTER);

        // Canvas size is only editable for web prototypes
        boolean isWebProject = template.getProject().getSimulationSettings().getApiSimulationDevice() == SimulationDevice.WEB;

        // Each size widget is hidden and excluded together, so the size row takes no space for
        // non-web projects.
        widthLabel.setVisible(isWebProject);
        ((GridData)widthLabel.getLayoutData()).exclude = !isWebProject;

        widthField.setVisible(isWebProject);
        ((GridData)widthField.getLayoutData()).exclude = !isWebProject;

        heightLabel.setVisible(isWebProject);
        ((GridData)heightLabel.getLayoutData()).exclude = !isWebProject;

        heightField.setVisible(isWebProject);
        ((GridData)heightField.getLayoutData()).exclude = !isWebProject;

        sizeComposite.setVisible(isWebProject);
        ((GridData)sizeComposite.getLayoutData()).exclude = !isWebProject;

        // The values are loaded whether or not the fields are shown, and getParameters reads the
        // fields regardless of visibility.
        widthField.setSelectionSilently(canvasWidth);
        heightField.setSelectionSilently(canvasHeight);
        super.setLook(graphicallook);
    }

    @Override
    protected PComposite getContentComposite() {
        return this;
    }

    @Override
    public void setLooks(List<GraphicalLook> list) {
        setLook(list.get(list.size() - 1));
    }

    private String[] orientationItems() {
        return new String[]{Messages2
                .getMessage("CanvasCompo.10"), Messages2.getMessage("CanvasCompo.11")};
    }

    /**
     * Static accessors for classes in the same package.
     */
    static FontStyleComposite getOrientationCombo(TemplateCompo compo) {
        return compo.orientationCombo;
    }

    static Template getTemplate(TemplateCompo compo) {
        return compo.getTemplate();
    }
}
