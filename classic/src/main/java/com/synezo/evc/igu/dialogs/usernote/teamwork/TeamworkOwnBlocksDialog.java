/*
 * Warns the user with an icon and intro text and lists the given unit references below it in a
 * block table, under caller-supplied button labels. The grid has two columns: the icon and the
 * intro label share the first row, and the table area spans both columns. Each button is created
 * only when its label is non-null. The neutral button closes the dialog with return code 15.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.teamwork.model.UnitReference;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class TeamworkOwnBlocksDialog extends PTitleAreaDialog {
	private List<UnitReference> blocks;
	
	private String title;
	private String okLabel;
	private String neutralLabel;
	private String cancelLabel;
	
	ResourceBundle bundle = 
			ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	private TeamworkBlocksComposite blockList;
	private List<UnitReference> selectedBlocks; 

	/**
	 * The blocks are copied into a new list, and createDialogArea hands that copy to setBlocks.
	 */
	public TeamworkOwnBlocksDialog(Shell parent, List<UnitReference> blocks, 
			String title, String okLabel, String neutralLabel, String cancelLabel) {
		super(parent, 1088);
		this.blocks = new ArrayList<UnitReference>();
		this.blocks.addAll(blocks);
		this.title = title;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		this.neutralLabel = neutralLabel;
	}
	
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(title);
	}
	
	public PComposite createDialogArea(PComposite parent) {
		PComposite dialog = super.createDialogArea(parent);
		
		GridLayout layout = (GridLayout) dialog.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 10;
		layout.verticalSpacing = 15;
		layout.numColumns = 2;
		
		PLabel icon = new PLabel(dialog, 0);
		icon.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"pcontrols"+File.separator+"pdialog"+File.separator+"warning.png")));
		GridData imageData = new GridData();
		imageData.verticalAlignment = GridData.BEGINNING;
		icon.setLayoutData(imageData);
		
		PLabel introLabel = new PLabel(dialog, SWT.WRAP);
		introLabel.setText(Messages2.getMessage("TeamworkOwnBlocksDialog.intro"));
		introLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		// A margin-free wrapper spans both grid columns, so the block table fills the full width
		// and the remaining height.
		PComposite tableArea = new PComposite(dialog, SWT.NONE);
		GridLayout tableLayout = new GridLayout();
		tableLayout.marginWidth = 0;
		tableLayout.marginHeight = 0;
		tableArea.setLayout(tableLayout);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.horizontalSpan = 2;
		tableArea.setLayoutData(tableData);
		
		blockList = new TeamworkBlocksComposite(tableArea, SWT.NONE, false);
		blockList.setBlocks(blocks);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		blockList.setLayoutData(listData);
		
		return dialog;
	}

	/**
	 * Ids 0 and 1 take the ok and cancel labels and id 15 takes the neutral one. Only the ok
	 * button is made the default, so passing null for all three labels leaves the button bar
	 * empty.
	 */
	public void createButtonsForButtonArea(PComposite parent) {
		if (okLabel!=null) {
			createButton(parent, 0, okLabel, true);
		}
		if (neutralLabel!=null) {
			createButton(parent, 15, neutralLabel, false);
		}
		if (cancelLabel!=null) {
			createButton(parent, 1, cancelLabel, false);
		}
		parent.setBackground(GefUtilities.greyPale);
	}
	

	/**
	 * A fixed 400 by 450 start size, and unlike the other two dialogs no minimum size is set.
	 */
	protected Point getInitialSize() {
		return new Point(400, 450);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// The base handling runs first for every id, including 15.
		super.buttonPressed(buttonId);
		// the neutral button (id 15) closes the dialog returning its own id
		if (15==buttonId) {
			this.setReturnCode(15);
			close();
		}
	}
	

	public List<UnitReference> getSelectedBlocks() {
		return selectedBlocks;
	}
}
