/*
 * Compact one-row target display for a variable event: an arrow image, a bracketed prefix, the
 * variable name, a 16-by-16 drop button with two variable actions, and a closing bracket, in a
 * five-column grid. The event case is cast to VariableCase to give the actions its variable.
 * setEnabled hides the drop button and narrows the grid to four columns. applyAndRelayout runs the
 * target action and lays out the nearest usable ancestor.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.actions.events.ChangeVariableTargetAction;
import com.synezo.evc.igu.actions.events.VariableTargetAction;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class VariableTargetComposite2 extends VariableTargetComposite {

    protected PLabel smallPrefixLabel;
    private final AbstractModel model;
    private final EventCase eventCase;
    private DropButton dropItem;
    private PLabel variableNameLabel;
    private PLabel arrowLabel;
    private final Composite parentComposite;

    public VariableTargetComposite2(PComposite parent, Composite parentComposite, AbstractModel model, EventCase eventCase) {
        super(parent, SWT.NONE, false);
        this.parentComposite = parentComposite;
        this.model = model;
        this.eventCase = eventCase;
        // Runs after the fields are set because the layout code passes model and eventCase to the
        // actions.
        initLayout2();
    }

    private void initLayout2() {
        // Five columns hold the five children in creation order: arrow, prefix, name, drop button
        // and bracket. Zero spacing keeps them adjacent.
        GridLayout gl = new GridLayout(5, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.horizontalSpacing = 0;
        this.setLayout(gl);
        this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        arrowLabel = new PLabel(this, SWT.NONE);
        arrowLabel.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "arrow_mini_normal.png")));
        smallPrefixLabel = new PLabel(this, SWT.NONE);
        smallPrefixLabel.setFont(ThemeResources.openSansRegular7);
        // Opens the bracket and ends with a space before the name label; the "]" label closes it.
        smallPrefixLabel.setText("[" + Messages2.getMessage("VariableTargetSmallComposite.1") + " ");

        variableNameLabel = new PLabel(this, SWT.NONE);
        variableNameLabel.setFont(ThemeResources.openSansRegular7);
        // Placeholder until setVariable supplies a name; setVariable also falls back to this key
        // for null.
        variableNameLabel.setText(Messages2.getMessage("VariableTargetComposite.1"));

        dropItem = new PriorityDropButton(this, 1);
        // A fresh GridData, so the casts below and in setEnabled succeed.
        dropItem.setLayoutData(new GridData());
        ((GridData) dropItem.getLayoutData()).widthHint = 16;
        ((GridData) dropItem.getLayoutData()).heightHint = 16;
        // eventCase must be a VariableCase; any other EventCase throws ClassCastException
        // here.
        dropItem.addAction(new VariableTargetAction(model, eventCase, (Variable) ((VariableCase) eventCase).getVariable()));
        dropItem.addAction(new ChangeVariableTargetAction(model, eventCase));

        PLabel closeBracket = new PLabel(this, SWT.NONE);
        closeBracket.setFont(ThemeResources.openSansRegular7);
        closeBracket.setText("]");

        // Called last because addListeners uses all three labels, which are null before this
        // point.
        addListeners();
    }

    @Override
    protected void addListeners() {
        arrowLabel.addMouseListener(new ActionDoubleClickListener(this));
        smallPrefixLabel.addMouseListener(new ValueDoubleClickListener(this));
        variableNameLabel.addMouseListener(new DelayDoubleClickListener(this));
    }

    /**
     * Builds a new action from the variable currently in the event case and runs it. It then
     * re-lays out this panel's parent when parentComposite is null or disposed (and this panel is
     * not), and otherwise the ancestor three levels above parentComposite.
     */
    protected void applyAndRelayout() {
        VariableTargetAction vta = new VariableTargetAction(model, eventCase, (Variable) ((VariableCase) eventCase).getVariable());
        vta.run();
        if (parentComposite == null || parentComposite.isDisposed()) {
            if (!isDisposed()) {
                this.getParent().layout(true, true);
            }
        } else {
            // Requires three parents above parentComposite; getParent returns null on a Shell, so
            // a shallower tree throws NullPointerException.
            parentComposite.getParent().getParent().getParent().layout(true, true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (nameText != null) {
            nameText.setEnabled(enabled);
        }
        ((GridData) dropItem.getLayoutData()).exclude = !enabled;
        dropItem.setVisible(enabled);
        ((GridLayout) getLayout()).numColumns = enabled ? 5 : 4;
    }

    @Override
    public void setVariable(Variable variable) {
        // The value is stored even when the label does not exist yet, which is the case for any
        // call made before initLayout2 creates it.
        this.variable = variable;

        if (variableNameLabel != null) {
            if (variable != null) {
                variableNameLabel.setText(variable.getName());
            } else {
                variableNameLabel.setText(Messages2.getMessage("VariableTargetComposite.1"));
            }
        }
    }

}
