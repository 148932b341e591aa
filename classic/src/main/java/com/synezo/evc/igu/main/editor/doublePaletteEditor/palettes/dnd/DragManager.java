package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.OSUtils;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Gestiona la interacción del usuario con un widget "d&d-enabled".
 * Creating a DragManager msut be associated it with a widget; 
 * then it will receive mouse events from that widget, and will
 * allow the user to drag it somewhere else. Optionally, it can display
 * a "drag feedback".
 * <p>
 *
 */
public class DragManager
{
    IEVCEditor editor;
    Control ownerControl;
    DetachableSource dragSource;
    /**
     * dragging becomes true only after the cursor moves DRAG_THRESHOLD pixels from a left press in
     * the drop zone.
     */
    boolean dragging=false;
    boolean mouseDown=false;
    boolean feedbackEnabled=true;
    /**
     * While false, a press does not turn into a drag (a palette folder's own tab-reorder preview
     * runs instead); the folder turns it on again to hand the drag over.
     */
    boolean active=true;
    /**
     * The last control under the cursor and its index. Comparing them with the current ones
     * decides whether enter or move events fire.
     */
    Control hoveredControl=null;
    int hoverIndex=0;
    Shell feedbackShell;
    Image feedbackImage;
    /**
     * Screen coordinates of the press, read from the display cursor location.
     */
    Point dragStartPoint=new Point(0,0);
    Listener mouseListener;
    /**
     * Non-null only between showFeedback and endDrag or dispose. The filter type depends on the
     * platform.
     */
    Listener filterListener;
    List<DragListener> dragListeners = new ArrayList<>();
    List<Control> ignoredControls = new ArrayList<>(); //don't select them

    /**
     * In pixels, per axis. With a press at (100,100), (104,103) starts no drag; (105,100) or
     * (100,95) does.
     */
    private static final int DRAG_THRESHOLD=5;

    /**
     * Builds a DragManager. 
     * @param ownerControl
     * @param source
     * @param editor
     */
    public DragManager(Control ownerControl, DetachableSource source, IEVCEditor editor)
    {
        this.ownerControl=ownerControl;
        dragSource=source;
        this.editor = editor;
        mouseListener=new DragMouseListener(this);
        // The owner's Dispose event calls dispose(), so its listeners and feedback shell are
        // released with it.
        ownerControl.addListener(SWT.Dispose, mouseListener);
        ownerControl.addListener(SWT.MouseUp, mouseListener);
        ownerControl.addListener(SWT.MouseMove, mouseListener);
        ownerControl.addListener(SWT.MouseDown, mouseListener);
    }

    /**
     * Registra un DragListener a la lista de listeners.
     * If the listener was already registered, this method does nothing.
     * @param listener
     */
    public void addDragListener(DragListener listener)
    {
        // Duplicates are rejected, so each listener is called once per event.
        if(!dragListeners.contains(listener))
        {
            dragListeners.add(listener);
        }
    }

    /**
     * Removes a DragListener from the list of dnd listeners.
     * If the listener wasn't registered, this method does nothing.
     * @param listener
     */
    public void removeDragListener(DragListener listener)
    {
        if(dragListeners.contains(listener))
            dragListeners.remove(listener);
    }

    /**
     * Dispara eventos de arrastrar e intercambiar.
     * @param type de evento
     * @param info acerca del evento
     */
    private void fireDragEvent(int type, DragInfo info)
    {
        // Called in registration order. This manager only fires DRAG_START and DRAG_END.
        for(DragListener listener:dragListeners)
        {
            if(type==DropConstants.EVENT_DRAG_START)
                listener.onDragStart(info);
            else if(type==DropConstants.EVENT_DRAG_END)
                listener.onDragEnd(info);
        }
    }

    /**
     * Adds a control to the list of controls to ignore when checking mouse movements and positions.
     * <p>
     * @param c
     */
    public void addIgnoredControl(Control c)
    {
        // Duplicates are kept; removeIgnoredControl removes one occurrence per call.
        ignoredControls.add(c);
    }

    /**
     * Removes a control from the list of controls to ignore when checking mouse movements and positions.
     * If the control is not on the list, this method does nothing.
     * <p>
     * @param c
     */
    public void removeIgnoredControl(Control c)
    {
        if(ignoredControls.contains(c))
            ignoredControls.remove(c);
    }

    /**
     * Comprueba si un control está siendo ignorado por el gestor d&d.
     * @param c
     * @return true si el control está dentro de la lista de controles a ignorar. false en otro caso.
     */
    private boolean isIgnored(Control c)
    {
        return ignoredControls.contains(c);
    }

    /**
     * Checks if some mouse coordinates lie in the "dropping zone" of the associated control.
     * <p>
     * @param x mouse X coordinate.
     * @param y mouse Y coordinate.
     * @return true if the point lies in the "dropping zone" false in any other case.
     */
    private boolean isInDropZone(int x,int y)
    {
        //for now the dropping zone is the PTabFolder tab area
        if(ownerControl instanceof PTabFolder)
        {
            // y is relative to the owner. With a tab height of 24, y=24 is inside and y=25 is not.
            if(y<=((PTabFolder)ownerControl).getTabHeight())
                return true;
            return false;
        }
        else
            return true; //if you do not want other types of controls to be "dropping zone" limited
    }

    /**
     * Remembers where a possible drag starts when the left button is pressed
     * inside the drop zone.
     * <p>
     * @param e
     */
    void onMouseDown(MouseEvent e)
    {
        //only do something if the click occurs in the drop zone (editor or palette's tabs)
        if(isInDropZone(e.x,e.y))
        {
            // Only the left button arms a drag; other buttons leave mouseDown unchanged.
            if(e.button==1)
            {
                //save mouse begin drag point
                mouseDown=true;
                // Uses the screen cursor location rather than e.x/e.y, because onMouseMove
                // compares it with a screen location.
                dragStartPoint.x=Display.getCurrent().getCursorLocation().x;
                dragStartPoint.y=Display.getCurrent().getCursorLocation().y;
            }
        }
    }

    /**
     * When the mouse button is released, if the
     * user was dragging the drop event is triggered. On the contrary 
     * just stop dragging.
     * <p>
     * @param e
     */
    void onMouseUp(MouseEvent e)
    {
        //notify the drop
        if(dragging)
        {
            DragInfo inf=new DragInfo(e);
            inf.sourceControl=ownerControl;
            inf.source=dragSource;

            // A drop goes only to the last hovered control that holds a DropTarget2 which accepts
            // this source type and has dropping enabled.
            if(hoveredControl!=null&&hoveredControl.getData(DropConstants.DROP_TARGET_DATA_KEY) instanceof DropTarget2)
            {
                DropTarget2 tgt=(DropTarget2)hoveredControl.getData(DropConstants.DROP_TARGET_DATA_KEY);
                int idx=tgt.getDefaultIndex();
                if(tgt.acceptsSource(dragSource)&&tgt.isDropEnabled())
                {
                    tgt.dispatchDrop(e, dragSource, idx);
                    inf.targetControl=hoveredControl;
                }
            }

            //dragging should end after this
            fireDragEvent(DropConstants.EVENT_DRAG_END,inf);
        }

        //end dragging even if none has began
        endDrag();
    }

    /**
     * Manages mouse movement. This may mean "enter" or "move" (over anything 
     * that is a target of the drag&drop) or dragging (if a mouse button was 
     * previously pressed).
     * <p>
     * This method may also trigger the "enter" event.
     * <p>
     * @param e
     */
    void onMouseMove(MouseEvent e)
    {
        // Screen coordinates, the same space as dragStartPoint.
        Point loc=Display.getCurrent().getCursorLocation();
        if(dragging)
        {
            if(feedbackEnabled)
                moveFeedback(loc.x,loc.y);

            //notify the move (and enter)
            Control hovered=findControlAt(e);

            //notify eventual move 
            if(hoveredControl!=null&&hoveredControl.getData(DropConstants.DROP_TARGET_DATA_KEY) instanceof DropTarget2)
            {
                DropTarget2 tgt=(DropTarget2)hoveredControl.getData(DropConstants.DROP_TARGET_DATA_KEY);

                int idx=tgt.getDefaultIndex();
                
                /*
                 * if there is no new hovered control or 
                 * the hovered control is the same as the one we hovered before, and 
                 * it has changed has the position where we could drop it, 
                 * that's our "move" event to fire
                 */
                if(hovered==null||(hovered!=hoveredControl||(hovered==hoveredControl&&hoverIndex!=idx)))
                {
                    if(tgt.acceptsSource(dragSource))
                    {
                        tgt.dispatchMove(e, dragSource, idx);
                    }
                }
            }

            // Enter fires on a newly hovered target, or on the same one when its index changed and
            // dropping is enabled.
            if(hovered!=null&&hovered.getData(DropConstants.DROP_TARGET_DATA_KEY) instanceof DropTarget2)
            {
                DropTarget2 tgt=(DropTarget2)hovered.getData(DropConstants.DROP_TARGET_DATA_KEY);
                int idx=tgt.getDefaultIndex();

                //notify mouse enter a target
                if(hoveredControl==null||(hoveredControl!=hovered||(hoveredControl==hovered&&tgt.isDropEnabled()&&hoverIndex!=idx)))
                {
                    if(tgt.acceptsSource(dragSource))
                    {
                        tgt.dispatchEnter(e, dragSource, idx);
                    }
                }
                // Updated only when the cursor is over a DropTarget2; otherwise the previous index
                // is kept.
                hoverIndex=tgt.getDefaultIndex();
            }
            // This may be a non-target control or null, as returned by findControlAt.
            hoveredControl=hovered;
        }
        else
        {
            //not dragging... maybe we should start
            if(mouseDown&&active)
            {   
                //check if a drag should start
                if(Math.abs(dragStartPoint.x-loc.x)>=DRAG_THRESHOLD||Math.abs(dragStartPoint.y-loc.y)>=DRAG_THRESHOLD)
                {
                    //notify
                    dragging=true;
                    // From here on, moves take the dragging branch, so drag start fires once until
                    // endDrag.
                    DragInfo inf=new DragInfo(e);
                    inf.sourceControl=ownerControl;
                    inf.source=dragSource;
                    fireDragEvent(DropConstants.EVENT_DRAG_START,inf);

                    // Listeners run before showFeedback, so a start listener can still set the
                    // image or disable feedback.
                    if(feedbackEnabled)
                        showFeedback();
                }
            }
        }
    }

    /**
     * Finds the control on the top of the controls' stack, in the screen position of the event passed as argument is.
     * <p>
     * @param e
     * @return control under the event coordinates or null if there's no control on those coordinates.
     */
    private Control findControlAt(MouseEvent e)
    {
        // Screen coordinates, compared with each target's bounds converted to the screen.
        int x=e.display.getCursorLocation().x;
        int y=e.display.getCursorLocation().y;
       
        List<DropTarget2> targets=editor.getEditorComposite().getPaletteManager().getDropTargets();
        // Walks the registry from last to first, so where targets overlap the one registered later
        // wins.
        for(int i=targets.size()-1;i>=0;i--)
        {
            DropTarget2 tgt=targets.get(i);
            if(tgt.getControl()!=null)
            {
                if(!tgt.getControl().isDisposed())
                {
                    if(tgt.getControl().isEnabled())
                    {
                        if(tgt.getControl().isVisible())
                        {
                            if(!isIgnored(tgt.getControl()))
                            {

                                // Right and bottom edges are exclusive. A control at (10,20) sized
                                // 100x50 covers x 10..109 and y 20..69.
                                int cx=tgt.getControl().toDisplay(0, 0).x;
                                int cy=tgt.getControl().toDisplay(0, 0).y;
                                int cw=tgt.getControl().getSize().x;
                                int ch=tgt.getControl().getSize().y;

                                //is the mouse over this control?
                                if(x>=cx&&y>=cy&&x<cx+cw&&y<cy+ch)
                                    return tgt.getControl();
                            }
                        }
                    }
                }
            }
        }

        //no registered target under the mouse: fall back to the control SWT reports
        return e.display.getCursorControl();
    }

    /**
     * Gets the associated drag source.
     * <p>
     * @return Drag source.
     */
    public DetachableSource getDragSource()
    {
        return dragSource;
    }

    /**
     * Sets the drag source.
     * <p>
     * @param dragSource the drag source to set
     */
    public void setDragSource(DetachableSource dragSource)
    {
        this.dragSource=dragSource;
    }

    
    /**
     * Undoes the constructor and any open drag: removes the filter, hides the feedback, detaches
     * the listeners and clears the source.
     */
    public void dispose()
    {
        if(filterListener!=null)
        {
            // The removed filter type must match the one showShowFeedback added for this platform.
            if(GefUtilities.macPlatform)
                Display.getCurrent().removeFilter(SWT.MouseUp, filterListener);
            else
                Display.getCurrent().removeFilter(SWT.Deactivate, filterListener);
            filterListener=null;
        }

        if(feedbackEnabled)
        {
            hideFeedback();
        }

        if(ownerControl!=null&&!ownerControl.isDisposed())
        {
            ownerControl.removeListener(SWT.Dispose, mouseListener);
            ownerControl.removeListener(SWT.MouseUp, mouseListener);
            ownerControl.removeListener(SWT.MouseMove, mouseListener);
            ownerControl.removeListener(SWT.MouseDown, mouseListener);
        }

        setDragSource(null);
    }

    /**
     * Any earlier shell is disposed first. On mac the shell is parented to the display; elsewhere
     * to the active workbench window's shell.
     */
    private void showFeedback()
    {
        if(feedbackShell!=null)
        {
            hideFeedback();
        }
        if(GefUtilities.macPlatform)
            feedbackShell=new Shell(Display.getDefault(),SWT.NO_TRIM|SWT.NO_FOCUS);
        else
            feedbackShell=new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.NO_TRIM|SWT.NO_FOCUS);
        OSUtils.configureShell(feedbackShell,true,true,false);
        Point pos=ownerControl.toDisplay(0,0);
        feedbackShell.setLocation(pos.x,pos.y);
        feedbackShell.setSize(ownerControl.getSize().x,ownerControl.getSize().y);
        // 125 out of 255 makes the shell roughly half transparent. It is disabled, so it takes no
        // input.
        feedbackShell.setAlpha(125);
        feedbackShell.setEnabled(false);
        feedbackShell.setBackground(ThemeResources.colorHex313334);
        feedbackShell.addPaintListener(new FeedbackPaintListener(this));
        feedbackShell.open();
        
        if(feedbackShell!=null)
        {
            feedbackShell.layout();
        }
        
        // On mac a display-wide MouseUp filter finishes the drag even when the button is released
        // off the owner. Elsewhere a Deactivate ends the drag without a drop.
        if(GefUtilities.macPlatform)
            Display.getCurrent().addFilter(SWT.MouseUp,(filterListener=new DragMoveFilter(this)));
        else
            Display.getCurrent().addFilter(SWT.Deactivate,(filterListener=new DragEndFilter(this)));
    }

    private void moveFeedback(int x,int y)
    {
        if(feedbackShell!=null)
        {
            // Offsets the owner's origin by the cursor's travel since the press. An owner at
            // (200,50) with a press at (210,60) and the cursor at (250,90) places the shell at
            // (240,80).
            Point pos=ownerControl.toDisplay(x-dragStartPoint.x,y-dragStartPoint.y);
            feedbackShell.setLocation(pos.x,pos.y);
        }
    }

    /**
     * Ends dragging.
     * <p>
     */
    void endDrag()
    {
        // The filter is removed before the state reset. Calling this without a drag only clears
        // mouseDown.
        if(filterListener!=null)
        {
            if(GefUtilities.macPlatform)
                Display.getCurrent().removeFilter(SWT.MouseUp, filterListener);
            else
                Display.getCurrent().removeFilter(SWT.Deactivate, filterListener);
            filterListener=null;
        }

        mouseDown=false;
        if(dragging)
        {
            dragging=false;
            // Cleared so the next drag begins with an enter event.
            hoveredControl=null;

            if(feedbackEnabled)
            {
                hideFeedback();
            }
        }
    }

    /**
     * Oculta la retroalimentación arrastre.
     */
    private void hideFeedback()
    {
        if(feedbackShell!=null)
        {
            if(!feedbackShell.isDisposed())
            {
                feedbackShell.dispose();
                feedbackShell=null;
            }
        }
    }

    /**
     * Get the drag feedback image.
     * <p>
     * @return Drag feedback image.
     */
    public Image getFeedbackImage()
    {
        return feedbackImage;
    }

    /**
     * Set the drag feedback image. If null, no image is drawn on the feedback.
     * <p>
     * @param feedbackImage drag feedback image.
     */
    public void setFeedbackImage(Image feedbackImage)
    {
        this.feedbackImage=feedbackImage;
    }

    /**
     * Enables or disables the drag feedback.
     * <p>
     * @param feedbackEnabled should the drag feedback be shown?
     */
    public void setFeedbackEnabled(boolean feedbackEnabled)
    {
        // Read at drag start, on each move and at drag end.
        this.feedbackEnabled=feedbackEnabled;
    }

    /**
     * Sets the feedback visibility.
     * <p>
     * If set to false, it will appear transparent.
     * <p>
     * @param visible Visible?
     */
    public void setFeedbackVisible(boolean visible)
    {
        if(feedbackShell!=null)
        {
            if(!feedbackShell.isDisposed())
            {
                // Alpha 0 makes the shell fully transparent while it stays open.
                feedbackShell.setAlpha(visible?125:0);
            }
        }
    }

    public void setActive(boolean active)
    {
        this.active=active;
    }
}
