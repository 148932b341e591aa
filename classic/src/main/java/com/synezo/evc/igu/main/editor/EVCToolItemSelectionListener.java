package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

/**
 * An instatiation of EVCToolItem attached to a particular editorViewer.
 * This is needed so that the toolbar buttons will be able to know the associated
 * existing viewer and (in this case) do operationsafter receiving selection events
 * from the associated viewer.
 */
public class EVCToolItemSelectionListener extends EVCToolItem implements ISelectionChangedListener {
	
	/**
	 * The associated viewer.
	 */
	protected EditPartViewer viewer;
	
	/**
	 * Operations bundle.
	 */
	ResourceBundle operationsBundle;
	
	/**
	 * For localization of exceptions messages.
	 */
	private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
	
	/**
	 * The viewer may be null. In that case no selection listener is added and the button stays
	 * disabled.
	 */
	public EVCToolItemSelectionListener(ToolBar parent, int style, String text, String tooltip,
			Image defaultImage, Image disabledImage,
			Action action, EditPartViewer viewer) {
		
		super(parent,style,text,tooltip,defaultImage,action);
		this.viewer = viewer;
		setDisabledImage(disabledImage);

		// button starts off disabled
		setEnabled(false);
		
		// connect to the viewer when I come alive
		if (viewer != null)
			viewer.addSelectionChangedListener(this);	
		
		operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		// The button is enabled when any selected ModelEditPart has an operation of type 8 in the
		// "_layouttools" set. An empty selection disables it.
		List selectedParts = viewer.getSelectedEditParts();
		
		boolean showComponent = false;
		
		Iterator it = selectedParts.iterator();
		while (it.hasNext()){
			EditPart part = (EditPart) it.next();
			
			// Defaults to an empty list, so parts that are not ModelEditParts, or a failed lookup,
			// contribute nothing.
			List operations = new Vector();
			if (part instanceof ModelEditPart) {
				//get operations for this element
				try {
					operations = OperationFactory.getOperations(((ModelEditPart)part).getAbstractModel(),"_layouttools");
				} catch (Exception e) {
					// A failure is reported, logged and closes the workbench. The loop then
					// continues with the empty list.
					ErrorReporter.reportFatalError(e);
					GefUtilities.prototyperLogger.error(this,e);
					PlatformUI.getWorkbench().close();
					
				}
				
				// enabled when any operation of the selection has type 8
				Iterator it3 = operations.iterator();
				while (it3.hasNext()) {
					Operation o = (Operation)it3.next();
					
					if (o.getType() == 8) {
						showComponent = true;
						break;
					}
				}
				
				// Stops scanning the remaining parts once one qualifying operation is found.
				if (showComponent) {
					break;
				}
			}		
		}
		
		
		setEnabled(showComponent);
	}
	
	protected void runAction() {
		// call the method that is actually related to this ToolItem
		super.runAction();
	}
	
	

}
