/*
 * Builds the "datamaster" step of the event dialog. It shows one radio button per project business
 * object, and selecting a button reveals that object's panel. The panel holds three operation
 * buttons (new, modify, delete), which open an expression editor. The edited result is then
 * rendered as labels in the same panel. The chosen expression is kept in selectedData. onLoad,
 * onSave and validateEvent read or restore it against the selected radio button. The package's
 * listener classes drive the panel changes through the static accessors at the end of the class.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Holds the UI state of the step: the radio buttons, their panels and the most recent expression
 * area. The step contract methods near the end read this state through getSelectedButtonText and
 * selectedData.
 */
public class BusinessObjectActionComposite extends AbstractActionComposite {

    /**
     * Localized texts loaded for the current locale; here it only supplies the message shown when
     * the project has no business objects.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

    private PLabel label;
    private PComposite container;
    private FBOData selectedData;
    private PComposite actionsComposite;
    private ScrollableComposite2 actionsScroll;
    /**
     * Radio buttons in creation order, one per business object name. populateActions skips names
     * that already have a button, so a name appears at most once.
     */
    private List<PButton> buttons = new ArrayList<PButton>();
    /**
     * Maps each radio button to its panel. Child 0 of a panel is the row of operation buttons and
     * child 1 is the expression area.
     */
    private HashMap<PButton, PComposite> buttonPanels = new HashMap<PButton, PComposite>();

    /**
     * These always refer to the last expression area built by populateExpression, and each rebuild
     * replaces them. ShellResizeListener reads them and checks for disposal first.
     */
    private ScrollableComposite2 expressionScroll;
    private PComposite expressionComposite;
    private EVCProjectModel project;
    private StyledText createLink;

    /**
     * initLayout must run before refreshBusinessObjects because the refresh adds widgets to
     * container. The project must also be assigned first, since the refresh arguments come from
     * it.
     */
    public BusinessObjectActionComposite(PComposite parent, int style, int animationType) {
        super(parent, style, animationType, ThemeVariant.LIGHT);
        initLayout();
        this.project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        refreshBusinessObjects(project.getBusiness_objects_manager().getBusinessObjectsList());
    }


    /**
     * init the "parent" layout
     */
    private void initLayout() {
        this.setLayout(new GridLayout());
        ((GridLayout) this.getLayout()).marginHeight = 15;
        ((GridLayout) this.getLayout()).marginWidth = 22;
        ((GridLayout) this.getLayout()).marginBottom = 8;

        container = new PComposite(this, SWT.NONE);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        container.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 5;
        container.setLayout(layout);
    }

    /**
     * Builds the vertical scroll area that hosts the radio buttons and panels. It first disposes
     * anything already in container, such as the "no actions" label and its create link. Because
     * refreshBusinessObjects calls it only while actionsComposite is null, the shell resize
     * listener is added once per composite.
     */
    private void initActionsScroll() {
        for (Control c : container.getChildren()) {
            c.dispose();
        }
        actionsScroll = new ScrollableComposite2(container);
        actionsScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) actionsScroll.getLayoutData()).horizontalIndent = 2;
        actionsScroll.getHorizontalScrollBar().setPolicy(ScrollPolicy.NEVER);
        actionsComposite = new PComposite(actionsScroll.getContents(), SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 12;
        actionsComposite.setLayout(layout);
        actionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        actionsScroll.setContent(actionsComposite);
        addShellResizeListener();
    }

    private void showNoActionsLabel() {
        this.label = new PLabel(container, SWT.WRAP);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.exclude = false;
        label.setLayoutData(data);
        label.setText(bundle.getString("NoAvailableActions"));
    }

    /**
     * Adds a link-styled text that opens the new-business-object dialog through
     * NewBoMouseListener. It works in both places it is added: container when there are no
     * objects, and actionsComposite otherwise.
     */
    private void addCreateLink(PComposite parent) {
        createLink = new StyledText(parent, SWT.NONE);
        createLink.setLayoutData(new GridData(SWT.BEGINNING, GridData.END, false, false));
        ((GridData) createLink.getLayoutData()).verticalIndent = 5;
        createLink.setText("Create new Datamaster");
        createLink.setFont(ThemeResources.openSansSemiboldBold9);
        createLink.setBackground(ThemeResources.colorHexEEEEEE);
        StyleRange sr = new StyleRange();
        sr.start = 0;
        sr.length = createLink.getText().length();
        sr.underline = true;
        sr.underlineStyle = SWT.UNDERLINE_LINK;
        sr.foreground = ThemeResources.colorHex21C0C0;
        createLink.setStyleRange(sr);
        // With no caret and editing turned off, the StyledText behaves like a clickable label
        // rather than an input field.
        createLink.setCaret(null);
        createLink.setEditable(false);
        createLink.setCapture(false);
        createLink.setEnabled(true);

        createLink.addMouseListener(new NewBoMouseListener(this));

    }

    public AbstractExpressionItem getSelectedExpression() {
        return this.selectedData;
    }


    /**
     * Either shows the empty state or adds buttons for new objects, then lays out the whole tree
     * so the new widgets get sizes.
     */
    public void refreshBusinessObjects(List<BusinessObject> newBos) {
        // In the empty case actionsComposite stays null. A later non-empty refresh therefore
        // replaces the label and link with the scroll area.
        if (newBos.isEmpty()) {
            showNoActionsLabel();
            addCreateLink(container);
        } else {
            if (actionsComposite == null) {
                initActionsScroll();
            }
            populateActions(newBos);
        }

        this.layout(true, true);
    }

    private void populateActions(List<BusinessObject> newBos) {
        // Removes the previous create link, which is the only StyledText here. The link is
        // appended again at the end, so it always stays below the last panel.
        for (Control c : actionsComposite.getChildren()) {
            if (c instanceof StyledText) {
                c.dispose();
            }
        }

        // Keeps only objects whose name has no button yet. For example, with buttons "A" and "B"
        // and a new list A, B, C, only C gets a new button and panel.
        List<BusinessObject> boFiltered = new ArrayList<BusinessObject>();
        for (BusinessObject newBo : newBos) {
            boolean exists = false;
            for (PButton button : buttons) {
                if (button.getText().equals(newBo.getName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                boFiltered.add(newBo);
            }
        }

        List<PButton> aux = new ArrayList<PButton>();
        for (BusinessObject bo : boFiltered) {
            PButton b = createActionButton(bo);
            aux.add(b);
        }
        // Listeners are attached only to the new buttons, so a refresh does not register a second
        // listener on an existing button.
        addButtonListeners(aux);
        addCreateLink(actionsComposite);
        actionsComposite.pack();
    }

    /**
     * Needs at least one button, since buttons.get(0) throws on an empty list. After showing the
     * first panel it fires a Selection event, so ButtonSelectionListener also runs showButtonPanel
     * for it.
     */
    private void selectFirstButton() {
        PButton b = buttons.get(0);
        b.setSelection(true);
        PComposite comp = buttonPanels.get(b);
        comp.setVisible(true);
        ((GridData) comp.getLayoutData()).exclude = false;
        actionsComposite.getParent().layout(true, true);

        //simulate button
        b.notifyListeners(SWT.Selection, null);
    }

    /**
     * Returns the caption of the first selected radio button, or "" when none is selected. Callers
     * treat "" as "no business object chosen".
     */
    private String getSelectedButtonText() {
        for (PButton button : buttons) {
            if (button.getSelection()) {
                return button.getText();
            }
        }
        return "";
    }

    /**
     * Restores a stored expression. It selects the radio button whose caption matches the
     * expression's business object name, hides that panel's operation row and renders the
     * expression in its expression area. Any non-FBOData value clears selectedData.
     */
    private void selectExpression(AbstractExpressionItem castedExp) {
        if (castedExp instanceof FBOData) {
            BusinessObject bo = ((FBOData) castedExp).getBusinessObject();
            PButton bVisited = null;
            for (PButton b : buttons) {
                if (b.getText().equals(bo.getName())) {
                    b.setSelection(true);
                    b.notifyListeners(SWT.Selection, null);
                    bVisited = b;
                    break;
                }
            }

            // If no button matched, bVisited stays null and HashMap.get(null) returns null. The
            // comp check below then skips rendering, but selectedData is still set.
            PComposite comp = buttonPanels.get(bVisited);
            this.selectedData = (FBOData) castedExp;
            if (comp != null) {
                // The operation row is excluded as well as hidden, so GridLayout gives it no space
                // while the expression is shown.
                comp.getChildren()[0].setVisible(false);
                ((GridData) comp.getChildren()[0].getLayoutData()).exclude = true;
                populateExpression((PComposite) comp.getChildren()[1]);
            }
        } else {
            this.selectedData = null;
        }

        actionsComposite.pack();
    }


    private void addButtonListeners(List<PButton> newButtons) {
        for (PButton b : newButtons) {
            b.addSelectionListener(new ButtonSelectionListener(this, b));
        }
    }

    /**
     * Keeps exactly one panel visible: the one for the given button. Each other button is
     * unselected and its panel is hidden and excluded from layout. The pack step resizes the
     * scrolled content and the parent layout then updates the scrollbars.
     */
    private void showButtonPanel(PButton button) {
        for (PButton b : buttons) {
            PComposite comp = buttonPanels.get(b);
            if (button.equals(b)) {
                b.setSelection(true);
                comp.setVisible(true);
                ((GridData) comp.getLayoutData()).exclude = false;
            } else {
                b.setSelection(false);
                comp.setVisible(false);
                ((GridData) comp.getLayoutData()).exclude = true;
            }
        }
        this.actionsComposite.pack();
        this.actionsComposite.getParent().layout(true, true);
    }

    private void addShellResizeListener() {

        this.getShell().addControlListener(new ShellResizeListener(this));
    }

    /**
     * Creates the radio button and its hidden panel, and registers both in buttons and
     * buttonPanels. The panel holds a three-column row of operation buttons (child 0) and a hidden
     * two-column expression area (child 1), which later receives the scroll and the edit drop
     * button.
     */
    private PButton createActionButton(BusinessObject bo) {
        PButton b = new PButton(this.actionsComposite, SWT.RADIO);
        b.setText(bo.getName());
        buttons.add(b);

        PComposite comp = new PComposite(actionsComposite, SWT.NONE);
        comp.setLayout(new GridLayout());
        ((GridLayout) comp.getLayout()).marginBottom = 5;
        comp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        comp.setVisible(false);
        ((GridData) comp.getLayoutData()).exclude = true;
        buttonPanels.put(b, comp);

        PComposite bComp = new PComposite(comp, SWT.NONE);
        bComp.setLayout(new GridLayout(3, false));
        ((GridLayout) bComp.getLayout()).marginHeight = 0;
        ((GridLayout) bComp.getLayout()).marginWidth = 0;
        bComp.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

        PButton newOperation = new PButton(bComp, 65536);
        newOperation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ((GridData) newOperation.getLayoutData()).widthHint = 106;
        newOperation.setText(Messages2.getMessage("ExecuteActionComposite.1").toUpperCase());

        PButton modifOperation = new PButton(bComp, 65536);
        modifOperation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ((GridData) modifOperation.getLayoutData()).widthHint = 106;
        modifOperation.setText(Messages2.getMessage("ExecuteActionComposite.2").toUpperCase());

        PButton delOperation = new PButton(bComp, 65536);
        delOperation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ((GridData) delOperation.getLayoutData()).widthHint = 106;
        delOperation.setText(Messages2.getMessage("ExecuteActionComposite.3").toUpperCase());

        PComposite exprComp = new PComposite(comp, SWT.NONE, ThemeVariant.LIGHT);
        GridLayout exprLayout = new GridLayout(2, false);
        exprLayout.marginHeight = 0;
        exprLayout.marginWidth = 0;
        exprLayout.horizontalSpacing = 0;
        exprComp.setLayout(exprLayout);
        exprComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ((GridData) exprComp.getLayoutData()).exclude = true;
        exprComp.setVisible(false);

        // All three operation buttons share the same expression area, so whichever operation is
        // edited last replaces what it shows.
        bindButton(newOperation, bo, exprComp);
        bindButton(modifOperation, bo, exprComp);
        bindButton(delOperation, bo, exprComp);

        return b;
    }

    /**
     * Rebuilds an expression area from scratch: a fixed-height horizontal scroll with the token
     * labels, then a drop button with edit and clear entries. When selectedData is null only the
     * empty scroll and the menu are built, and visibility is left unchanged.
     */
    private void populateExpression(PComposite parent) {
        // Disposes the previous scroll and drop button so repeated edits do not stack widgets.
        if (parent.getChildren().length > 0) {
            for (Control c : parent.getChildren()) {
                c.dispose();
            }
        }

        this.expressionScroll = new ScrollableComposite2(parent);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        data.heightHint = 39;
        expressionScroll.setLayoutData(data);
        expressionScroll.getHorizontalScrollBar().setBackground(expressionScroll.getParent().getBackground());
        this.expressionComposite = new PComposite(expressionScroll.getContents(), SWT.NONE);
        expressionComposite.setLayout(new GridLayout());
        ((GridLayout) this.expressionComposite.getLayout()).marginHeight = 0;
        ((GridLayout) this.expressionComposite.getLayout()).marginWidth = 0;
        ((GridLayout) this.expressionComposite.getLayout()).marginTop = 0;
        ((GridLayout) this.expressionComposite.getLayout()).horizontalSpacing = 4;
        expressionComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

        expressionScroll.setContent(expressionComposite);

        ThemedDropButton editButton = new ThemedDropButton(parent, SWT.NONE);
        editButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        ((GridData) editButton.getLayoutData()).widthHint = 28;
        ((GridData) editButton.getLayoutData()).heightHint = 22;
        ((GridData) editButton.getLayoutData()).verticalIndent = 0;
        MenuItem edit = editButton.createMenuItem();
        edit.setText(Messages2.getMessage("ExpressionComposite.2"));
        MenuItem clear = editButton.createMenuItem();
        clear.setText(Messages2.getMessage("ExpressionComposite.3"));

        // ExpressionLabels.createLabels returns the column count to use, so all token labels sit
        // on one row. The width clamp mirrors ShellResizeListener: with a shell 600 wide and
        // content 700 wide, the hint becomes 527; content 400 wide gets -1, the default size.
        if (selectedData != null) {
            // Set up labels for selected expression
            ((GridLayout) expressionComposite.getLayout()).numColumns
                    = ExpressionLabels.createLabels(expressionComposite, selectedData.toExpressionTokens());

            // keep the expression scroll within the shell width
            if (expressionScroll.computeSize(-1, -1).x > this.getShell().getBounds().width - 73) {
                ((GridData) expressionScroll.getLayoutData()).widthHint = this.getShell().getBounds().width - 73;
            } else {
                ((GridData) expressionScroll.getLayoutData()).widthHint = -1;
            }

            ((GridData) parent.getLayoutData()).exclude = false;
            parent.setVisible(true);
            ((GridData) parent.getParent().getLayoutData()).exclude = false;
            parent.getParent().setVisible(true);

            // Hides the operation row of the currently selected radio button's panel, so the
            // rendered expression takes its place.
            PComposite exprComp = (PComposite) buttonPanels.get(getSelectedButton()).getChildren()[0];
            exprComp.setVisible(false);
            ((GridData) exprComp.getLayoutData()).exclude = true;
        }

        // Edit and clear act on this expression area. A double click on the labels also opens the
        // editor through EditExpressionMouseListener.
        bindMenuItems(edit, clear, parent);
        this.layout(true, true);
        actionsComposite.pack();
    }

    private PButton getSelectedButton() {
        for (PButton button : buttons) {
            if (button.getSelection()) {
                return button;
            }
        }
        return null;
    }

    private void bindButton(PButton b, BusinessObject bo, PComposite wrappingComp) {
        b.addSelectionListener(new OperationSelectionListener(this, b, bo, wrappingComp));
    }

    /**
     * selectedData changes only when the dialog returns 0; then the area is rebuilt and the step
     * reports itself complete (activate).
     */
    private void editBusinessObjectData(FBOData selectedData2, PComposite parent) {
        ExpressionBuilderDialog exprbd = new ExpressionBuilderDialog(this.getShell(), project, selectedData2.getClone(), false, false);
        if (exprbd.openDialog() == 0) {
            this.selectedData = (FBOData) exprbd.getExpression();
            populateExpression(parent);
            activate();
        }
    }

    private void bindMenuItems(MenuItem editButton, MenuItem clearButton, PComposite parent) {
        editButton.addSelectionListener(new EditExpressionSelectionListener(this, parent));
        clearButton.addSelectionListener(new ClearExpressionSelectionListener(this, parent));
        expressionComposite.addMouseListener(new EditExpressionMouseListener(this, parent));
    }

    /**
     * Builds an empty function for one operation by matching the lower-cased button caption
     * against the lower-cased operation messages. It adds one EmptyValue per slot. For an object
     * with 3 attributes, "new" gets slots 0 to 2, "modify" gets slot 0 plus slots 1 to 3, and
     * "delete" gets slot 0 only.
     */
    private FBOData createFunctionData(String buttonText, BusinessObject bo) {
        FBOData data = null;

        if (buttonText.equals(Messages2.getMessage("ExecuteActionComposite.1").toLowerCase())) {
            data = new FNew(bo);
            int index = 0;
            for (ObjectAttribute attribute : (List<ObjectAttribute>) bo.getlistObjectAttribute()) {
                data.addParameter(index++, new EmptyValue(data));
            }

        } else if (buttonText.equals(Messages2.getMessage("ExecuteActionComposite.2").toLowerCase())) {
            data = new FModify(bo);
            data.addParameter(0, new EmptyValue(data));
            int index = 1;
            for (Iterator it = bo.getlistObjectAttribute().iterator(); it.hasNext(); ) {
                ObjectAttribute attribute = (ObjectAttribute) it.next();
                data.addParameter(index++, new EmptyValue(data));
            }

        } else if (buttonText.equals(Messages2.getMessage("ExecuteActionComposite.3").toLowerCase())) {
            data = new FDelete(bo);
            data.addParameter(0, new EmptyValue(data));
        }
        // Returns null when the caption matches none of the three operations.
        return data;
    }

    @Override
    public StepInfo getInfo() {
        return EventStep.DATAMASTER;
    }

    @Override
    public void onSave(EventActionData data) {
        data.expression = getValidSelection();
    }

    /**
     * Returns selectedData only when a radio button is selected, the project has a business object
     * with that caption, and selectedData belongs to that exact instance (compared with ==).
     * Otherwise it returns null, for example when an expression built for another object is still
     * held.
     */
    private FBOData getValidSelection() {
        String selectedText = getSelectedButtonText();
        FBOData data = null;
        if (!selectedText.equals("")) {
            BusinessObject carry = project.getBusiness_objects_manager().getBusinessObject(selectedText);
            if (carry != null) {
                if (this.selectedData != null && this.selectedData.getBusinessObject() == carry) {
                    data = this.selectedData;
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLoadFlagged(EventActionData d, boolean validate) {
        // Unlike onSave, this copies selectedData as it is, without checking it against the
        // selected button.
        d.setExpression(this.selectedData);
    }

    @Override
    protected void onLoad(EventActionData data) {
        // A stored FBOData expression is restored as it was. Without one, the first button is
        // preselected, but only when nothing is selected yet and the project has business objects.
        if (data.expression != null && data.expression instanceof FBOData) {
            selectExpression(data.expression);
        } else {
            List<BusinessObject> list = project.getBusiness_objects_manager().getBusinessObjectsList();
            String selText = getSelectedButtonText();
            if (selText.equals("") && list.size() > 0) {
                selectFirstButton();
            }
        }
    }


    /**
     * Selects the first button with this caption, fires its Selection listeners and shows its
     * panel. No button matching does nothing.
     */
    private void selectButtonByLabel(String label) {
        for (PButton b : buttons) {
            if (b.getText().equals(label)) {
                b.setSelection(true);
                b.notifyListeners(SWT.Selection, null);
                showButtonPanel(b);
                break;
            }
        }
    }

    /**
     * Always allows advancing; the real check is done by validateEvent.
     */
    @Override
    public boolean canAdvance(Object newSelection) {
        return true;
    }

    @Override
    public AnimationType getAnimation() {
        return AnimationType.NONE;
    }

    @Override
    public Pair<Boolean, String> validateEvent(EventActionData data) {
        // Fails with a localized message whenever getValidSelection finds no expression matching
        // the selected business object.
        FBOData expr = getValidSelection();
        if (expr == null) {
            return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.noactionselected"));
        }
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    // Accessors used by the listener classes of this package

    static EVCProjectModel getProject(BusinessObjectActionComposite composite) {
        return composite.project;
    }

    static void selectButtonNamed(BusinessObjectActionComposite composite, String label) {
        composite.selectButtonByLabel(label);
    }

    static void showButtonPanelOf(BusinessObjectActionComposite composite, PButton button) {
        composite.showButtonPanel(button);
    }

    static PComposite getExpressionComposite(BusinessObjectActionComposite composite) {
        return composite.expressionComposite;
    }

    static ScrollableComposite2 getExpressionScroll(BusinessObjectActionComposite composite) {
        return composite.expressionScroll;
    }

    static FBOData getSelectedData(BusinessObjectActionComposite composite) {
        return composite.selectedData;
    }

    /**
     * Returns the live list, so listeners see the same buttons the composite uses and can change
     * their selection.
     */
    static List<PButton> getButtons(BusinessObjectActionComposite composite) {
        return composite.buttons;
    }

    static HashMap<PButton, PComposite> getButtonPanels(BusinessObjectActionComposite composite) {
        return composite.buttonPanels;
    }

    static void setSelectedData(BusinessObjectActionComposite composite, FBOData data) {
        composite.selectedData = data;
    }

    static FBOData createFunctionDataFor(BusinessObjectActionComposite composite, String buttonText, BusinessObject bo) {
        return composite.createFunctionData(buttonText, bo);
    }

    static void editDataOf(BusinessObjectActionComposite composite, FBOData data, PComposite parent) {
        composite.editBusinessObjectData(data, parent);
    }
}
