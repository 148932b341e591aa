/*
 * Turns key presses in a graphical editor into layout edits. Arrow keys, pressed alone or with
 * Shift held, move each selected part that is movable and not position-locked by 1 or FAST_STEP
 * units. One MoveResizeCommand is built per part, and all of them go into a single CompoundCommand
 * run on Application.commandStack, so one press is one undo step. Escape, with a movable part
 * selected, returns the user-interface editor to its default tool. Printable keys, F2 on Windows
 * or Return on Mac start a direct edit of the focused part. Presses that move nothing fall through
 * to the KeyHandler bindings.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DelayedRequestTimer;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class KeyMoveHandler extends KeyHandler { 
	
	private EVCProjectModel projectModel;
	/**
	 * Per-part scratch values, overwritten for each part in the move loop.
	 */
	private ChangeBoundsRequest moveRequest;
	private Rectangle newBounds;
	private Command moveCommand;
	/**
	 * Built lazily in keyPressed and reset to null on each press, so a press that moves nothing
	 * executes no command.
	 */
	private CompoundCommand compoundCommand = null;
	/**
	 * Set once at least one move command is queued; decides whether keyPressed consumes the key or
	 * passes it to super.
	 */
	private boolean changed = false;
	/**
	 * Summed with a table's size and then zeroed right after, so each table's bounds use only its
	 * own size.
	 */
	private int accumWidth = 0;
	private int accumHeight = 0;

	private GraphicalViewer viewer;

    /**
     * Step used while Shift is held; otherwise parts move by 1.
     */
    private static final int FAST_STEP = 10 ;


    protected GraphicalViewer getViewer2() {
        return viewer;
    }

    /**
     * The viewer's focus part is the target of direct edit and need not match the selection.
     */
    protected GraphicalEditPart getFocusPart() {
        return (GraphicalEditPart)getViewer2().getFocusEditPart();
    }

	public KeyMoveHandler (GraphicalViewer viewer, EVCProjectModel projectModel) {
		super();

		this.projectModel = projectModel;
        this.viewer = viewer;
	}


	public boolean keyPressed (KeyEvent keyEvent) {

        // Only no modifier or Shift alone count as a move key. For example, Ctrl+Shift+Left gives
        // a combined mask matching neither, so it goes to the bindings below.
        boolean typed = keyEvent.stateMask == 0 || keyEvent.stateMask == SWT.SHIFT;
        if (!typed) {
            // Bindings get the first chance, and direct edit starts only if none handled the key;
            // super's result is returned either way.
            boolean handled = super.keyPressed(keyEvent);
            if (!handled && isTypeableKey(keyEvent.keyCode)) {
                startDirectEdit(keyEvent);
            }
            return handled;
        }

		// Reset on each press so an earlier press can't make this one report as handled.
		changed = false;

		int step;
		if (keyEvent.stateMask == SWT.SHIFT) {
			step = FAST_STEP ;
		} else {
			step = 1 ;
		}
		List selectionBeforeFilter= getViewer2().getSelectedEditParts();
        List list = new ArrayList();
        List selection = new ArrayList();
        // The filter works on a copy, keeping the unfiltered list for the single-selection check
        // before direct edit.
        selection.addAll(selectionBeforeFilter);

        List selectionAfterFilter = EditPartGroupUtils.excludeGroupParents (selection);

        for (Iterator it = selectionAfterFilter.iterator(); it.hasNext();) {
            GraphicalEditPart part = (GraphicalEditPart) it.next ();
            // Parts that are not movable are dropped. Form parts are also dropped when locked for
            // all or for position, while other kinds pass without a lock check.
            if (!isMovable (part)) continue;
            if(part instanceof FormEditPart) {
                if(((FormEditPart)part).getLockedType2() != LockType.ALL && ((FormEditPart)part).getLockedType2() != LockType.POSITION) {
                    list.add(part);
                }
            }
            else list.add(part);
        }

		compoundCommand = null;

        for (Iterator it = list.iterator(); it.hasNext();) {

        	GraphicalEditPart part = (GraphicalEditPart) it.next ();
			
			EVCPoint movingPosition = new EVCPoint();
            EVCPoint pointBeforeMove = new EVCPoint();
			
			EVCDimension partSize = new EVCDimension();
			EVCDimension parentSize = new EVCDimension();
            EVCDimension difOfSize = new EVCDimension();
			
			if (part.getFigure() instanceof RotatableFigure) {
				difOfSize.width = part.getFigure().getBounds().x - ((RotatableFigure)part.getFigure()).getUnrotatedBounds().x;
				difOfSize.height = part.getFigure().getBounds().y - ((RotatableFigure)part.getFigure()).getUnrotatedBounds().y;
			}
			
			// Start position and size come from the model itself for a GraphicalLook, or from its
			// item group for an ItemContainer; any other model keeps the freshly constructed
			// defaults.
			if (part.getModel() instanceof GraphicalLook) {
				
				movingPosition = new EVCPoint(((GraphicalLook)part.getModel()).getPosition());
                pointBeforeMove = movingPosition.getCopy();
				partSize = new EVCDimension(((GraphicalLook)part.getModel()).getSize());
				parentSize = getParentInnerSize(part);
				isInMainGroup(part);
				
			} else if (part.getModel() instanceof ItemContainer) {
				
				movingPosition = new EVCPoint(((ItemContainer)part.getModel()).getItemGroup().getPosition());
                pointBeforeMove = movingPosition.getCopy();
				partSize = new EVCDimension(((ItemContainer)part.getModel()).getItemGroup().getSize());
				parentSize = getParentInnerSize(part);
				isInMainGroup(part);
			}
			 
			// Each case runs once per movable part, so with no movable part selected no case runs,
			// Escape included.
			switch (keyEvent.keyCode) {
                case SWT.ESC:
                    // Escape acts only when the user-interface editor's active tool is not its
                    // default tool; it then deactivates that tool and loads the default.
                    if(!EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool()))
                    {
                        EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().deactivate();
                        EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
                    }
                    break;
				
				case SWT.ARROW_LEFT:
					// Left subtracts the step from x, so x 40 with Shift becomes 30; right adds to
					// x, up subtracts from y and down adds to y.
					movingPosition.x -= 1 * step;
					
                    // the model keeps its old position; the move is done by the command
                    setPartPosition(part, pointBeforeMove);
                    // Tables take the new x, the model's current y and the table's own size, since
                    // the accumulators start at zero and are cleared right after. For example, a
                    // 100x30 table at (40,20) moved left with Shift gets (30,20,100,30).
                    if (part.getModel() instanceof Table) {
                        accumWidth = (int) (accumWidth + ((Table)part.getModel()).getSize().width);
                        accumHeight = (int) (accumHeight + ((Table)part.getModel()).getSize().height);
                        newBounds = new Rectangle (movingPosition.x, (int) ((GraphicalLook)part.getModel()).getPosition().y, accumWidth, accumHeight);
                        accumHeight = 0;
                        accumWidth = 0;
                    } else {
                        newBounds = computeMoveBounds (part, movingPosition, SWT.ARROW_LEFT);
                    }

                    // Each part gets its own request and command, added to the shared compound so
                    // all parts move together.
                    moveRequest = new ChangeBoundsRequest (RequestConstants.REQ_MOVE);
					moveCommand = new MoveResizeCommand(((AbstractModelEditPart)part).getModel(), newBounds, moveRequest);
				
					// Created on the first queued move only.
					if(compoundCommand == null) {
						compoundCommand = new CompoundCommand();
					}
					compoundCommand.add(moveCommand);	
					changed = true;
					break;

				case SWT.ARROW_RIGHT:
					movingPosition.x += 1 * step;
					
                    setPartPosition(part, pointBeforeMove);

                    if (part.getModel() instanceof Table) {
                        accumWidth = (int) (accumWidth + ((Table)part.getModel()).getSize().width);
                        accumHeight = (int) (accumHeight + ((Table)part.getModel()).getSize().height);
                        newBounds = new Rectangle (movingPosition.x, (int) ((GraphicalLook)part.getModel()).getPosition().y, accumWidth, accumHeight);
                        accumHeight = 0;
                        accumWidth = 0;
                    } else {
                        newBounds = computeMoveBounds (part, movingPosition, SWT.ARROW_RIGHT);
                    }
				
					moveRequest = new ChangeBoundsRequest (RequestConstants.REQ_MOVE);
					moveCommand = new MoveResizeCommand(((AbstractModelEditPart)part).getModel(), newBounds, moveRequest);
					
					if (compoundCommand == null) {
						compoundCommand = new CompoundCommand();
					}
					compoundCommand.add(moveCommand);
					changed = true;
					break;

				case SWT.ARROW_UP:
					movingPosition.y -= 1 * step;

                    setPartPosition(part, pointBeforeMove);
                    if (part.getModel() instanceof Table) {
                        accumWidth = (int) (accumWidth + ((Table)part.getModel()).getSize().width);
                        accumHeight = (int) (accumHeight + ((Table)part.getModel()).getSize().height);
                        // Vertical moves keep the model's x and replace y.
                        newBounds = new Rectangle ((int) ((GraphicalLook)part.getModel()).getPosition().x, movingPosition.y, accumWidth, accumHeight);
                        accumHeight = 0;
                        accumWidth = 0;
                    } else {
                            newBounds = computeMoveBounds (part, movingPosition, SWT.ARROW_UP);
                        }

					moveRequest = new ChangeBoundsRequest (RequestConstants.REQ_MOVE);
					moveCommand = new MoveResizeCommand(((AbstractModelEditPart)part).getModel(), newBounds, moveRequest);
					
					if(compoundCommand == null) {
						compoundCommand = new CompoundCommand();
					}
					compoundCommand.add(moveCommand);
					changed = true;
					break;

				case SWT.ARROW_DOWN:
					movingPosition.y += 1 * step;

                    setPartPosition(part, pointBeforeMove);

                    if (part.getModel() instanceof Table) {
                        accumWidth = (int) (accumWidth + ((Table)part.getModel()).getSize().width);
                        accumHeight = (int) (accumHeight + ((Table)part.getModel()).getSize().height);
                        newBounds = new Rectangle ((int) ((GraphicalLook)part.getModel()).getPosition().x, movingPosition.y, accumWidth, accumHeight);
                        accumHeight = 0;
                        accumWidth = 0;
                    } else {
                            newBounds = computeMoveBounds (part, movingPosition, SWT.ARROW_DOWN);
                        }

                    moveRequest = new ChangeBoundsRequest (RequestConstants.REQ_MOVE);
					moveCommand = new MoveResizeCommand(((AbstractModelEditPart)part).getModel(), newBounds, moveRequest);

					if(compoundCommand == null) {
						compoundCommand = new CompoundCommand();
					}
					compoundCommand.add(moveCommand);
					changed = true;
					break;
			}
        }

       // Direct edit needs the unfiltered selection to hold exactly one part. Arrow and Escape key
       // codes fall outside the typeable range, so they never start it here.
       if ( !selectionBeforeFilter.isEmpty() && selectionBeforeFilter.size() == 1 && isTypeableKey( keyEvent.keyCode )) {
            startDirectEdit (keyEvent);
        }

		// One execute for all moved parts, so a single undo reverts the whole move.
		if (compoundCommand != null) {
			Application.commandStack.execute(compoundCommand);
		}

		// Keys that moved nothing, such as Escape or letters, still reach the bindings.
		if (changed) {
            return true;
        } else {
            return super.keyPressed(keyEvent);

        }
	}


    /**
     * Builds a direct-edit request for the focus part. For key codes 0x21 to 0x7E the typed
     * character becomes its feature, for example 'a' (0x61), while F2 or Return send no feature.
     * The request is handed, with the focus part and its viewer, to a DelayedRequestTimer.
     */
    protected void startDirectEdit(KeyEvent keyEvent) {
        DirectEditRequest request = new DirectEditRequest ();
        if (keyEvent.keyCode > 0x20 && keyEvent.keyCode < 127)
            request.setDirectEditFeature (Character.toString (keyEvent.character));

        new DelayedRequestTimer (getFocusPart ().getViewer (), request, getFocusPart ());
    }


	 /**
	  * True for printable ASCII codes 0x21 to 0x7E (space, 0x20, is excluded), for F2 when
	  * GefUtilities reports Windows, and for Return when it reports Mac.
	  */
	 private boolean isTypeableKey (int keyCode) {
		if(keyCode > 0x20 && keyCode <  0x7F 		
         || keyCode == SWT.F2 && GefUtilities.windows
         || keyCode == SWT.CR && GefUtilities.macPlatform) {
            return true	;
		}
		return false;
	}



	/**
	 * Writes the point to the item group for an ItemContainer model, otherwise to the model cast
	 * as GraphicalLook.
	 */
	private void setPartPosition(GraphicalEditPart part, EVCPoint point) {
		if(part.getModel() instanceof ItemContainer) ((ItemContainer)part.getModel()).getItemGroup().setPosition(point);
        else ((GraphicalLook)part.getModel()).setPosition(point);
	}

	/**
	 * Replaces one coordinate with the point's: x for left and right, y for up and down. The other
	 * coordinate and the size come from the model or its item group, cast to int. Any other
	 * direction returns null, though keyPressed passes only arrow keys.
	 */
	private Rectangle computeMoveBounds(GraphicalEditPart part, EVCPoint point, int direction) {

		if(direction == SWT.ARROW_LEFT) {
			if(part.getModel() instanceof ItemContainer) {
				return new Rectangle(point.x, (int) ((ItemContainer)part.getModel()).getItemGroup().getPosition().y, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().width, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().height);
			} else {
				return new Rectangle(point.x, (int) ((GraphicalLook)part.getModel()).getPosition().y, (int) ((GraphicalLook)part.getModel()).getSize().width, (int) ((GraphicalLook)part.getModel()).getSize().height);
			}
			
		} else if(direction == SWT.ARROW_RIGHT) {
			if(part.getModel() instanceof ItemContainer) {
			return new Rectangle(point.x, (int) ((ItemContainer)part.getModel()).getItemGroup().getPosition().y, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().width, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().height);								
			} else {
				return new Rectangle(point.x, (int) ((GraphicalLook)part.getModel()).getPosition().y, (int) ((GraphicalLook)part.getModel()).getSize().width, (int) ((GraphicalLook)part.getModel()).getSize().height);								
			}
		} else if(direction == SWT.ARROW_UP) {
			if(part.getModel() instanceof ItemContainer) {
				return new Rectangle((int) ((ItemContainer)part.getModel()).getItemGroup().getPosition().x, point.y, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().width, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().height);
			} else {
				return new Rectangle((int) ((GraphicalLook)part.getModel()).getPosition().x, point.y, (int) ((GraphicalLook)part.getModel()).getSize().width, (int) ((GraphicalLook)part.getModel()).getSize().height);								
			}
			
		} else if(direction == SWT.ARROW_DOWN) {
			if(part.getModel() instanceof ItemContainer) {
				return new Rectangle((int) ((ItemContainer)part.getModel()).getItemGroup().getPosition().x, point.y, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().width, (int) ((ItemContainer)part.getModel()).getItemGroup().getSize().height);
			} else {
				return new Rectangle((int) ((GraphicalLook)part.getModel()).getPosition().x, point.y, (int) ((GraphicalLook)part.getModel()).getSize().width, (int) ((GraphicalLook)part.getModel()).getSize().height);								
			}
			
		}
		return null;
	}
	
	/**
	 * Inner size of the part's parent, checked in order. A TabbedBox parent, or an ItemGroup
	 * parent inside a Cell, gives that size minus the four seen border widths and 2 more per axis,
	 * so 200x100 with 1-unit borders gives 196x96. A canvas item gives its canvas size unreduced,
	 * a GraphicalLook parent gives its size minus 2, and anything else gives an empty dimension.
	 */
	private EVCDimension getParentInnerSize(GraphicalEditPart part) {

		EVCDimension size = new EVCDimension();
        
		if(part.getParent().getModel() instanceof TabbedBox) {
			size = new EVCDimension(((ItemContainer)part.getParent().getModel()).getItemGroup().getSize());
			
			size.width = (int) (size.width - ((LnFCell)((ItemContainer)part.getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenRightWidth());
			size.width = (int) (size.width - ((LnFCell)((ItemContainer)part.getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenLeftWidth());
			size.height = (int) (size.height - ((LnFCell)((ItemContainer)part.getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenBottomWidth());
			size.height = size.height - (int) ((LnFCell)((ItemContainer)part.getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenTopWidth();
			
			size.width = size.width - 2;
			size.height = size.height - 2;
			
		} else if((part.getParent().getModel() instanceof ItemGroup) && (part.getParent().getParent().getModel() instanceof Cell)) {
			size = new EVCDimension(((Cell)part.getParent().getParent().getModel()).getSize());
			
			size.width = (int) (size.width - ((LnFCell)((Cell)part.getParent().getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenRightWidth());
			size.width = (int) (size.width - ((LnFCell)((Cell)part.getParent().getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenLeftWidth());
			size.height = (int) (size.height - ((LnFCell)((Cell)part.getParent().getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenBottomWidth());
			size.height = size.height - (int) ((LnFCell)((Cell)part.getParent().getParent().getModel()).getLookNFeel()).getBorderStyle().getSeenTopWidth();
			
			size.width = size.width - 2;
			size.height = size.height - 2;
			
		} else if((part.getParent().getModel() instanceof ItemGroup) && (((ItemGroup)part.getParent().getModel()).getItem() instanceof AbstractCanvas)) {
			EVCDimension data = new EVCDimension(((AbstractCanvas)((ItemGroup)part.getParent().getModel()).getItem()).getCanvasSize());
            Point ds = GefHelpers.dimensionToPoint(data);
            size.width = ds.x;
			size.height = ds.y;
			
		} else if(part.getParent().getModel() instanceof GraphicalLook) {
			size = new EVCDimension(((GraphicalLook)part.getParent().getModel()).getSize());
			
			size.width = size.width - 2;
			size.height = size.height - 2;	
		
		}

		return size;
	}

	/**
	 * True when the model's parent item group is a canvas ItemGroup or a GroupContainer.
	 */
	private boolean isInMainGroup(GraphicalEditPart part) {
		if(((GraphicalLook)part.getModel()).getParentItemGroup() instanceof ItemGroup && ((ItemGroup)((GraphicalLook)part.getModel()).getParentItemGroup()).isCanvas()) {
			return true;
		} else if(((GraphicalLook)part.getModel()).getParentItemGroup() instanceof GroupContainer) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Null parts or parents, table lines, and children of cells or canvases are never movable, and
	 * these checks run first. Otherwise a part moves only when the parent's layout is FREE, read
	 * from the parent's item group, the parent itself, or its data grid cell's item group.
	 */
	private boolean isMovable(GraphicalEditPart part)  {
		if (part							== null) return false;
		if (part.getParent()				== null) return false;
		if (part.getModel() instanceof TableLine ) return false;
		if (part.getParent().getModel() 	instanceof Cell) 	return false;
		if (part.getParent().getModel() 	instanceof AbstractCanvas) return false;
		
		if (part.getParent().getModel() instanceof ItemContainer
				&& ((ItemContainer)part.getParent().getModel()).getItemGroup().getLayoutType().equals(LayoutType.FREE)) return true;
		
		if (part.getParent().getModel() instanceof AbstractItemGroup
				&& ((AbstractItemGroup)part.getParent().getModel()).getLayoutType().equals(LayoutType.FREE)) return true;
		if (part.getParent().getModel() instanceof DataGridComponent
				&& ((DataGridComponent)part.getParent().getModel()).getCell().getItemGroup().getLayoutType().equals(LayoutType.FREE)) return true;

		
		return false;
	}
	
	/**
	 * Drops the handler's reference to the project model.
	 */
	public void clearModel (EVCProjectModel model) {
		this.projectModel = null;
	}
}
