/*
 * Dialog for picking one of the styles of an attribute's type, with a button group on the left, a
 * separator, and an image preview on the right. The type is resolved from the descriptor's
 * translated description each time it is needed, both when the dialog is built and in
 * getSelectedStyle. Style labels and preview images are read from the MainWindow bundle by style
 * id, and the preview listens to the button group for changes.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.gui.ButtonGroupComposite;
import com.synezo.evc.gui.ImagePreviewComposite;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * El dialogo que se encarga de seleccionar el estilo de un atributo
 *
 */
public class StylePickerDialog extends SeparatedTitleDialog {

	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.yk";
	
	private ActionDescriptor descriptor;
	private ButtonGroupComposite styleCombo;
	
	ResourceBundle mainWindowBundle;
	ResourceBundle operationsBundle;

	/**
	 * descriptor needs name, description and style. The description (the type's translated name)
	 * is resolved through StyleUtils each time it is used.
	 */
	public StylePickerDialog(Shell parentShell, ActionDescriptor descriptor) {
		super(parentShell, SWT.CLOSE);
		this.descriptor = descriptor;
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		// The title reads as the bundle's attribute label, then " : ", then descriptor.name.
		this.setTitle(new StringBuilder()
			.append(mainWindowBundle.getString("attribute"))
				.append(" : ")
			.append(descriptor.name).toString());
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		final PComposite area = super.createDialogArea(parent);
		GridLayout mainGl = (GridLayout) area.getLayout();
		mainGl.marginLeft=15;
		mainGl.marginRight=15;
		mainGl.marginTop=10;
		final PComposite comp = new PComposite(area, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Three columns hold the button group, a 1-pixel separator and the preview; only the
		// preview grabs extra width.
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth=0;
		gl.marginHeight=0;
		gl.horizontalSpacing=30;
		comp.setLayout(gl);

		// combo box con los diferentes estilos
		PComposite buttonArea = new PComposite(comp,SWT.NONE);
		buttonArea.setLayout(new FillLayout());
		buttonArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true));
		
		// sep
		PComposite sep = new PComposite(comp,SWT.NONE);
		sep.setBackground(ThemeResources.separatorColor);
		GridData sepGD = new GridData(GridData.FILL, GridData.FILL, false, true);
		sepGD.widthHint=1;
		sep.setLayoutData(sepGD);
				
		// creamos los objecto para pasarlos al combo
		HashMap<String,String> labels=new HashMap<String,String>();
		final HashMap<String,Image> icons=new HashMap<String,Image>();
		// Both maps are keyed by style id. Each label comes from key style.<id>, and each image
		// from getStyleImage with <type name>.<id>, so a type named Text with style bold reads
		// styleImage.Text.bold. A missing key makes getString throw.
		AttributeType at = StyleUtils.getTypeFromTranslatedName(descriptor.description);
		Style s;
		Iterator it = at.getStyles().iterator();
		
		while (it.hasNext()){
			s = (Style)it.next();
			labels.put(s.getId(), mainWindowBundle.getString("style."+s.getId()));
			icons.put(s.getId(), 
					getStyleImage(
							new StringBuilder()
									.append(at.getName())
									.append(".")
									.append(s.getId())
									.toString()));
		}
		
		styleCombo = new ButtonGroupComposite(buttonArea, SWT.NONE, mainWindowBundle.getString("selectStyle"), labels, true);
		
		// zona de la muestra
		PComposite imagePanel = new PComposite(comp, SWT.NONE);
		imagePanel.setLayout(new FillLayout());
		imagePanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		ImagePreviewComposite previewPanel = new ImagePreviewComposite(imagePanel, SWT.NONE, icons, mainWindowBundle.getString("styleExampleText"));
		// The preview is registered before the preselection below, so any change notice that
		// selectKey raises already reaches it.
		styleCombo.setChangeListener(previewPanel);

		styleCombo.selectKey(descriptor.style.getId());
		
		return area;
	}
	
	/**
	 * Valid only after createDialogArea has built styleCombo. Compares the selected key with the
	 * type's style ids, ignoring case, and returns null when none matches.
	 */
	public Style getSelectedStyle() {
		AttributeType at = StyleUtils.getTypeFromTranslatedName(descriptor.description);
		Iterator it = at.getStyles().iterator();
		Style s;
		while (it.hasNext()){
			s = (Style)it.next();
			if (styleCombo.getSelectedKey().equalsIgnoreCase(s.getId()))
				return s;
		}
		return null;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600,370);
	}
	
	/**
	 * attName has the form <type>.<id>; the bundle supplies the image file name, which is then
	 * resolved under ThemeResources.dialogsDir.
	 */
	private Image getStyleImage(String attName){
		String imaName = mainWindowBundle.getString("styleImage."+attName);
	    ImageDescriptor id=EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+imaName);
        Image res = ResourceManager.a(id);
		return res;
	}
	
}
