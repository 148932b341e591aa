/*
 * A compact key-pressed editor with two rows stacked in one column: a view row showing the
 * assigned key between brackets, and an edit row with the key field and accept and delete buttons.
 * Only one row shows at a time; switching sets both visibility and GridData.exclude so the hidden
 * row takes no space. Double-clicking the value label or selecting the priority button calls
 * switchToEdit, and the accept and delete listeners store the value through KeyPressedCaseAction
 * before switching back. Package-private getters give those listeners the model, event case,
 * widgets and relayout target.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class KeyPressedSmallComposite extends KeyPressedComposite {
    
    /** Component model */
    private AbstractModel model;
    
    /** Related event case */
    private EventCase eventCase;
    
    /** Composite for edit mode */
    private PComposite editComposite;
    
    /** Composite for view mode */
    private PComposite viewComposite;
    
    /** PLabel to calculate display value */
    private PLabel valueLabel;
    
    /** Accept button */
    private DropButton acceptItem;
    
    /** Priority button */
    private DropButton priorityButton;
    
    /** Delete button */
    private DropButton deleteItem;
    
    /** The parent composite to relayout */
    private Composite parentComposite;

    /**
     * Arrow image at the start of the view row; its double clicks go to MouseDoubleClickListener2.
     */
    private PLabel arrowLabel;

    /**
     * Opening bracket and prefix text of the view row; its double clicks go to
     * MouseDoubleClickListener.
     */
    private PLabel openBracketLabel;

    /**
     * Create the composite.
     * @param parent The parent composite
     * @param model The main component model
     * @param eventCase The related event case
     */
    public KeyPressedSmallComposite(PComposite parent, Composite parentComposite, AbstractModel model, EventCase eventCase) {
        super(parent, SWT.NONE, false);
        this.model = model;
        this.eventCase = eventCase;
        // May be null; the accept and delete listeners then lay out this composite's parent
        // instead.
        this.parentComposite = parentComposite;
        initLayout();
    }

    /**
     * Inits the composite's layout
     */
    private void initLayout() {
        GridLayout gridLayout = new GridLayout(1, false);
        
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;

        setLayout(gridLayout);
        
        // Fills horizontally and is anchored at the top, without grabbing extra space in either
        // direction.
        setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        
        // Created first, so the view row sits above the edit row in the one-column layout.
        createViewComposite();
        
        createEditComposite();
        
        // show view composite only
        ((GridData)editComposite.getLayoutData()).exclude = true;
        // The edit row starts hidden and excluded, so only the view row is laid out at first.
        editComposite.setVisible(false);
        
        registerKeyListeners();
        // Must run after both rows exist, because registerDeleteListener dereferences six of the
        // controls created above.
        registerDeleteListener();
    }

    /**
     * Creates the view mode
     */
    private void createViewComposite() {
        viewComposite = new PComposite(this);
        // Five columns, one for each child created below: arrow, opening bracket, value, priority
        // button, closing bracket. Zero spacing keeps them together as one run of text.
        viewComposite.setLayout(new GridLayout(5, false));
        ((GridLayout)viewComposite.getLayout()).marginHeight = 0;
        ((GridLayout)viewComposite.getLayout()).marginWidth = 0;
        ((GridLayout)viewComposite.getLayout()).horizontalSpacing = 0;
        viewComposite.setLayoutData(new GridData());

        arrowLabel = new PLabel(viewComposite, SWT.NONE);
        arrowLabel.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" 
                + File.separator + "arrow_mini_normal.png")));
        
        openBracketLabel = new PLabel(viewComposite, SWT.NONE);
        openBracketLabel.setFont(ThemeResources.openSansRegular7);
        openBracketLabel.setText("[" + Messages2.getMessage("KeyPressedSmallComposite.0") + " ");
        
        valueLabel = new PLabel(viewComposite, SWT.NONE);
        valueLabel.setFont(ThemeResources.openSansRegular7);
        valueLabel.setText(Messages2.getMessage("KeyPressedSmallComposite.2"));
        
        priorityButton = new PriorityDropButton(viewComposite, 1);
        priorityButton.setLayoutData(new GridData());
        ((GridData)priorityButton.getLayoutData()).widthHint = 16;
        ((GridData)priorityButton.getLayoutData()).heightHint = 16;
        
        PLabel bracketLabel = new PLabel(viewComposite, SWT.NONE);
        bracketLabel.setFont(ThemeResources.openSansRegular7);
        bracketLabel.setText("]");
    }

    /**
     * Creates the edit mode
     */
    private void createEditComposite() {
        editComposite = new PComposite(this);
        // Three columns: key field, accept button, delete button.
        editComposite.setLayout(new GridLayout(3, false));
        ((GridLayout)editComposite.getLayout()).marginHeight = 0;
        ((GridLayout)editComposite.getLayout()).marginWidth = 0;
        ((GridLayout)editComposite.getLayout()).horizontalSpacing = 0;
        editComposite.setLayoutData(new GridData());
        
        keyText = new PText(editComposite, SWT.NONE, false, ThemeVariant.LIGHT);
        keyText.setFont(ThemeResources.openSansRegular7);
        // 16 px, the same height hint the accept and delete buttons get.
        keyText.setMinimumHeight(16);
        
        GridData gridData = new GridData(GridData.END, GridData.CENTER, false, false);
        gridData.widthHint = 90;
        gridData.heightHint = 16;
        keyText.setLayoutData(gridData);
        
        // Both icon items receive this composite as owner as well as the edit row as their parent.
        acceptItem = new AcceptIconItem(this, editComposite, SWT.NONE);
        acceptItem.setLayoutData(new GridData());
        ((GridData)acceptItem.getLayoutData()).heightHint = 16;
        ((GridData)acceptItem.getLayoutData()).widthHint = 16;
        
        deleteItem = new DeleteIconItem(this, editComposite, SWT.NONE);
        deleteItem.setLayoutData(new GridData());
        ((GridData)deleteItem.getLayoutData()).heightHint = 16;
        ((GridData)deleteItem.getLayoutData()).widthHint = 16;
    }

    /**
     * Creates listeners for view elements
     */
    @Override
    protected void registerDeleteListener() {
        // Wires every interactive control, not only deletion: each view label gets a mouse
        // listener, the priority button switches to edit mode, and the delete and accept buttons
        // run the reset and apply listeners.
        openBracketLabel.addMouseListener(new MouseDoubleClickListener(this));
        arrowLabel.addMouseListener(new MouseDoubleClickListener2(this));
        valueLabel.addMouseListener(new DoubleClickEditListener(this));
        priorityButton.addSelectionListener(new SelectionEditListener(this));
        deleteItem.addSelectionListener(new ResetKeyPressedListener(this));
        acceptItem.addSelectionListener(new ApplyKeyPressedListener(this));
    }    

    /**
     * Switches view mode to edit mode
     */
    protected void switchToEdit() {
        ((GridData)viewComposite.getLayoutData()).exclude = true;
        ((GridData)editComposite.getLayoutData()).exclude = false;
        // The reverse of what the accept and delete listeners do: exclude flags flip before
        // visibility, so the next layout skips the view row.
        viewComposite.setVisible(false);
        editComposite.setVisible(true);
        // Focus moves to the key field so typing can start at once.
        keyText.setFocus();
        // Lays out the grandparent, not parentComposite; changed and all are true, so the cached
        // sizes of every descendant are recomputed.
        getParent().getParent().layout(true, true);
    }

    @Override
    public void setValue(Pair<Integer, List<Boolean>> value) {
        // After the superclass update, whatever text keyText holds is copied to the view label so
        // both rows agree; unlike the accept listener, this text is not trimmed.
        super.setValue(value);
        valueLabel.setText(keyText.getText());
    }

    /** @return the label showing the key value */
    PLabel getValueLabel() {
        return valueLabel;
    }

    /** @return the component model */
    AbstractModel getModel() {
        return model;
    }

    /** @return the related event case */
    EventCase getEventCase() {
        return eventCase;
    }

    /** @return the edit mode composite */
    PComposite getEditComposite() {
        return editComposite;
    }

    /** @return the view mode composite */
    PComposite getViewComposite() {
        return viewComposite;
    }

    /** @return the parent composite to relayout, may be null */
    Composite getParentComposite() {
        return parentComposite;
    }
}
