package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ConfigurablePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPalette;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Step viewer of the set-value action with two modes: variable mode shows the inherited value
 * controls in variablePanel, element mode shows a palette of variables. Only one of the two panels
 * is visible at a time, and the hidden one is also excluded from the grid layout so it takes no
 * space.
 */
public class SetValueElementPanel extends StepViewerComposite {

    private PButton variableModeButton;
    private PButton elementModeButton;

    private PComposite variablePanel;
    private PComposite palettePanel;

    private VariablesPalette palette;

    private ISelectionChangedListener selectionListener;

    /**
     * If set to {@code true} will disable the selection listener in the palette
     */
    private boolean updatingSelection = false;

    /**
     * Set while a variable is being selected in the viewer through its "p_select_graph_aware" event
     */
    private boolean selectGraphAware = false;

    /**
     * <p/>
     * Constructor
     *
     * @param parent
     * @param style        Style
     * @param tabposition
     * @param resolver
     * @param editable
     */
    public SetValueElementPanel(PComposite parent,
                                int style,
                                int tabposition,
                                EventModelResolver resolver,
                                StepInfo stepInfo,
                                boolean editable) {
        super(parent, style, tabposition, resolver, stepInfo, editable);
    }

    /**
     * Creates the two buttons for selecting how to introduce if a value has been entered or a variable has been selected
     *
     * @param parent
     */
    public void createModeButtons(PComposite parent) {
        this.variableModeButton = new PButton(parent, SWT.RADIO);
        variableModeButton.setText(Messages2.getMessage("SetValueElementComposite.1"));
        variableModeButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        elementModeButton = new PButton(parent, SWT.RADIO);
        elementModeButton.setText(Messages2.getMessage("SetValueElementComposite.2"));
        elementModeButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

        addModeListeners();
        // Variable mode is the starting state. onLoad later switches panels according to the
        // ignore flag of the loaded data.
        variableModeButton.setSelection(true);
    }

    /**
     * The common panel for both palette and value will be the value.
     *
     * @return
     */
    @Override
    protected PComposite getContainer() {
        // The inherited value controls live in variablePanel, so hiding that panel hides them.
        // This returns null until initLayout has created the panel.
        return this.variablePanel;
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // Creates the panel for introducing values
        this.variablePanel = new PComposite(this);
        variablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout variableLayout = new GridLayout();
        variableLayout.marginHeight = 0;
        variableLayout.marginWidth = 0;
        variablePanel.setLayout(variableLayout);

        // Creates the panel for selecting elements
        this.palettePanel = new PComposite(this, ThemeVariant.LIGHT);
        // The palette panel starts hidden and excluded. Visibility and the exclude flag are always
        // changed together, otherwise a hidden panel would still take up space.
        palettePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) palettePanel.getLayoutData()).exclude = true;
        palettePanel.setVisible(false);

        palettePanel.setLayout(new GridLayout());
        ((GridLayout) this.palettePanel.getLayout()).marginHeight = 17;
        ((GridLayout) this.palettePanel.getLayout()).marginWidth = 22;

        // Creates the panel surrounding the palette
        PComposite group = new PComposite(palettePanel, ThemeVariant.ULTRALIGHT);
        group.setLayout(new GridLayout());
        ((GridLayout) group.getLayout()).marginHeight = 5;
        ((GridLayout) group.getLayout()).marginWidth = 10;
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Creates the palette
        PComposite paletteContainer = new VariableToolbar(group, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        paletteContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Must run before the listener is added below, otherwise a null listener would be
        // registered.
        createSelectionListener();
        ConfigurablePaletteEditor paletteEditor = new ConfigurablePaletteEditor(new EditDomain(), false);
        // The cast assumes this editor always builds a VariablesPalette. getSelectedVariableParts
        // relies on it through the palette field.
        palette = (VariablesPalette) paletteEditor.createPaletteViewer(paletteContainer, paletteEditor.getDomain(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), null);
        palette.refreshDrawer();
        palette.addSelectionChangedListener(selectionListener);
    }

    /**
     * Creates the listener for the palette selection
     */
    private void createSelectionListener() {
        this.selectionListener = new EditPartSelectionListener(this);
    }

    /**
     * Adds new listener for buttons
     */
    private void addModeListeners() {
        this.variableModeButton.addSelectionListener(new ApplyButtonListener(this));
        this.elementModeButton.addSelectionListener(new ClearButtonListener(this));
    }

    /**
     * Show the variable panel and updates the toolbar
     */
    public void showVariablePanel() {
        // The flag stays raised while the radio buttons are toggled from code, so listeners that
        // check isUpdatingSelection skip this change.
        this.updatingSelection = true;
        this.variableModeButton.setSelection(true);
        this.elementModeButton.setSelection(false);
        this.updatingSelection = false;
        this.variablePanel.setVisible(true);
        ((GridData) this.variablePanel.getLayoutData()).exclude = false;
        this.palettePanel.setVisible(false);
        ((GridData) this.palettePanel.getLayoutData()).exclude = true;
        // A relayout is needed after the exclude flags change, or the panels keep their old sizes.
        this.layout();
        // The header toolbar belongs to variable mode only. The viewer part may be null, in which
        // case only the panels switch.
        if (this.getViewerPart() != null) {
            this.getViewerPart().hasCurrentAnimation().getPageComposite().setVisible(true);
        }
    }

    /**
     * Show the palette panel and updates the toolbar
     */
    public void showPalettePanel() {
        this.updatingSelection = true;
        this.variableModeButton.setSelection(false);
        this.elementModeButton.setSelection(true);
        this.updatingSelection = false;
        this.variablePanel.setVisible(false);
        ((GridData) this.variablePanel.getLayoutData()).exclude = true;
        this.palettePanel.setVisible(true);
        ((GridData) this.palettePanel.getLayoutData()).exclude = false;
        this.layout();
        if (this.getViewerPart() != null) {
            this.getViewerPart().hasCurrentAnimation().getPageComposite().setVisible(false);
        }
    }

    /**
     * Returns {@code true} if the variable panel is selected
     *
     * @return
     */
    public boolean isVariableMode() {
        // The mode is read from the radio button, not from which panel is visible.
        // showVariablePanel and showPalettePanel keep the two in step.
        return variableModeButton.getSelection();
    }

    /**
     * Load the event data
     *
     * @param actionData
     */
    @Override
    protected void onLoadFlagged(EventActionData actionData, boolean selected) {
        super.onLoadFlagged(actionData, selected);
        // A flagged load leaves no variable chosen and marks the data as element mode. onLoad
        // shows the palette for a true ignore flag.
        actionData.setSecondVariable((Variable) null);
        actionData.setIgnoreFlag(Boolean.valueOf(true));
    }

    /**
     * Returns the selected variable edit parts of the palette
     *
     * @return
     */
    protected List<EditPart> getSelectedVariableParts() {
        // Only VariableEditPart selections are kept, so other selected parts are dropped. An empty
        // selection gives an empty list.
        List selectedObjects = palette.getSelectedEditParts();
        List selectedEditParts = new ArrayList<EditPart>();
        for (Object object : selectedObjects) {
            if (object instanceof VariableEditPart) {
                selectedEditParts.add((EditPart) object);
            }
        }
        return selectedEditParts;
    }

    /**
     * Returns the selected variable
     *
     * @return
     */
    protected Variable getSelectedVariable() {
        Variable var = null;
        List<EditPart> parts = getSelectedVariableParts();
        // Exactly one selected variable is required. Zero or several selections give null, which
        // fails validation in element mode.
        if (parts.size() == 1 && (parts.get(0)) instanceof VariableEditPart) {
            // The variable is the model of the VariableEntry that backs the edit part.
            var = (Variable) ((VariableEntry) ((VariableEditPart) parts.get(0)).getModel()).getModel();
        }
        return var;
    }

    /**
     * Sets the new selected variables if any
     *
     * @param actionData
     */
    @Override
    protected void onSave(EventActionData actionData) {
        super.onSave(actionData);
        // The selected variable is saved in both modes and may be null. ignoreFlag true means
        // element mode.
        actionData.secondVariable = getSelectedVariable();
        actionData.ignoreFlag = !isVariableMode();
    }

    /**
     * <p/>
     * Load the event into the selector
     *
     * @param editedAction
     */
    @Override
    protected void onLoad(EventActionData editedAction) {
        // A false ignore flag loads the value through the inherited path. A true flag restores the
        // palette selection instead.
        if (!editedAction.ignoreFlag)
            super.onLoad(editedAction);
        else {
            if (editedAction.secondVariable == null)
                this.palette.deselectAll();
            else {
                // The flag is raised before the property change is fired, so it is already set
                // when the variable's listeners run.
                this.selectGraphAware = true;
                editedAction.secondVariable.firePropertyChange("p_select_graph_aware", null, null);
            }
        }
        // Choosing the panel also syncs the radio buttons, so isVariableMode matches the loaded
        // flag.
        if (editedAction.ignoreFlag)
            showPalettePanel();
        else showVariablePanel();

    }

    /**
     * Validate the event
     *
     * @param actionData
     * @return Pair &lt;Event state, message&gt;
     */
    @Override
    public Pair<Boolean, String> validateEvent(EventActionData actionData) {
        // Variable mode defers to the inherited validation. Element mode is valid only when
        // exactly one variable is selected.
        if (isVariableMode())
            return super.validateEvent(actionData);
        if (getSelectedVariable() == null)
            return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.setvaluevariable"));
        return new Pair<Boolean, String>(true, "");
    }

    /**
     * Selects the chosen variable's elements in the viewer
     */
    public void updateSelection() {
        Variable variable = getSelectedVariable();
        if (variable != null) {
            this.selectGraphAware = true;
            variable.firePropertyChange("p_select_graph_aware", null, null);
            // the variable picked completes the step, as an element picked in the viewer does
            activate();
        }
    }

    /**
     * Clears the viewer's selection
     */
    public void resetSelection() {
        this.selectGraphAware = false;
        if (this.getViewerPart() != null) {
            getEditPartViewer(this).deselectAll();
        }
    }

    /**
     * Lays out the panel again after its parts changed
     */
    public void refreshLayout() {
        this.layout(true, true);
    }

    // Accessors used by the listeners of this panel

    static boolean isUpdatingSelection(SetValueElementPanel panel) {
        // Package-level static accessors let the listener classes read this panel's private and
        // protected state without widening field access.
        return panel.updatingSelection;
    }

    static void setUpdating(SetValueElementPanel panel, boolean value) {
        panel.updatingSelection = value;
    }

    static GraphicalLook graphicalLookOf(SetValueElementPanel panel) {
        return panel.getSelectedLook();
    }

    static void setSelectGraphAware(SetValueElementPanel panel, boolean value) {
        panel.selectGraphAware = value;
    }

    static List selectedElementsOf(SetValueElementPanel panel) {
        return panel.getSelectedNonProjectParts();
    }

    static List<EditPart> getSelectedPartsOf(SetValueElementPanel panel) {
        return panel.getSelectedNonProjectParts();
    }

    static NavigationViewer getEditPartViewer(SetValueElementPanel panel) {
        return panel.getViewerPart().hasCurrentAnimation().getViewer();
    }

    static VariablesPalette paletteOf(SetValueElementPanel panel) {
        return panel.palette;
    }

    // Accessors for the listeners of this class

    static Variable getSelectedVariableOf(SetValueElementPanel owner) {
        return owner.getSelectedVariable();
    }
}
