/*
 * Lets the user pick a new image file for the single selected image content. The file is applied
 * through a ModifyImageContentOperation executed on the application command stack. Selection
 * events from the editor's graphical viewer keep imageContent pointing at the one selected
 * ImageContent, or null, and set enablement. run filters the chosen file by extension, converts an
 * SVG to a PNG file, and proceeds only if the resulting image data loads.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.operations.actions.ModifyImageContentOperation;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class BrowseImageAction extends DisposableAction implements ISelectionChangedListener {

	public static final String actionId = "com.synezo.evc.igu.actions.image.a";
	
	private AbstractEVCGefEditor paletteEditor;
	private EditPartViewer viewer;
	Command command;
	Operation operation;
	private ImageContent imageContent;

	/**
	 * Registers for selection changes at once, so dispose is needed to detach from the viewer.
	 */
	public BrowseImageAction(AbstractEVCGefEditor paletteEditor) {
		super();
		this.paletteEditor = paletteEditor;
		this.viewer = paletteEditor.getGraphicalViewer();
		setId(actionId);
		setText(Messages2.getMessage("BrowseImageAction.1")); ////$NON-NLS-1$
		setToolTipText(Messages2.getMessage("BrowseImageAction.2")); ////$NON-NLS-1$
		viewer.addSelectionChangedListener(this);
		
	}

	/**
	 * Targets the given content directly and enables the action without waiting for a selection
	 * event.
	 */
	public BrowseImageAction(AbstractEVCGefEditor paletteEditor, ImageContent imageContent) {
		this(paletteEditor);
		this.imageContent = imageContent;
		setEnabled(true);
	}
	
	@Override
	public void run() {
		if (imageContent != null) {
			
			PFileDialog fileDialog = new PFileDialog(Application.getMainShell(), 2);
			
			// The array holds one combined filter, one slot per permitted type, and one slot for
			// SVG. With two permitted types it has four entries: combined, type 1, type 2, *.svg.
			String[] filterExtensions = new String[EVCImage.getPermittedTypes().length + 2];
			filterExtensions[0] = EVCImage.getPermittedTypesAsString();
			filterExtensions[0] += ";*.svg";
			for (int i = 1; i < filterExtensions.length-1; i++) {
				filterExtensions[i] = "*" + EVCImage.getPermittedTypes()[i-1];
			}
			filterExtensions[filterExtensions.length-1] = "*.svg";
			
			fileDialog.setFilterExtensions(filterExtensions);
			// A null path is treated as a dismissed dialog, and nothing happens.
			String path = fileDialog.open();

			if (path != null) {

				if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")) {
					CreateImageOptionsDialog options = new CreateImageOptionsDialog(Application.getMainShell());
					int result = options.openDialog();

					// Any result other than OK cancels the whole change.
					if (result != Dialog.OK)
						return;
				}
				
				// Compares the path as chosen, before any SVG conversion, so picking the current
				// image again changes nothing.
				if (imageContent.getEVCImage() != null && path.equals(imageContent.getEVCImage().getPath()))
					return;

				boolean allowed = false;
				// Each filter loses its first character before the suffix test, so *.svg checks
				// for .svg. Only the path is lowercased.
				String[] filters = filterExtensions[0].split(";");
				for (int i = 0; i < filters.length && !allowed; i++) {
					String ext = filters[i].substring(1);
					allowed |= path.toLowerCase().endsWith(ext);
				}

				boolean isSvg = false;
				String svgPath = null;
				if (path.toLowerCase().endsWith(".svg")) {
					isSvg = true;
					svgPath = path;
					// API width and height are cast to int, dropping fractions (120.7 becomes
					// 120). From here on, path names the transcoded PNG.
					path = FigureStyleUtil.transcodeSvgToPngPath(svgPath,
							(int) imageContent.getApiWidth(), (int) imageContent.getApiHeight(),
							imageContent.getLookNFeel().getSVGBackgroundStyle(), false);
					
					// After the warning, path stays null, so the check below skips the change.
					if(path == null) {
						new MessageDialog2(Display.getDefault().getActiveShell(),
			    				Messages2.getMessage("SVGImage.errorTitle"),
			    				DialogType.WARNING,
			    				Messages2.getMessage("SVGImage.errorMessage"),
			    				new String[]{"Ok"},
			    				0, 0).openDialog();
					}
					
				}
				
				if (allowed && path != null) {

					// The change is applied only when the file's image data loads.
					if(FigureStyleUtil.loadImageData(path) != null){
						final ModifyImageContentOperation op = new ModifyImageContentOperation(this.imageContent);
						List<OperationParameter> parameterList = op.getParametersToShow();
						parameterList.get(0).setValue((isSvg ? new File(path) : new File(path)));
						// Parameter 7 is set only when the createLocalImage preference is off.
						// Parameter 8 keeps the original SVG file, while parameter 0 holds the
						// PNG.
						if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage"))
							parameterList.get(7).setValue(Boolean.valueOf(true));
						if (isSvg)
							parameterList.get(8).setValue(new File(svgPath));
						command = new FilledOperationCommand(op,parameterList);
						Application.commandStack.execute(command);
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		this.viewer.removeSelectionChangedListener(this);
		this.viewer = null;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		
		//Reset the action state
		operation = null;
		
		//Selection
		ArrayList<EditPart> selectionList = new ArrayList<EditPart>();
		selectionList.addAll(this.viewer.getSelectedEditParts());
		List<EditPart> visualParts = EditPartGroupUtils.resolveSelection(selectionList);
		
		// Anything other than exactly one resolved part whose model is an ImageContent disables
		// the action and drops the target.
		if (visualParts.size() != 1 || !(visualParts.get(0).getModel() instanceof ImageContent)) {
			this.imageContent = null;
			setEnabled(false);
			return;
		}
		
		this.imageContent = (ImageContent) visualParts.get(0).getModel();
		setEnabled(true);
	}
}
