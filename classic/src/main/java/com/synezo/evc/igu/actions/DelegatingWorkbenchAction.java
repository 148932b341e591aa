/*
 * Wraps an existing workbench action and forwards each overridden getter, setter, listener call
 * and run request to it, so the wrapper can be used wherever a JFace Action is expected while the
 * wrapped action holds the real state. Inherited Action methods that are not overridden here still
 * act on the wrapper's own fields, not on the delegate's.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class DelegatingWorkbenchAction extends Action implements ActionFactory.IWorkbenchAction {

    /**
     * The wrapped action, set once in the constructor. It must not be null, because every
     * forwarding method dereferences it without a check.
     */
    IWorkbenchAction delegate;

    public DelegatingWorkbenchAction(IWorkbenchAction delegate) {
        this.delegate = delegate;
    }

    /**
     * Disposing the wrapper disposes the wrapped action as well, so the delegate should not be
     * kept in use elsewhere after the wrapper is disposed.
     */
    public void dispose() {
        delegate.dispose();
    }

    /**
     * Listeners are registered on the delegate, so they hear the property changes the delegate
     * fires, and the wrapper's own listener list stays empty.
     */
    @Override
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        delegate.addPropertyChangeListener(listener);
    }

    @Override
    public int getAccelerator() {
        return delegate.getAccelerator();
    }

    public String getActionDefinitionId() {
        return delegate.getActionDefinitionId();
    }

    @Override
    public String getDescription() {
        return delegate.getDescription();
    }

    public ImageDescriptor getDisabledImageDescriptor() {
        return delegate.getDisabledImageDescriptor();
    }

    public HelpListener getHelpListener() {
        return delegate.getHelpListener();
    }

    public ImageDescriptor getHoverImageDescriptor() {
        return delegate.getHoverImageDescriptor();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return delegate.getImageDescriptor();
    }

    public IMenuCreator getMenuCreator() {
        return delegate.getMenuCreator();
    }

    public int getStyle() {
        return delegate.getStyle();
    }

    @Override
    public String getText() {
        return delegate.getText();
    }

    public String getToolTipText() {
        return delegate.getToolTipText();
    }

    @Override
    public boolean isChecked() {
        return delegate.isChecked();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    public boolean isHandled() {
        return delegate.isHandled();
    }

    @Override
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        delegate.removePropertyChangeListener(listener);
    }

    /**
     * Both run and runWithEvent are forwarded. Action.runWithEvent would otherwise just call run,
     * so the delegate would never see the triggering event.
     */
    @Override
    public void run() {
        delegate.run();
    }

    @Override
    public void runWithEvent(Event event) {
        delegate.runWithEvent(event);
    }

    /**
     * Each setter writes to the delegate, and the matching getter reads from it. For example,
     * setEnabled(false) followed by isEnabled() returns false from the delegate, and a change made
     * directly on the delegate shows through the wrapper in the same way.
     */
    @Override
    public void setActionDefinitionId(String id) {
        delegate.setActionDefinitionId(id);
    }

    @Override
    public void setChecked(boolean checked) {
        delegate.setChecked(checked);
    }

    @Override
    public void setDescription(String text) {
        delegate.setDescription(text);
    }

    @Override
    public void setDisabledImageDescriptor(ImageDescriptor newImage) {
        delegate.setDisabledImageDescriptor(newImage);
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    public void setHelpListener(HelpListener listener) {
        delegate.setHelpListener(listener);
    }

    public void setHoverImageDescriptor(ImageDescriptor newImage) {
        delegate.setHoverImageDescriptor(newImage);
    }

    @Override
    public void setId(String id) {
        delegate.setId(id);
    }

    @Override
    public void setImageDescriptor(ImageDescriptor newImage) {
        delegate.setImageDescriptor(newImage);
    }

    @Override
    public void setMenuCreator(IMenuCreator creator) {
        delegate.setMenuCreator(creator);
    }

    @Override
    public void setText(String text) {
        delegate.setText(text);
    }

    @Override
    public void setToolTipText(String text) {
        delegate.setToolTipText(text);
    }

    @Override
    public void setAccelerator(int keycode) {
        delegate.setAccelerator(keycode);
    }

}
