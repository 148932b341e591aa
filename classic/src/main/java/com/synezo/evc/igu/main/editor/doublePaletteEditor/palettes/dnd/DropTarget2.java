package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Represents a widget which may be the target of a "dragndrop" 
 * operation on the editor's palette.
 * <p>
 * The DropTarget2 must be associated with an already existing widget.
 * Note the class is "DropTarget 2" to differentiate it from the one 
 * in the SWT dnd package.
 *
 */
public class DropTarget2
{
    /**
     * The given list is kept as is, so later changes to it change what is accepted. A null list
     * becomes empty, which accepts nothing.
     */
    List<DropTargetType> dropTargetTypes=null;
    Control control;
    List<DndListener> listeners=new ArrayList<DndListener>(); //can use same listener

    /**
     *
     * @param control
     * @param types of objects this target will receive
     */
    public DropTarget2(Control control,List<DropTargetType> types)
    {
        this.control=control;
        // The data key is how DragManager recognises this control; a later DropTarget2 on the same
        // control replaces this one.
        control.setData(DropConstants.DROP_TARGET_DATA_KEY,this);

        if(types==null)
            dropTargetTypes=new ArrayList<DropTargetType>();
        else
            dropTargetTypes=types;
    }

    /**
     * Does this DropTarget support a certain kind of source?
     * @param source
     * @return true if the drop target accepts the source
     */
    protected boolean acceptsSource(DetachableSource source)
    {
        // source must be non-null. A match on any listed type accepts; an empty list always
        // rejects.
        for(DropTargetType dtt:dropTargetTypes)
            if(source.getType()==dtt)
                return true;
        return false;
    }

    /**
     * Notifies that a certain DetachableSource has its mouse cursor
     * entered this control, and may be therefore dropped.
     * <p>
     * @param e mouse event
     * @param source
     * @param index of element on target
     */
    public void dispatchEnter(MouseEvent e, DetachableSource source, int index)
    {
        DragInfo inf=new DragInfo(e);
        // The widget that received the mouse event, not necessarily this target's control.
        inf.sourceControl=(Control)e.getSource();
        inf.source=source;
        inf.targetControl=control;
        inf.index=index;
        fireEvent(DropConstants.EVENT_TARGET_ENTER,inf);
    }

    /**
     * Notifies that a certain DetachableSource has its mouse cursor
     * moved over or away from this control.
     * <p>
     * @param e mouse event
     * @param source
     * @param index of position
     */
    public void dispatchMove(MouseEvent e, DetachableSource source, int index)
    {
        DragInfo inf=new DragInfo(e);
        inf.sourceControl=(Control)e.getSource();
        inf.source=source;
        inf.targetControl=control;
        inf.index=index;
        fireEvent(DropConstants.EVENT_TARGET_MOVE,inf);
    }

    /**
     * Notifies that a certain DetachableSource was dropped on this control.
     * <p>
     * @param e mouse event
     * @param source
     * @param index of position
     */
    public void dispatchDrop(MouseEvent e, DetachableSource source, int index)
    {
        DragInfo inf=new DragInfo(e);
        inf.sourceControl=(Control)e.getSource();
        inf.source=source;
        inf.targetControl=control;
        inf.index=index;
        fireEvent(DropConstants.EVENT_TARGET_DROP,inf);
    }

    /**
     * Adds a drag and drop listener. If the listener was already
     * registered, nothing is done.
     * <p>
     * Usually, several DropTarget2 will share the same DndListener.
     * <p>
     * @param l
     */
    public void addListener(DndListener l)
    {
        // Duplicates are rejected, so a shared listener gets one call per event from this target.
        if(!listeners.contains(l))
            listeners.add(l);
    }

    /**
     * Removes a drag and drop listener. If the listener wasn't registered,
     * nothing is done.
     * <p>
     * @param l
     */
    public void removeListener(DndListener l)
    {
        if(listeners.contains(l))
            listeners.remove(l);
    }

    /**
     * Fires an event to all event listeners.
     * <p>
     * @param id
     * @param inf info about the event.
     */
    private void fireEvent(int id,DragInfo inf)
    {
        // Called in registration order. Only enter, move and drop ids are handled; others are
        // ignored.
        for(DndListener l:listeners)
        {
            if(id==DropConstants.EVENT_TARGET_ENTER)
                l.onEnter(inf);
            else if(id==DropConstants.EVENT_TARGET_MOVE)
                l.onMove(inf);
            else if(id==DropConstants.EVENT_TARGET_DROP)
                l.onDrop(inf);
        }
    }

    /**
     * Detaches this object from its control, so that the control is
     * no longer detected as a possible drop target while dragging.
     * <p>
     * It's not a problem if you invoke this method more than once.
     * <p>
     */
    public void unregister()
    {
        // Clears only the data key. findControlAt may still return the control, but no events
        // reach it. A disposed control is left untouched.
        if(!control.isDisposed())
        {
            control.setData(DropConstants.DROP_TARGET_DATA_KEY,null);
        }
    }

    /**
     * Get the associated swt control.
     * <p>
     * @return asociated swt control.
     */
    public Control getControl()
    {
        return control;
    }

    /**
     * <p>
     * @param control swt to drop component
     */
    public void setControl(Control control)
    {
        // Does not move the data key: the new control is not tagged and the old one keeps it.
        this.control=control;
    }

    /**
     * If this method returns false, dropping is disabled on the dragged element.
     * <p>
     * @return true if drag-and-drop is enabled, false in any other case.
     */
    public boolean isDropEnabled()
    {
        // Returning false blocks drops and index-change enters; move events are still sent.
        return true;
    }

    /**
     * Se puede sobreescribir para permitir diferentes lugares de inserción. 
     * <p>
     * The implementation of this method just returns 0.
     * <p>
     * @return index
     */
    public int getDefaultIndex()
    {
        // Passed as the index to enter, move and drop. A value that changes while the cursor stays
        // on the target triggers extra enter and move events.
        return 0;
    }
}
