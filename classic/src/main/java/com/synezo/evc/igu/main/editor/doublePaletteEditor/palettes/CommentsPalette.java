/*
 * Provides a palette tab that hosts a comments view over the editor's project model and passes
 * viewer selection changes into it. Building the control also registers a focus listener on the
 * project model, and dispose removes that listener before the base class disposes, so the two
 * calls pair up.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.CommentsComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.pcontrols.PComposite;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class CommentsPalette extends BasePalette implements ISelectionChangedListener {

    public static final String PALETTE_ID = "CommentsPalette";

    private CommentsComposite commentsView;

    private CommentFocusListener focusListener;

    @Override
    protected Control createPaletteControl(PComposite parent) {
        commentsView = new CommentsComposite(parent, SWT.NONE, getEditor()
                .getEVCProjectModel(), false);
        // The listener is kept in a field so dispose can remove this same instance from the
        // project model.
        focusListener = new CommentFocusListener(this);
        getEditor().getEVCProjectModel().addPropertyChangeListener(focusListener);
        return commentsView;
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // Selection events can arrive before the control is created; until then they are dropped.
        if (commentsView != null){
            commentsView.selectionChanged(event);
        }
    }

    public String getID() {
        return PALETTE_ID;
    }

    public String getTabText() {
        return MessageBundle.getMessage("comments");
    }

    public String getTabTooltip() {
        return MessageBundle.getMessage("commentsToolTip");
    }

    @Override
    public void dispose() {
        if (focusListener != null) {
            getEditor().getEVCProjectModel().removePropertyChangeListener(focusListener);
            focusListener = null;
        }
        super.dispose();
    }

}
