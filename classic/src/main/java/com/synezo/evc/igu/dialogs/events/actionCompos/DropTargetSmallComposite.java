/*
 * A compact, single-row variant of the drop target, bound to an event case of a model: it shows an
 * arrow, a bracketed title, the look's user id and a small drop button. It calls the parent
 * constructor with visualGenerator false, so the parent's id field and tool items are never
 * created, and it builds its own labels instead. setLook writes into the value label here.
 * applyAndLayout runs the case-target action with the current look and then re-lays out the
 * surrounding composites.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.ChangeCaseTargetAction;
import com.synezo.evc.igu.actions.events.DropTargetCaseAction;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DropTargetSmallComposite extends DropTargetComposite {
    protected PLabel titleLabel;
    /**
     * Used by applyAndLayout to find the composite to re-layout; it may be null.
     */
    private final Composite parentComposite;
    private final AbstractModel model;
    private final EventCase event;

    private DropButton dropItem;
    private PLabel valueLabel;
    private PLabel arrowLabel;

    public DropTargetSmallComposite(PComposite parent, Composite parentComposite, AbstractModel model, EventCase event) {
        super(parent, SWT.NONE, false);
        this.parentComposite = parentComposite;
        this.model = model;
        this.event = event;

        buildUi();
    }

    private void buildUi() {
        // Five columns, one per child in creation order: arrow, title, value, drop button and
        // closing bracket.
        GridLayout layout = new GridLayout(5, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);

        setLayoutData(new GridData(SWT.FILL, GridData.BEGINNING, false, false));

        arrowLabel = new PLabel(this, SWT.NONE);
        arrowLabel.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "arrow_mini_normal.png")));

        titleLabel = new PLabel(this, SWT.NONE);
        titleLabel.setFont(ThemeResources.openSansRegular7);
        titleLabel.setText("[" + Messages2.getMessage("DropTargetSmallComposite.1") + " ");

        valueLabel = new PLabel(this, SWT.NONE);
        valueLabel.setFont(ThemeResources.openSansRegular7);
        valueLabel.setText(Messages2.getMessage("DropTargetComposite.1"));

        // The drop button is fixed at 16 by 16 pixels and carries two actions, a case-target
        // change and a drop-target action, both bound to the model and event.
        dropItem = new PriorityDropButton(this, 1);
        dropItem.setLayoutData(new GridData());

        ((GridData) dropItem.getLayoutData()).widthHint = 16;
        ((GridData) dropItem.getLayoutData()).heightHint = 16;
        dropItem.addAction(new ChangeCaseTargetAction(model, event, getLook()));
        dropItem.addAction(new DropTargetCaseAction(model, event));

        PLabel bracketLabel = new PLabel(this, SWT.NONE);
        bracketLabel.setFont(ThemeResources.openSansRegular7);
        bracketLabel.setText("]");

        addListeners();
    }

    /**
     * Replaces the parent's listeners, which need the id field and tool items that this class
     * never creates.
     */
    @Override
    protected void addListeners() {
        arrowLabel.addMouseListener(new StyleDoubleClickListener(this));
        titleLabel.addMouseListener(new MoveDoubleClickListener(this));
        valueLabel.addMouseListener(new ResizeDoubleClickListener(this));
    }

    protected void applyAndLayout() {
        new ChangeCaseTargetAction(model, event, getLook()).run();

        // When the parent composite is still alive, the layout is redone two levels above it, with
        // changed and all set so that the cached sizes of every descendant are flushed; otherwise
        // this composite's own parent is re-laid out.
        if (parentComposite != null && !parentComposite.isDisposed()) {
            parentComposite.getParent().getParent().layout(true, true);
        } else if (!isDisposed()) {
            this.getParent().layout(true, true);
        }
    }

    /**
     * Enables or disables the text and shows or hides the edit button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (userIdText != null) {
            userIdText.setEnabled(enabled);
        }
        // This class never creates editItem, so unless a subclass sets it, this block is skipped
        // and only super.setEnabled applies.
        if (editItem != null) {
            ((GridData) editItem.getParent().getLayoutData()).exclude = !enabled;
            editItem.getParent().setVisible(enabled);
            ((GridLayout) this.getLayout()).numColumns = enabled ? 3 : 2;
        }
    }

    @Override
    public void setLook(GraphicalLook look) {
        this.look = look;

        if (valueLabel != null) {
            if (look != null) {
                valueLabel.setText(look.getUserId());
            } else {
                valueLabel.setText(Messages2.getMessage("DropTargetComposite.1"));
            }
        }
    }
}
