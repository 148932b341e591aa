/*
 * Hides or shows a model item in the editor, either at once or after a visual effect runs on its
 * figure. execute records the item's current hidden state. It then either sets the new state
 * directly through hideImmediately, or suspends the event thread and starts an effect command,
 * leaving the final state change and the resume to onFinish. Tabs are handled through their tabbed
 * box: sibling tabs may get the opposite hidden state, and the box's figure is the one used for
 * effects and by getLook. undo writes the recorded state back, and refresh asks the owning group
 * or the item to relayout.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.igu.Commands.events.effects.EffectCallback;
import com.synezo.evc.igu.Commands.events.effects.EffectCommand;
import com.synezo.evc.igu.Commands.events.effects.EffectCommandFactory;
import com.synezo.evc.igu.Commands.events.effects.EffectRegistry;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class HideElementCommand extends EventActionCommand implements EffectCallback {
    private IItem hiddenItem;
    /**
     * Hidden state of the item as read at execute time, or false when the model holds none; undo
     * writes it back.
     */
    private Boolean previousVisible;
    private boolean executed;
    /**
     * Set by hideImmediately; while false, undo also clears executed so that refresh does nothing.
     */
    private boolean hiddenDirectly;
    /**
     * Set by undo so that onFinish, if the effect ends after an undo, restores the figure instead
     * of applying the hidden state.
     */
    private boolean undone;
    /**
     * Effect started by execute; onFinish unregisters it and restores it after an undo.
     */
    private EffectCommand effectOperation;

    public HideElementCommand(EventAction action, AbstractExpressionItem target, EventThread eventThread) {
        super(eventThread);
        this.action = action;
        this.hiddenDirectly = false;
        this.undone = false;
        this.hiddenItem = (IItem) ((HideElementActionEvent) action).getItem();
    }

    @Override
    public void execute() {
        executed = true;

        // Read before any change so undo can write it back; the model keys hidden states by the
        // item's UUID.
        previousVisible = EditorManager.getEditorModel().getHiddenState(((AbstractModel) hiddenItem).getUuid());
		// A missing entry counts as not hidden.
		if (previousVisible == null) {
            previousVisible = false;
        }

        if (((HideElementActionEvent) action).getEffect() == null) {
            hideImmediately();
        } else {
            // The thread stays suspended until resume is called, either by onFinish or by the
            // no-edit-part branch below.
            suspendAndFlush();

            final Effect effect = ((HideElementActionEvent) action).getEffect();

            // When hiding, or when the item is not currently hidden, the owning group is told the
            // figure is hidden before the effect starts; showing an already hidden item skips
            // this.
            if (((HideElementActionEvent) action).isHide() || !previousVisible) {
                if (hiddenItem instanceof Tab) {
                    applyTabVisibility(true);
                }
                fireFigureHidden();
            }

            IItem item = hiddenItem;
            // An effect on a tab runs on its tabbed box, so the edit part lookup goes by the box's
            // model.
            if (hiddenItem instanceof Tab) {
                item = ((Tab)hiddenItem).getTabbedBox();
            }

            EditPart part = (EditPart) EditorManager.getEditor(EditorType.USER_INTERFACE)
                    .getMainViewer().getEditPartRegistry().get(item);
            // Without an edit part there is no figure to animate, so the state is applied at once
            // and the thread is resumed here.
            if (part == null) {
                hideImmediately();
                refresh();
                resume();
                return;
            }

            effectOperation = EffectCommandFactory.getInstance().createCommand(effect, ((AbstractGraphicalEditPart)part).getFigure());
            // Pairs the effect with this command as its EffectCallback, so that onFinish can apply
            // the final state and resume the thread.
            Pair<EffectCommand, EffectCallback> pair = new Pair<EffectCommand, EffectCallback>(effectOperation, this);
            EffectRegistry.getInstance().register(pair);
            effectOperation.execute();
        }
    }

    /**
     * Applies the action's hide flag to the stored hidden state with no effect; for a tab, the
     * siblings are adjusted first. Setting executed afterwards keeps refresh active even when
     * applyTabVisibility cleared it.
     */
    public void hideImmediately() {
        if (hiddenItem instanceof Tab) {
            applyTabVisibility(((HideElementActionEvent) action).isHide());
        }
        EditorManager.getEditorModel().setHiddenState(((AbstractModel) hiddenItem).getUuid(), ((HideElementActionEvent) action).isHide());
        executed = true;
        hiddenDirectly = true;
    }

    private void applyTabVisibility(final boolean visible) {
        // Acts only when the requested value differs from the recorded state. For example,
        // recorded false and visible true sets every other tab's hidden state to false and makes
        // this tab active. An equal value changes nothing and clears executed, which makes refresh
        // return early.
        if (!previousVisible.equals(visible)) {
            List<Tab> tabList = (List<Tab>) (List) ((Tab)hiddenItem).getTabbedBox().getTabs();
            for (Tab tab : tabList) {
                if (tab != hiddenItem) {
                    EditorManager.getEditorModel().setHiddenState(tab.getUuid(), !visible);
                } else {
                    tab.getTabbedBox().setActiveTab(tab);
                }
            }
        } else {
            executed = false;
        }
    }

    @Override
    public void undo() {
        // If the state was never set directly, as while an effect is still running, refresh is
        // disabled; because undone is set, onFinish will then restore the figure.
        if (!hiddenDirectly) {
            executed = false;
        }
        EditorManager.getEditorModel().setHiddenState(((AbstractModel) hiddenItem).getUuid(), previousVisible);
        if (hiddenItem instanceof Tab) applyTabVisibility(previousVisible);
        this.undone = true;
    }

    @Override
    public void refresh() {
        // Refresh layout property if hiddenItem is in a ItemGroup or simulate the hide element event in other case
        AbstractItemGroup owningGroup;
        // There is nothing to relayout until a state change has been applied.
        if(!executed) return;
        if (hiddenItem instanceof IItem) {
            owningGroup = EditPartUtilities.getOwningItemGroup(hiddenItem);
        } else {
            owningGroup = hiddenItem.getParentItemGroup();
        }

        // A canvas group takes the layout event itself, and other item groups pass it to their
        // item; without an item group, the item gets a simulated hide event instead.
        if (owningGroup  instanceof ItemGroup) {
            if (((ItemGroup) owningGroup).isCanvas()) {
                ((ItemGroup)owningGroup).firePropertyChange("_layout", this.hiddenItem, null);
            } else {
                ((ItemGroup)owningGroup).getItem().firePropertyChange("_layout", this.hiddenItem, null);
            }
        } else {
            ((AbstractModel) hiddenItem).firePropertyChange("simulateEvent", hiddenItem, EventActionType.HIDE_ELEMENT);
        }

        // Navigation items also relayout their parent navigation component, in addition to the
        // group handling above.
        if (hiddenItem instanceof NavigationItem) {
            ((NavigationItem)hiddenItem).getParentNavigationComponent().firePropertyChange("_layout", this.hiddenItem, null);
        }
    }

    /**
     * Sends figureHidden to the owning group, choosing the receiver as refresh does; a
     * GroupContainer owner is notified directly and any other owner gets nothing.
     */
    private void fireFigureHidden() {
        AbstractItemGroup owningGroup = EditPartUtilities.getOwningItemGroup(hiddenItem);
        if (owningGroup instanceof ItemGroup) {
            if (((ItemGroup) owningGroup).isCanvas()) {
                ((ItemGroup) owningGroup).firePropertyChange("figureHidden", this.hiddenItem, null);
            } else {
                ((ItemGroup) owningGroup).getItem().firePropertyChange("figureHidden", this.hiddenItem, null);
            }
        } else if (owningGroup instanceof GroupContainer) {
            ((GroupContainer) owningGroup).firePropertyChange("figureHidden", this.hiddenItem, null);
        }
    }

    @Override
    public void onFinish() {
        // Unless undone, applies the hide state and relayouts; after an undo, restores the figure
        // and forces a refresh. The resume in finally keeps the event thread from staying
        // suspended even when these steps throw.
        try {
            EffectRegistry.getInstance().unregister(effectOperation);
    
            if (!undone) {
                hideImmediately();
                refresh();
            } else {
                effectOperation.restore();
                executed = true;
                refresh();
            }
        } catch (Exception e) {
            // failures are ignored; the thread is resumed in any case
        } finally {
            resume();
        }
    }

    @Override
    public GraphicalLook getLook() {
        // A tab reports its tabbed box, matching the edit part used for effects.
        GraphicalLook result = (GraphicalLook) hiddenItem;
        if (hiddenItem instanceof Tab) {
            result = ((Tab)hiddenItem).getTabbedBox();
        }
        return result;
    }
}
