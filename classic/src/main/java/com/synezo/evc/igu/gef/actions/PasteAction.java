package com.synezo.evc.igu.gef.actions;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.gef.clipboard.ClipboardManager;
import com.synezo.evc.igu.gef.navigationComponents.MenuEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.NavigationTreeEditPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.dialogs.MessageDialogs;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/** Management of PASTE command generated from the UI or key combination */
public class PasteAction extends DisposableAction
{
	/** Paste action id */
	public static final String PASTE_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.pasteAction"; //$NON-NLS-1$

    /** Viewer of the editor */
    protected EditPartViewer viewer;

    /**
     * This is the single target edit part given to the constructor, and it is returned by
     * getTargetEditParts().
     */
    ModelEditPart editPart;

    /**
     * When non-null, this selects MOUSE_LOCATION mode; the two-argument constructor leaves it
     * null.
     */
    private Point mouseLocation;

    /** Compound command with paste actions */
    protected CompoundCommand pasteCommand;

    /** Language bundles */
    protected ResourceBundle operationsBundle = ResourceBundle.getBundle(
        "locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
    
    protected ResourceBundle exceptionsBundle = ResourceBundle.getBundle(
       "locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$
    
    /**
     * This is true only while the constructor builds the commands.
     */
    protected boolean inPasteSetup;

    /**
     * Creates a new PasteAction for the specified viewer
     *
     * @param viewer the viewer this Action will be associated with
     */
    public PasteAction(EditPartViewer viewer)
    {
    	// This constructor builds no commands, so pasteCommand stays null.
    	this.viewer = viewer;
    	inPasteSetup = false;
    	setText(operationsBundle.getString("paste")); //$NON-NLS-1$
    }

    /** Constructor */
    public PasteAction(EditPartViewer viewer, EditPart editPart)
    {
    	this(viewer, editPart, null);
    }
    
    /** Sets the editpart */
    public PasteAction(EditPartViewer viewer, EditPart editPart, Point pastePosition)
    {
        this(viewer);
        this.editPart = (ModelEditPart)editPart;
        
        mouseLocation = pastePosition;
        
        // Load simple strings from properties file
        exceptionsBundle = ResourceBundle.getBundle(
                "locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$
         
        // The flag is raised only while the commands are built here, so canPasteInto() stays
        // silent instead of opening the custom component dialog. The action is enabled exactly
        // when at least one copied item produced a command.
        inPasteSetup = true;
        pasteClipboard();
        if (pasteCommand == null) {
        	setEnabled(false);
        } else {
        	setEnabled(true);
        }
        inPasteSetup = false;
        setActionDefinitionId(PASTE_ACTION_ID + ".command"); //$NON-NLS-1$
    }

    /**
     * Creates paste commands for item clipboard
     */
    protected ActionContext pasteClipboard()
    {
    	// A null context means there is nothing to paste; no command is built and the action ends
    	// up disabled.
    	ActionContext actionContext = ClipboardManager.paste();
    	
    	if (actionContext != null) {
    		IItemContainer copyOrigin = findCommonParent(actionContext);
    		IItemContainer pasteDestination = resolvePasteContainer(actionContext);
	    	
	    	List<IItem> listCopiedModels = actionContext.getItems();
	    	List<String> names = actionContext.getNames();
	        int i = 0;
	        for (IItem item : listCopiedModels) {
	            AbstractModel model = (AbstractModel) item;
	            String name = "";
	            // When present, names is read in step with the items, so it must have at least as
	            // many entries. i is advanced before the try, so a failing item does not shift the
	            // names of the items after it.
	            if (names != null)
	            	name = names.get(i);
	
	            i++;
	            try {
	                Operation operation = OperationFactory.getOperation(
	                		model, "_editPart", 8); //$NON-NLS-1$
	                if (operation != null) {
	                    List<OperationParameter> parameters = operation.getParametersToShow();
	                    if (parameters.size() >= 1) {
	                    	
	                    	// The first parameter receives the element that will contain the pasted model,
	                    	// the second its location and the fourth its visibility.
	                    	
	                        OperationParameter operationParameter = parameters.get(0);
	                        // canPasteInto() also writes the destination into the first parameter,
	                        // so setModel2() below relies on it having run first.
	                        if (canPasteInto(model, name, getTargetEditParts(), operationParameter, pasteDestination)) {
	                        	if(operation instanceof CopyOperation) {
	                                ((CopyOperation)operation).setModel((AbstractModel)operationParameter.getValue());
	                        		
	                        		// This assumes a CopyOperation exposes at least two
	                        		// parameters. The location is computed per item against the
	                        		// shared origin and destination.
	                        		parameters.get(1).setValue(computePasteLocation(item, name, 
	                        				copyOrigin, pasteDestination, actionContext));
	                        	} else {
	                        		if (parameters.size() > 1) {                        			
	                        			parameters.get(1).setValue(null);
	                        		}
	                        	}
	                        	
	                            if (parameters.size() > 2) {                        			
	                                parameters.get(2).setValue(Boolean.valueOf(false));                        		
	                            }
	                            
	                            //visibility
	                            if(parameters.size() > 3) {
	                            	// The fourth parameter takes the selected look, which is null
	                            	// without a suitable selection.
	                            	parameters.get(3).setValue(getSelectedLook());
	                            }

	                            
	                            // One command is built per pasted item, and all of them are
	                            // gathered into a single compound command.
	                            FilledOperationCommand command = new FilledOperationCommand(operation, parameters);
	                            if (pasteCommand == null)
	                                pasteCommand = new CompoundCommand();
	                            pasteCommand.add(command);
	                        }
	                    }
	                }
	            } catch (Exception e) {
	            	GefUtilities.EditorLogger.error(this, e);
	            	ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
	            }
	
	        }
    	}
    	
    	return actionContext;
    }
    
    /**
     * This can be overridden to offer several targets; navigation items try them in order.
     */
    protected List<EditPart> getTargetEditParts() {
    	List<EditPart> editParts = new ArrayList<EditPart>();
    	editParts.add(editPart);
    	return editParts;
    }
    
    /**
     * Determines whether a pasted model can be pasted in a container
     */
    private boolean canPasteInto(AbstractModel model, String name, List<EditPart> editParts, OperationParameter operationParameter, IItemContainer container) {
    	// Comprovamos si hay una navegacion en el clipboard = si es de Tipo Menu|Arbol Jerarquico
    	if (model instanceof NavigationItem) {
			NavigationItem navItem = (NavigationItem)model;
			boolean isMenu = false;
    		if (navItem.getNavigationComponent() instanceof Menu) {
    			isMenu = true;
    		}
    		
    		// Comprovamos si se puede pegar el del clipboard
    		for (EditPart editPart : editParts) {
		    	// Menu items go only onto menu edit parts, and tree nodes only onto tree edit
		    	// parts; targets of the other kind are skipped.
		    	if (isMenu && !(editPart instanceof MenuEditPart) && !(editPart instanceof MenuItemPart))
		        	continue;
		        if (!isMenu && !(editPart instanceof NavigationTreeEditPart) && !(editPart instanceof NodeTreeEditPart))
		        	continue;

		        // The first matching target decides. It becomes the destination when the parameter
		        // expects a navigation component; otherwise the loop stops and the paste is
		        // refused.
		        if (operationParameter != null && operationParameter.getType() != null &&
	            		operationParameter.getType().equals(AbstractNavigationComponent.class)) {
	                operationParameter.setValue(((AbstractModelEditPart)editPart).getAbstractModel());
	                return true;
	            }
		        
		        break;
    		}
	    		
    		return false;
    	}
    	
    	// Items that are not navigation items need a resolved container; without one, the item is
    	// skipped.
    	if (container == null) {
    		return false;
    	}
    	else {
    		// Custom component items, alone or nested in a group, are refused inside a custom
    		// component canvas. The message appears only on a real paste, not while the
    		// constructor builds commands.
    		if (((GraphicalLook)container).getCanvasObject() instanceof CustomComponent && model instanceof GraphicalLook) {
    			List<GraphicalLook> anyCustomItems = new ArrayList<GraphicalLook>();
    			anyCustomItems.add((GraphicalLook) model);
    			
    			if (model instanceof IItemGroupAdapter) {
    				anyCustomItems.addAll(((IItemGroupAdapter)model).getGraphicalLookList(false));
    			}
    			
    			for (GraphicalLook subModel : anyCustomItems) {
	    		    if (subModel instanceof CustomComponentItem) {
			    		if (!inPasteSetup) {
			    			MessageDialogs.showInformation(
			    				Application.getShell(),
								"", //$NON-NLS-1$
								exceptionsBundle.getString("customComponentLoop") //$NON-NLS-1$
							);
			    		}
	    		    	return false;
			    	}
    			}
    		}
    		
    		// For data view containers, if model is a browser or it is inside a browser
			// the paste option should be disabled
			if (BrowserUtils.isDataViewElement(container) &&
	    			(BrowserUtils.isBrowser(model) || GefHelpers.containsWidget(model, (AbstractModel)container)))
	    				return false;
    		
    		// As a side effect, the destination group becomes the value of the first operation
    		// parameter.
    		operationParameter.setValue(container.itemGroup());
    		return true;
    	}
    }
    
    /**
     * Checks if an instance AbstractModel is an actual item container.
     */
    protected boolean isItemContainer(AbstractModel model) {
    	boolean result = false;
    	if (model instanceof IItemContainer) {
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Returns the common parent container of a list of models. If the list parent container is not common,
     * returns null.
     */
    protected IItemContainer findCommonParent(ActionContext actionContext) {
    	GraphicalLook commonParent = null;
    	for (IItem item : actionContext.getItems()) {
    		GraphicalLook currentParent = item.getParentItemGroup();
    		// A parent ItemGroup is replaced by its own parent, so grouped items are compared by
    		// the container holding their group.
    		if (currentParent instanceof ItemGroup)
    			currentParent = ((ItemGroup)currentParent).getItem();
    		
			// If no common parent is set yet, put the common Parent as it
    		if (commonParent == null) {
				commonParent = currentParent;
    		}
    		// Otherwise, if it is different from the common one, return null
    		else if (!commonParent.equals(currentParent)) {
    			commonParent = null;
    			break;
    		}
    	}
    	
		return (IItemContainer)commonParent;
    }
    
    /**
     * Returns the first selected edit part of the canvas viewer if it is a graphical edit part.
     */
    private AbstractGraphicalEditPart getSelectedGraphicalEditPart() {
    	// Only the first selected part counts, and only if it is graphical.
    	ScrollingGraphicalViewer viewer2 = EditorManager.getCanvasViewer();
    	if(viewer2 != null) {
    		@SuppressWarnings("unchecked")
			List<EditPart> editParts = viewer2.getSelectedEditParts();
    		if(editParts.size() >= 1 && editParts.get(0) instanceof AbstractGraphicalEditPart) {
    			return (AbstractGraphicalEditPart)editParts.get(0);
    		}
    		
    	}
		return null;
	}
    
    /**
     * Figures out the item container where the paste operation will be performed
     */
    protected IItemContainer resolvePasteContainer(ActionContext actionContext) {
    	AbstractCanvas absoluteContainer = EditorManager.getCurrentCanvas();
    	if (absoluteContainer == null || actionContext == null) {
    		return null;
    	}
    	// The current canvas is the fallback destination for every case below.
    	IItemContainer pasteContainer = (IItemContainer)absoluteContainer;

    	ScrollingGraphicalViewer viewer = EditorManager.getCanvasViewer();
    	if (viewer != null) {

	    	@SuppressWarnings("unchecked")
	    	List<EditPart> selectedEditParts = viewer.getSelectedEditParts();
	    	// A single selection chooses by kind: a tabbed box gives its visible tab's group, a
	    	// container gives itself, and a plain item gives its parent group.
	    	if (selectedEditParts.size() == 1) {
	    		EditPart editPart = selectedEditParts.get(0);
	    		if (editPart != null) {
	    			if (editPart instanceof TabbedBoxEditPart) {
	    				// Paste to the container of the selected tab
	    				pasteContainer = (IItemContainer)((TabbedBoxEditPart)editPart).getSelectedTab().getItemTabGroup();
	    			}
	    			else if (editPart.getModel() instanceof IItemContainer) {
	    				pasteContainer = (IItemContainer)editPart.getModel();
	    			} else if (editPart.getModel() instanceof IItem) {
	    				pasteContainer = (IItemContainer)((IItem)editPart.getModel()).getParentItemGroup();
	    			}
	    			// A group is never used directly as a destination; its parent takes its place.
	    			if (pasteContainer instanceof ItemGroup) {
	    				pasteContainer = (IItemContainer)((ItemGroup)pasteContainer).getItem();
	    			}
	    		}
	    	} else if (selectedEditParts.size() > 1) {
	    		
	    		// if the selection is a block of table elements, figure out the destination container
	    		boolean editPartTableGroup = true;
	    		Table table = null;
	    		
	    		// check if the selection corresponds to elements in the same container
	    		boolean sameContainer = true;
	    		IItemContainer lastContainer = null;
	    		IItemContainer lastCommonParent = null;
	    		for (EditPart editPart : selectedEditParts) {
	    			IItemContainer currentContainer = null;
	    			if (editPart.getModel() instanceof IItemContainer) {
	    				currentContainer = (IItemContainer)editPart.getModel();
	    				lastContainer = currentContainer;
	    			} else if (editPart.getModel() instanceof IItem) {
	    				currentContainer = (IItemContainer)((IItem)editPart.getModel()).getParentItemGroup();
	    			}
	    			if (lastCommonParent == null) {
	    				lastCommonParent = currentContainer;
	    			} else if (!lastCommonParent.equals(currentContainer)) {
	    				sameContainer = false;
	    			}
	    			
	    			// Table mode requires every selected part to be a group form edit part bound
	    			// to a cell of one table.
	    			if (!(editPart instanceof ItemGroupFormEditPart) || 
	    					((ItemGroupFormEditPart)editPart).getGroupModel().getCell() == null) {
	    				editPartTableGroup = false;
	    			} else {
	    				// check if all the cells are from the same table
	    				if (table != null && !table.equals(((ItemGroupFormEditPart)editPart).getGroupModel().getCell().getParent())) {
							editPartTableGroup = false;
	    				}
						table = ((ItemGroupFormEditPart)editPart).getGroupModel().getCell().getParent();
	    			}
	    		}
	    		
	    		if (editPartTableGroup) {
	    			// The chosen part is the last one that lowered either the minimum column or
	    			// the minimum row. For example, cells at (row 0, col 1) then (row 1, col 0)
	    			// select the second one.
	    			ItemGroupFormEditPart editPartTopLeft = (ItemGroupFormEditPart)selectedEditParts.get(0);
	    			Cell cell = editPartTopLeft.getGroupModel().getCell();
	    			int row = cell.getRow();
	    			int col = cell.getColumn();
	    			
	    			for (int i =1; i < viewer.getSelectedEditParts().size(); i++) {
	    				ItemGroupFormEditPart editPart = (ItemGroupFormEditPart)selectedEditParts.get(i);
	    				cell = editPart.getGroupModel().getCell();
	    				if (cell.getColumn() < col) {
	    					col = cell.getColumn();
	    					editPartTopLeft = editPart;
	    				}
	    				if (cell.getRow() < row) {
	    					row = cell.getRow();
	    					editPartTopLeft = editPart;
	    				}
	    			}
	    			
	    			pasteContainer = (IItemContainer)editPartTopLeft.getModel();
	    		} else if (sameContainer) {
	    			pasteContainer = lastCommonParent;
	    		}
	    		
				if (pasteContainer instanceof ItemGroup) {
					pasteContainer = (IItemContainer)((ItemGroup)pasteContainer).getItem();
				}
				else if (lastContainer instanceof GroupContainer) {
					pasteContainer = lastContainer;
				}

	    	}
    	}

    	// A container whose content cannot be edited sends the paste to the canvas.
    	if (pasteContainer instanceof GraphicalLook && !((GraphicalLook)pasteContainer).isContentEditable()) {
    		pasteContainer = (IItemContainer)absoluteContainer;
    	}
    	
    	// Check if the container itself or any containers within are inserted as clipboard elements
    	if (pasteContainer != null && !isPasteAllowed(pasteContainer, actionContext)) {
    		pasteContainer = (IItemContainer)absoluteContainer;
    	}
    	
    	if (pasteContainer != null) {
    		// The chosen container is also recorded in the context.
    		actionContext.setContainer(pasteContainer);
    	}

    	return pasteContainer;
    }
    
    /** Get selected item's look */
    protected GraphicalLook getSelectedLook() {
    	// This stays null when there is no viewer, no selection, or a selection that is not a look
    	// or a block of cells.
    	GraphicalLook visibility = null;
    	
        ScrollingGraphicalViewer viewer = EditorManager.getCanvasViewer();
    	if (viewer == null) {
    		return visibility;
        }
        
    	if (viewer.getSelectedEditParts().size() == 1) {
       		EditPart editPart = (EditPart)viewer.getSelectedEditParts().get(0);
       		if (editPart != null) {
       			if (editPart.getModel() instanceof GraphicalLook) {
       				visibility = (GraphicalLook)editPart.getModel();
       			}
       		}
       	} else if (viewer.getSelectedEditParts().size() > 1) {
       		// if the selection is a block of table cells, take the top left one
       		boolean editPartTableCell = false;
       		AbstractTable table = null;

       		// check if all the selected elements are cells of the same table
       		for (Object obj : viewer.getSelectedEditParts()) {
       			// Any selected part that is not a table cell, or that is a cell of another table,
       			// stops the search and leaves the result null.
       			if (!(((EditPart)obj).getModel() instanceof ITableCell)) {
				    editPartTableCell = false;
				    break;
       			} else {
       				ITableCell tableCell = (ITableCell)((EditPart)obj).getModel();
       				editPartTableCell = true;
       				if (table != null && !table.equals(tableCell.getParent())) {
					    editPartTableCell = false;
					    break;
       				}
       				table = tableCell.getParent();
       			}
       		}
       		
       		if (editPartTableCell) {
       			// This uses the same top-left rule as resolvePasteContainer(); the chosen cell
       			// becomes the visibility parameter.
       			EditPart editPartTopLeft = (EditPart) viewer.getSelectedEditParts().get(0);
       			ITableCell cell = (ITableCell)editPartTopLeft.getModel();
       			int row = cell.getRow();
       			int col = cell.getColumn();
    			
       			for (int i =1; i < viewer.getSelectedEditParts().size(); i++) {
       				EditPart editPart = (EditPart)viewer.getSelectedEditParts().get(i);
       				cell = (ITableCell)editPart.getModel();
       				if (cell.getColumn() < col) {
       					col = cell.getColumn();
       					editPartTopLeft = editPart;
       				}
       				if (cell.getRow() < row) {
       					row = cell.getRow();
       					editPartTopLeft = editPart;
       				}
       			}
       			visibility = (GraphicalLook) editPartTopLeft.getModel();
       		}
       	}
       	return visibility;
    }
    
    /**
     * Checks if the item pasting is allowed in that container, since it must not be inside itself
     */
    private boolean isPasteAllowed(IItemContainer pasteContainer, ActionContext actionContext) {
    	// The container's uuid is compared here, so the container must be a GraphicalLook.
    	if (actionContext.getNames() != null && actionContext.getNames().contains(((GraphicalLook)pasteContainer).getUuid())) {
	    	return false;
    	}
    	if (actionContext.getPendingNames() != null && actionContext.getPendingNames().contains(((GraphicalLook)pasteContainer).getUuid())) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Determines the point where a copied item should be pasted in the identified container
     */
    private EVCPoint computePasteLocation(IItem model, String name, IItemContainer absoluteSource, IItemContainer absoluteContainer, ActionContext actionContext) {
    	
    	EVCPoint copyPoint = new EVCPoint();
    	
    	if (actionContext != null) {
    		List<IItem> copiedItems = actionContext.getItems();
        	PositionReference positionReference = determinePasteMode(copiedItems, absoluteSource, absoluteContainer);
        	
	    	switch(positionReference) {
    		case MODEL_POSITION:
	    		// When pasting into of the same parent container as the original or into a larger container,
	    		// the relative position was maintained
	    		copyPoint.setLocation(new EVCPoint(((GraphicalLook)model).getPosition()));
	    		break;
	    		
	    	// The position is converted to absolute canvas coordinates for pastes into another
	    	// canvas.
	    	case CANVAS_ABSOLUTE_POSITION:
	    		copyPoint.setLocation(new EVCPoint(((GraphicalLook)model).getPosition()));
	    		Utils.calculateAbsolutePosition(copyPoint, (AbstractModel) model);
	    		break;

	    	case CONTAINER_TOP_LEFT:
	    	case MOUSE_LOCATION:
	    		
	    		// This sentinel is far above any expected coordinate, so the first copied item
	    		// always replaces it. The loop keeps the smallest absolute x and the smallest
	    		// absolute y, which may come from different items.
	    		EVCPoint pasteBasePoint = new EVCPoint(999999, 999999);
	    		for (IItem copiedModel : copiedItems) {
    				// Before comparing all the points they must be converted to absolute, to avoid cases
    				// where the parent models are at different levels within the canvas.
    				EVCPoint modelPoint = new EVCPoint(((GraphicalLook)copiedModel).getPosition());
    				Utils.calculateAbsolutePosition(modelPoint, (AbstractModel) copiedModel);

	    			if (modelPoint.x < pasteBasePoint.x) {
	    				pasteBasePoint.x = modelPoint.x;
	    			}
	    			if (modelPoint.y < pasteBasePoint.y) {
	    				pasteBasePoint.y = modelPoint.y;
	    			}
	    		}
	    		
	    		// The point is directly placed at the point located within the clipboard
	    		// Here the position within its container is not the one to be used
	    		copyPoint.setLocation(new EVCPoint(((GraphicalLook)model).getPosition()));
	    		Utils.calculateAbsolutePosition(copyPoint, (AbstractModel) model);
	    		
	    		// Move the point to the upper left corner of the model with the lowest coordinate x and y value
	    		copyPoint.x -= pasteBasePoint.x;
	    		copyPoint.y -= pasteBasePoint.y;
	    		
	    		if (positionReference != PositionReference.CONTAINER_TOP_LEFT) {
		    		Point mousePositionRelativeToCanvas = mouseLocation.getCopy();
		    		
		    		// Conversion of mouse position to canvas position
		    		try {	
		    			// If any conversion step throws, the mouse point keeps whatever
		    			// translation had been applied so far.
		    			AbstractGraphicalEditPart graphicalEditPart = getSelectedGraphicalEditPart();
		    			if (graphicalEditPart == null) {
							graphicalEditPart =  (AbstractModelEditPart)viewer.getEditPartRegistry().get(EditorManager.getCurrentCanvas());
			    		}
		    			// This converts the mouse point from viewer coordinates into the content
		    			// pane's coordinates, using the selected part or else the canvas part.
		    			graphicalEditPart.getContentPane().translateToRelative(mousePositionRelativeToCanvas);
		    			graphicalEditPart.getContentPane().translateFromParent(mousePositionRelativeToCanvas);
		    			
		       			// For item containers, the point is made relative to the container by
		       			// subtracting the container's absolute position.
		       			if (!(absoluteContainer instanceof AbstractCanvas)) {
			    			if (absoluteContainer instanceof ItemContainer) {
						  			// subtract the absolute position of the container
							        EVCPoint scrollLocation = new EVCPoint(((GraphicalLook)absoluteContainer).getPosition());
							        Utils.calculateAbsolutePosition(scrollLocation, (AbstractModel) absoluteContainer);
							        mousePositionRelativeToCanvas.x -= scrollLocation.x;
							        mousePositionRelativeToCanvas.y -= scrollLocation.y;
								}
		       			}
		    		}
			        catch(Exception e) {}

		    		copyPoint.x += mousePositionRelativeToCanvas.x;
		    		copyPoint.y += mousePositionRelativeToCanvas.y;
		    		// The early return means mouse pastes never receive the 10-pixel counter
		    		// offset applied below.
		    		return copyPoint;
	    		}
	    		break;
	    	}
        	
        		
        	// We give a displacement of 10*counter if it is pasted on the same container where it is,
    		// at least the first time
        	if (absoluteSource != null && absoluteSource.equals(absoluteContainer) && actionContext.getCounter() == 0) {	
        		actionContext.increment();
        	}
        	copyPoint.x += actionContext.getCounter() * 10;
        	copyPoint.y += actionContext.getCounter() * 10;
    	}
    	return copyPoint;
    }

    /**
     * Determines how the copied model should be positioned in the paste destination container
     */
    private PositionReference determinePasteMode(List<IItem> models, IItemContainer absoluteSource, IItemContainer absoluteContainer) {

    	// The checks run in priority order: a known mouse position overrides everything, then an
    	// unknown destination, then a change of canvas, then an unknown origin.
    	if (mouseLocation != null) {
    		return PositionReference.MOUSE_LOCATION;
    	}
    	
    	// It is pasted in an undetermined location, the container's top-left corner is used as base
    	if (absoluteContainer == null) {
    		return PositionReference.CONTAINER_TOP_LEFT;
    	}
    	
		// If the destination container is a canvas different from the canvas
		// of the copied models, the absolute position in the canvas is used
    	if (absoluteContainer instanceof AbstractCanvas && !models.isEmpty()) {
	    	AbstractCanvas canvasModel = ((GraphicalLook)models.get(0)).getCanvasObject();
	    	if (canvasModel != null && !canvasModel.equals(absoluteContainer)) {
	    		return PositionReference.CANVAS_ABSOLUTE_POSITION;
	    	}
    	}
    	
    	// When the copy origin is not known, it will be placed at the base point of the container
    	if (absoluteSource == null) {
    		return PositionReference.CONTAINER_TOP_LEFT;
    	}
    	
		// If the origin is a container, the relative position is kept only when pasting into a
		// container and every item fits inside it.
		if (!(absoluteSource instanceof AbstractCanvas)) {
			// When pasting from a container into the canvas the relative position is lost
			if (absoluteContainer instanceof AbstractCanvas) {
				return PositionReference.CONTAINER_TOP_LEFT;
			}
			// If the object has positions outside the container size, 
			// then its relative position is lost
			EVCPoint originalPoint = null;
			for (IItem model : models) {
				originalPoint = new EVCPoint(((GraphicalLook)model).getPosition());
				// There is a 20-pixel margin: in a container 100 wide, an item at x=85 gives 105 >
				// 100, and the whole paste falls back to the top-left mode.
				if (originalPoint.x + 20 > ((GraphicalLook)absoluteContainer).getSize().width 
						|| originalPoint.y + 20 > ((GraphicalLook)absoluteContainer).getSize().height) {
					return PositionReference.CONTAINER_TOP_LEFT;
				}
			}
		}
		else if (!(absoluteContainer instanceof AbstractCanvas)) {
			// When pasting from the canvas into a container the relative position is lost
			return PositionReference.CONTAINER_TOP_LEFT;
		}
		
		// Otherwise it will be copied in the same position you copied it
		return PositionReference.MODEL_POSITION;
    }
    /**
     * Runs the paste operation
     * @param event the event causing this paste operation
     */
    @Override
  	public void runWithEvent(Event event) {
    	// Text-like widgets paste their own clipboard content; a Combo does so only when it is not
    	// read-only. All other widgets reach the canvas paste.
    	if (event.widget instanceof StyledText) {
    		((StyledText) event.widget).paste();
    	}
    	else if (event.widget instanceof EVCStyledText) {
    		((EVCStyledText) event.widget).paste();
    	}
    	else if (event.widget instanceof Text) {
    		((Text) event.widget).paste();
    	} else if (event.widget instanceof Combo && (event.widget.getStyle() & SWT.READ_ONLY) == 0) {
    		((Combo) event.widget).paste();
    	} else if (event.widget instanceof Spinner) {
    		((Spinner) event.widget).paste();
    	} else {
			super.runWithEvent(event);
    	}
    }
        
    /** Executes the paste process */
    @Override
    public void run()
    {
        // The order matters: clear the selection, execute, select the copies, record their uuids
        // as pending names, then raise the counter so the next paste is offset.
        viewer.deselectAll();
        // The compound command is executed as one unit, so all pasted items undo together.
        Application.commandStack.execute(pasteCommand);
        selectPastedParts();
        releaseClipboardItems();
        
        ActionContext actionContext = ClipboardManager.paste();
        if (actionContext != null) {
        	actionContext.increment();
        	
        	// Show a warning to the user about clipping masks.
    		FigureStyleUtil.warnAboutClippingMasks(actionContext.getItems());
        }
        
        // The commands are built once per instance in the constructor and are dropped here.
        pasteCommand = null;
    }
  
    /**
     * Selects all pasted models
     */
    protected void selectPastedParts() {
    	
    	List<FilledOperationCommand> commandList = new ArrayList<FilledOperationCommand>();
    	if (pasteCommand == null) {
    		return;
    	}
    	if (pasteCommand instanceof CompoundCommand) {
    		commandList.addAll(pasteCommand.getCommands());
    	} else {
    		commandList.add((FilledOperationCommand) (Object) pasteCommand);
    	}
    	
    	List<EditPart> newEditParts = new ArrayList<EditPart>();
    	for (FilledOperationCommand command : commandList) {
    		if (command.getOperation() instanceof CopyOperation) {
    			// getItem() gives the copy created by the operation. Copies without a registered
    			// edit part are not selected.
    			IItem item = ((CopyOperation)command.getOperation()).getItem();
    			if (viewer.getEditPartRegistry().containsKey(item)) {
    				newEditParts.add((EditPart)viewer.getEditPartRegistry().get(item));
    			}
    		}
    	}
    	
    	// force selection
    	viewer.setSelection(new StructuredSelection(newEditParts));
    	
    	// show the last selected element
    	List<EditPart> selEditParts = viewer.getSelectedEditParts();
    	if (!selEditParts.isEmpty()) {
	        EditPart editPart = selEditParts.get(selEditParts.size() -1);
	        if (editPart.getModel() instanceof GraphicalLook) {
	            ((GraphicalLook)editPart.getModel()).getCanvasObject().firePropertyChange("refresh_scrolls", null, null); //$NON-NLS-1$
	        }
	        viewer.reveal(editPart);
	        // Focus is forced only while the control exists and is not disposed.
	        if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
	        	viewer.getControl().forceFocus();
	        }
    	}
    }
    
    /** Adds the names of the pasted items to the pending names of the clipboard. */
    protected void releaseClipboardItems() {
    	
    	List<FilledOperationCommand> commandList = new ArrayList<FilledOperationCommand>();
    	if (pasteCommand == null) {
    		return;
    	}
    	if (pasteCommand instanceof CompoundCommand) {
    		commandList.addAll(pasteCommand.getCommands());
    	} else {
    		commandList.add((FilledOperationCommand) (Object) pasteCommand);
    	}
    	
    	for (FilledOperationCommand command : commandList) {
    		if (command.getOperation() instanceof CopyOperation) {
    			// Pasted uuids become pending names, which isPasteAllowed() checks, so a later
    			// paste of the same clipboard cannot target these copies.
    			IItem model = ((CopyOperation)command.getOperation()).getItem();
    			if (model != null) {
    				ActionContext actionContext = ClipboardManager.paste();
    				if (actionContext != null) {
    					actionContext.addPendingName(model.getUuid());
    				}
    			}
    		}
    	}
    }
    
    /** Adds the names of the pasted items to the pending names of the given context. */
    protected void releaseItems(ActionContext actionContext) {
    	
    	// This works like releaseClipboardItems() but against the given context; a null context
    	// records nothing.
    	List<FilledOperationCommand> commandList = new ArrayList<FilledOperationCommand>();
    	if (pasteCommand == null) {
    		return;
    	}
    	if (pasteCommand instanceof CompoundCommand) {
    		commandList.addAll(pasteCommand.getCommands());
    	} else {
    		commandList.add((FilledOperationCommand) (Object) pasteCommand);
    	}
    	
    	for (FilledOperationCommand command : commandList) {
    		if (command.getOperation() instanceof CopyOperation) {
    			IItem model = ((CopyOperation)command.getOperation()).getItem();
    			if (model != null && actionContext != null) {
					actionContext.addPendingName(model.getUuid());
    			}
    		}
    	}
    }
    
    /**
     * This overrides without calling the superclass, so disposing changes no state.
     */
    @Override
    public void dispose()
    {
    	// do nothing
    }

	/**
	 * After detaching, run() and selectPastedParts() cannot be used, because they dereference the
	 * viewer.
	 */
	public void detachViewer() {
		this.viewer = null;
	}
}
