package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Transition type chooser. Combo index 0 is "none", and each following index matches a
 * TransitionType constant in declaration order.
 */
public final class TransitionComposite extends PComposite {
    
    /** Class name */
    private static final String className = "com.synezo.evc.igu.dialogs.events.actionCompos.sb";
    
    /** Type of transition combo */
    private FontStyleComposite transitionCombo;
    
    /** Help topic key */
    private static final String helpTopic = "com.synezo.evc.help_transition";
    
    /** Tool bar toggled along with the combo */
    private ToolBar toolBar;

    /** Selection index */
    private int selectedIndex;
    
    /**
     * Create the composite.
     * @param parent The parent composite
     * @param swtDesignerStyle The style for SWTDesigner
     */
    public TransitionComposite(PComposite parent, int swtDesignerStyle) {
        super(parent);
        initLayout();
    }

    /**
     * Generates the transition from the selected type
     * @return The requested transition or null if "none" transition is selected
     */
    public Transition getTransition() {
        Transition tran = null;
        // A disabled composite or the "none" entry yields null.
        if (this.isEnabled() && transitionCombo.getSelectionIndex() != 0) {
            try {
                // The constant is taken by position, offset by one because of the leading "none"
                // entry: index 1 selects ordinal 0. An out-of-range index leaves the result null.
                TransitionType type = TransitionType.values()[
                        transitionCombo.getSelectionIndex() - 1];
                tran = new Transition(type);
            } catch (Exception e) {
                tran = null;
            }
        }
        
        return tran;
    }

    /**
     * Sets the selected type from the specified transition
     * @param tran The transition to set
     */
    public void setTransition(Transition tran) {
        try {
            if (tran != null) {
                // Each enum constant is offset by one because of the leading "none" entry: ordinal
                // 0 selects index 1, ordinal 2 selects index 3.
                transitionCombo.selectIndex(tran.getType().ordinal() + 1); // index 0 is "none"
            } else {
                transitionCombo.selectIndex(0);
            }    
        } catch (Exception e) {
            // Any failure while selecting falls back to "none".
            transitionCombo.selectIndex(0);
        }
        selectedIndex = transitionCombo.getSelectionIndex();
    }

    public void setEnabled(boolean newEnabled) {
        // Only an actual state change resets the combo to "none", so a disabled composite never
        // keeps a stale transition.
        if (isEnabled() != newEnabled) {
            transitionCombo.selectIndex(0);
            transitionCombo.setEnabled(newEnabled);
            if (toolBar != null) {
                toolBar.setEnabled(newEnabled);
            }
        }
        super.setEnabled(newEnabled);
    }

    /**
     * Init the composite's layout
     */
    private void initLayout() {
        setLayout(new GridLayout(2, false));
        
        ((GridLayout)this.getLayout()).marginWidth = 0;
        ((GridLayout)this.getLayout()).marginHeight = 0;
        ((GridLayout)this.getLayout()).horizontalSpacing = 15;
        
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        PLabel label = new PLabel(this, SWT.NONE);
        label.setText(Messages2.getMessage("TransitionComposite.type"));
        label.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        
        transitionCombo = new FontStyleComposite(this, SWT.READ_ONLY);
        // Labels are built as "none" followed by one label per constant, which is the layout the
        // index arithmetic in setTransition relies on.
        transitionCombo.setNames(getLabels(TransitionType.values(), true));
        // The visible row count equals the item count, so the whole list shows without scrolling.
        transitionCombo.setVisibleRowCount(transitionCombo.getItemCount());
        GridData gridData = new GridData();
        gridData.widthHint = 150;
        gridData.heightHint = 27;
        transitionCombo.setLayoutData(gridData);
        selectedIndex = 0;
        transitionCombo.setOuterMargin(5);
        transitionCombo.setInnerMargin(8);
        transitionCombo.selectIndex(0); // select "none" on init
        ApplySelectionListener applySelectionListener = new ApplySelectionListener(this);
        transitionCombo.addSelectionListener2(applySelectionListener);
    }

    /**
     * Obtains the list of labels, including "None" value when requested.
     * @param <E> Class of enum
     * @param enumValues Enum values
     * @param addNone If "None" item should be added
     * @return The array of labels
     */
    private <E extends Enum> String[] getLabels(E[] enumValues, Boolean addNone) {
        // Order follows enumValues. Keys are "TransitionComposite." plus the lower-cased constant
        // name, lower-cased with Locale.ENGLISH so the key does not depend on the default locale.
        List<String> labels = new ArrayList<String>();
        
        if (addNone) {
            labels.add(Messages2.getMessage("TransitionComposite.none"));
        }
        
        for (E e : enumValues) {
            String labelKey = "TransitionComposite." + e.name().toLowerCase(Locale.ENGLISH);
            labels.add(Messages2.getMessage(labelKey));
        }
        return labels.toArray(new String[labels.size()]); 
    }

    /** @return the type of transition combo */
    FontStyleComposite getTransitionCombo() {
        return transitionCombo;
    }

    /** @param selectedIndex the selection index to store */
    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
