/*
 * Stand-in for the GMF runtime's EnhancedPrintActionHelper: prints the diagram of a diagram editor on the
 * printer the user picks.
 */
package org.eclipse.gmf.runtime.diagram.ui.printing.render.actions;

import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Prints with a plain SWT print dialog and always fits the diagram on a single page, whereas the
 * GMF helper offers scaling and page options in its own print dialog.
 */
public class EnhancedPrintActionHelper {

	public void doPrint(IWorkbenchPart part) {
		GraphicalViewer viewer = part.getAdapter(GraphicalViewer.class);
		if (viewer == null || viewer.getControl() == null) {
			return;
		}
		PrinterData data = new PrintDialog(viewer.getControl().getShell()).open();
		if (data == null) {
			return;
		}
		Printer printer = new Printer(data);
		try {
			LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
			PrintFigureOperation operation = new PrintFigureOperation(printer, layers.getLayer(LayerConstants.PRINTABLE_LAYERS));
			operation.setPrintMode(PrintFigureOperation.FIT_PAGE);
			operation.run(part.getTitle());
		} finally {
			printer.dispose();
		}
	}
}
