/*
 * A title-area dialog in which the user picks one screen to export and a .vpa file path to export
 * it to. createDialogArea sorts the screens with a BeanComparer on nameToLowerCase and fills a
 * read-only combo and a parallel Vector in the same order, so a combo index equals a list index;
 * it also shows the first screen in a preview panel. Helper listeners reach the combo, the list
 * and the file dialog through static accessors. okPressed keeps the dialog open with an error
 * until a path and a selection exist and the path ends in .vpa; getSelectedScreen and getFilePath
 * then return the choice.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.widgets.ScreenPanel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ScreenExportDialog extends TitleAreaDialog {

	/**
	 * createDialogArea sorts the caller's list in place, so the caller sees the sorted order too.
	 */
	private List<Screen> screens;
	/** The path of the selected file. */
	String filePath;
	/** The combo that shows the available screens. */
	private Combo screenCombo;
	/** The index of the last screen selected. */
	private int selectedIndex;
	/** The list of the screens currently available for selection. */
	private Vector<Screen> screenList;
	/** The widget which previews the selected screen. */
	ScreenPanel previewWidget;
	/** The text field that shows the path of selected file. */
	private Text filePathText;
	/** The bundle for getting operations and options names. */
	private ResourceBundle operationsBundle;
	/** Contains the bundle for getting all the texts related to error messages. */
	private ResourceBundle errorBundle;
	/** Contains the bundle for getting the format and description of the parameters. */
	private ResourceBundle parametersBundle;

	
	/**
	 * Instantiates a new export screen dialog.
	 * 
	 * @param shell
	 *            the parent shell of the dialog
	 *            
	 * @param scr
	 * 				the screens that can be exported
	 */
	public ScreenExportDialog(Shell shell, List<Screen> scr) {
		
		super(shell);
		this.screens=scr;
		// All three bundles are loaded for the current SXDLocale at construction. A missing bundle
		// makes getBundle throw MissingResourceException.
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		errorBundle=ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		setTitle(operationsBundle.getString("exportPage"));
		setMessage(operationsBundle.getString("exportPageDes"));
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"exportProject.gif")));

		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
		// On Mac the platform background is kept; elsewhere controls get the button-face colour.
		if (!GefResources.isMacPlatform) group.setBackground(GefResources.BUTTON_FACE);
		GridLayout layout = new GridLayout();
		// Three columns: a label followed by the combo spanning two columns, then a label, the
		// path text and the browse button, then the preview spanning all three.
		layout.numColumns = 3;
		group.setLayout(layout);

		Label zoomMessageLabel = new Label(group, SWT.NONE);
		zoomMessageLabel.setText(parametersBundle.getString("choosePage"));
		GridData g2 = new GridData(GridData.BEGINNING, GridData.CENTER, false,
				false);
		g2.widthHint = 110;
		zoomMessageLabel.setLayoutData(g2);
		if (!GefResources.isMacPlatform) zoomMessageLabel.setBackground(GefResources.BUTTON_FACE);
		
		GridData g1 = new GridData();
		g1.grabExcessHorizontalSpace = false;
		screenCombo= new Combo(group, SWT.READ_ONLY);
		GridData gr2 = new GridData(SWT.FILL, GridData.CENTER,false, false);
		gr2.grabExcessHorizontalSpace =true;

		gr2.horizontalSpan = 2;
		screenCombo.setLayoutData(gr2);
		
		// screenList mirrors the combo's items in the same order. getSelectedScreen relies on this
		// to map a combo index to a Screen.
		screenList= new Vector<Screen>(); 
		screens=sortByName(screens,Screen.class);
		for (Screen s : screens) {
			screenCombo.add(s.getName());
			screenList.add(s);
		}
		
		// At least one screen is required: with an empty list nothing is selected, and
		// screenList.get(0) below throws.
		screenCombo.select(0);
		// The listener is added after the initial select, so that selection cannot reach it.
		screenCombo.addModifyListener(new ScreenModifyListener(this));

		
		Label zoomLevelLabel = new Label(group, SWT.NONE);
		zoomLevelLabel.setText(parametersBundle.getString("exportTemplateFile"));
		GridData g = new GridData(GridData.BEGINNING, GridData.CENTER, false,
				false);
		g.widthHint = 100;
		zoomLevelLabel.setLayoutData(g);
		if (!GefResources.isMacPlatform) zoomLevelLabel.setBackground(GefResources.BUTTON_FACE);
		
		g1 = new GridData();
		g1.grabExcessHorizontalSpace = false;
		
		filePathText = new Text(group, SWT.BORDER);
		GridData gr = new GridData();
		gr.horizontalAlignment = SWT.FILL;
		gr.horizontalSpan = 1;
		gr.grabExcessHorizontalSpace = true;
		filePathText.setLayoutData(gr);
		if (!GefResources.isMacPlatform) filePathText.setBackground(GefResources.BUTTON_FACE);
		// The path can only change through the browse button's file dialog.
		filePathText.setEditable(false);

		Button buildExpression = new Button(group, SWT.NONE);
		buildExpression.setText("...");
		buildExpression.setBackground(GefResources.BUTTON_FACE);
		buildExpression.addSelectionListener(new ToolPanelSelectionAdapter(this));
		

		
		GridData gc = new GridData();
		gc.grabExcessVerticalSpace = true;
		gc.horizontalAlignment = SWT.FILL;
		gc.verticalAlignment = SWT.FILL;
		gc.grabExcessHorizontalSpace = true;
		gc.horizontalSpan = 3;
		
		Composite previewComp=new Composite(group,SWT.NONE);
		GridLayout layout2=new GridLayout();
		layout2.marginWidth=0;
		previewComp.setLayout(layout2);
		previewComp.setLayoutData(gc);
		
		if (!GefResources.isMacPlatform) previewComp.setBackground(GefResources.BUTTON_FACE);
		
		// The preview gets the whole list but starts on the first sorted screen.
		previewWidget=new ScreenPanel(previewComp, SWT.NONE,screenList);
		GridData gp = new GridData();
		gp.grabExcessHorizontalSpace = true;
		gp.horizontalAlignment = SWT.FILL;
		gp.verticalAlignment = SWT.FILL;
		gp.grabExcessVerticalSpace = true;
		previewWidget.setLayoutData(gp);
		if (!GefResources.isMacPlatform) previewWidget.setBackground(GefResources.BUTTON_FACE);
		
		
		previewWidget.setScreen(screenList.get(0));
		
		return group;

	}
	
	
	@Override

    protected Point getInitialSize() {

		// Fixed initial size of 746 by 600 pixels.
		return new Point(746,600);
		
    }
	
	
		

	@Override
	protected void okPressed() {
		// selectedIndex is captured only here. For example, a null path gives badParameters, a
		// path ending in .VPA or .txt gives invalidFileExtension because endsWith is
		// case-sensitive, and a path ending in .vpa closes the dialog.
		selectedIndex=screenCombo.getSelectionIndex();
		if (filePath == null || selectedIndex==-1) {
			setErrorMessage(errorBundle.getString("badParameters"));
		} else if (!filePath.endsWith(".vpa")) {
			setErrorMessage(errorBundle.getString("invalidFileExtension"));
		} else {
			super.okPressed();
		}
	}
	
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		
	}

	/**
	 * Opens the save file dialog and shows the chosen path.
	 */
	private void openFileDialog() {
		
		// A save dialog; setOverwrite(true) asks the user to confirm before an existing file is
		// chosen.
		FileDialog fileDialog = new FileDialog(getShell(), SWT.APPLICATION_MODAL | SWT.SAVE );
		String[] filterExt = { "*.vpa" };
		fileDialog.setText(operationsBundle.getString("exportPage"));
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setOverwrite(true);
		// Cancelling sets filePath to null, discarding any earlier choice, while the text field
		// keeps showing the old path.
		filePath = fileDialog.open();
		if (filePath != null) {
			// on Mac the extension is appended when missing
			if (GefResources.isMacPlatform && !filePath.endsWith(".vpa")) {
				filePath +=".vpa";
			}
			filePathText.setText(filePath);
		}

	}
	
	/**
	 * Returns the screen selected by the user.
	 * 
	 * @return The screen selected by the user.
	 */
	public Screen getSelectedScreen() {
		// Uses the index captured in okPressed. Before OK it is 0, which is the first sorted
		// screen.
		return screenList.get(selectedIndex);
	}
	
	/**
	 * Returns the file path (including the output path)
	 * 
	 * @return The file path
	 */
	public String getFilePath() {
		return filePath;
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButton(parent,
				IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		super.createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		parent.setBackground(GefResources.BUTTON_FACE);
		
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		
		Control c= super.createButtonBar(parent);
		c.setBackground(GefResources.BUTTON_FACE);
		return c;
	}
	
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(operationsBundle.getString("exportPage"));
	}
	
	
	
	/**
	 * Sorts objList in place by the nameToLowerCase property of the given bean class and returns
	 * the same list.
	 */
	private List sortByName(List objList,Class bean){
	
		BeanComparer comparer=new BeanComparer();
		comparer.setBeanName(bean.getName());
		comparer.setFieldName("nameToLowerCase");
		Collections.sort(objList, comparer);
		return objList;
	}
	
	@Override
	public boolean close() {
		
		// The preview panel is disposed before the dialog closes its shell.
		previewWidget.dispose();
		return super.close();
	}
	
	/**
	 * These package-level accessors let the helper listener classes reach the private combo, the
	 * screen list and the file dialog.
	 */
	static Combo getScreenCombo(ScreenExportDialog dialog) {
		return dialog.screenCombo;
	}
	
	static Vector getScreenList(ScreenExportDialog dialog) {
		return dialog.screenList;
	}
	
	static void callOpenFileDialog(ScreenExportDialog dialog) {
		dialog.openFileDialog();
	}

}
