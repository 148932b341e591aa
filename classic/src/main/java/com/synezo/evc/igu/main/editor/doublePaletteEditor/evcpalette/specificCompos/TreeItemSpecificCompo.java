/*
 * Shows the properties panel for a tree node, with ID, value text, tooltip, expand and collapse
 * icon choosers, and a hide check box. populate copies the node's name and its icons' original
 * names into fields, fills the widgets, and then lets the superclass set the ID, tooltip and hide
 * state. getParameters turns those fields into three operation parameters: the name, then an
 * expand-icon File and a collapse-icon File. The package-private static accessors at the end let
 * classes in this package read and change the fields after the panel is built. createLayout must
 * run before populate, because populate writes into the choosers and the value text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.igu.swtwidgets.ImageChooserComposite;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class TreeItemSpecificCompo extends AbstractSpecificPropertiesCompo {
	private EVCImage expandIcon;
	private EVCImage collapseIcon;
	/**
	 * Source of the values sent by getParameters; populate resets them from the node, and the
	 * static setters below can replace them after an edit.
	 */
	private String nodeName;
	private String expandPath;
	private String collapsePath;
	/** the text holding the node name */
	private PText valueText;
	
	private ImageChooserComposite expandChooser;
	private ImageChooserComposite collapseChooser;
	
	/**
	 * Holds the hide button, because getContentComposite is overridden to return this composite
	 * instead of the panel itself.
	 */
	private PComposite contentComposite;
	
	private static final int NODE_LIMIT = 20;
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ze" ; //$NON-NLS-1$
	
	/**
	 * Creates a <code>TreeItemSpecificCompo</code> instance.
	 *  
	 * @param parent the parent composite
	 */
	public TreeItemSpecificCompo(PComposite parent) {
		// The superclass constructor sets a one-column layout, and createLayout replaces it with
		// the two-column grid below.
		super(parent);
		createLayout();
	}

	/** 
	 * Creates the widgets of this composite.
	 */
	@Override
	protected void createLayout(){
		
		// Two columns, one label and one widget per row; createIdField and createTooltipField add
		// to getParentComposite, which is this panel, so each fills one row.
		GridLayout glayout = new GridLayout(2, false);
		glayout.marginWidth = 0;
		glayout.marginHeight = 0;
		glayout.horizontalSpacing = 5;
		
		// XXX - Grid layout spacing on Mac platforms
		if (GefUtilities.carbonPlatform) {
			glayout.verticalSpacing = 0;
		}
		
		setLayout(glayout);

		
		/* Field 1: ID */
		createIdField();
		
		/* Field 2: Name */
		PLabel l1 = new PLabel(this);
		l1.setText("Value"); //$NON-NLS-1$
		GridData data = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		l1.setLayoutData(data);
		
		valueText = new PText(this, SWT.LEFT);
		valueText.setLayoutData(new GridData(SWT.FILL, 
											GridData.CENTER, 
											true, 
											false));
		((GridData) valueText.getLayoutData()).widthHint = 100;
		valueText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.text"); //$NON-NLS-1$ //$NON-NLS-2$

		// Edits to the value are committed on focus loss or on Enter, through listeners that are
		// given this panel.
		valueText.addFocusListener(new TextFocusCommitListener(this));
		valueText.addKeyListener(new EnterKeyCommitListener(this));
		
		/* Field 3: Tooltip */
		createTooltipField();

		
		PComposite fillComposite2 = new PComposite(this);
		// Spans both outer columns and holds a three-column grid: label, separator line, chooser.
		data = new GridData(SWT.FILL,
				SWT.FILL,
				true,
				false);
		data.horizontalSpan = 2;
		
		fillComposite2.setLayoutData(data);		
		glayout = new GridLayout(3, false);
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 10;
		glayout.verticalSpacing = 5;
		fillComposite2.setLayout(glayout);
		



		/* Field 4: expandIcon */
		PLabel l2 = new PLabel(fillComposite2);
		l2.setText("Expand"); //$NON-NLS-1$
		l2.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		
		/* Separator between two columns */
		PComposite space = new PComposite(fillComposite2);
		space.setBackground(ThemeResources.colorHex313334);
		// With widthHint 1 and verticalSpan 2, the separator is a one-pixel line beside both icon
		// rows. This puts the Collapse label in column 1 of the second row and its chooser in
		// column 3.
		space.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) space.getLayoutData()).widthHint = 1;
		((GridData) space.getLayoutData()).verticalSpan = 2;
		
		/* Field 4 continue: expandIcon */
		createExpandChooser(fillComposite2);

		
		/* Field 5: collapseIcon */
		PLabel l = new PLabel(fillComposite2);
		l.setText("Collapse"); //$NON-NLS-1$
		l.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		/* Field 5 continue: collapseIcon */
		createCollapseChooser(fillComposite2);
		
		/* Content composite */
		contentComposite = new PComposite(this);
		// Spans both columns and uses a single-column, margin-free layout for the hide button.
		data = new GridData(SWT.FILL, 
					GridData.CENTER, 
					false, 
					false);
		data.horizontalSpan = 2;
		
		contentComposite.setLayoutData(data);		
		
		glayout = new GridLayout();
		glayout.marginWidth = 0;
		glayout.marginHeight = 0;
		contentComposite.setLayout(glayout);
		
		/* Hide button */
		createHideButton();		
	}
	

	private void createExpandChooser(PComposite fillComposite) {
		expandChooser = new ImageChooserComposite(fillComposite);
		expandChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		expandChooser.addListener(new TextValueChangeListener(this));
	}

	private void createCollapseChooser(PComposite fillComposite) {
		collapseChooser = new ImageChooserComposite(fillComposite);
		collapseChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		collapseChooser.addListener(new NameTextListener(this));		
	}

	/** 
	 * @inheritDoc
	 */
	@Override
	public List<OperationParameter> getParameters() {
		
		/* Node name, expand icon and collapse icon parameters */
		List<OperationParameter> ret = new ArrayList<OperationParameter>(3);
		
		// The first parameter carries nodeName as its value.
		OperationParameter nodeNumber = new OperationParameter();
		nodeNumber.setValue((Object) nodeName);
		ret.add(nodeNumber);
		
		OperationParameter expandIconParam = new OperationParameter();
		// expandPath holds the icon's original name, not its display path. It is null when the
		// node has no expand icon, and the parameter value is then null.
		File is = null;
		if(expandPath != null) {
			is = new File(expandPath);
		}
		expandIconParam.setValue(is);
		ret.add(expandIconParam);
		
		OperationParameter collapseIconParam = new OperationParameter();
		// Built the same way as the expand parameter. For example, a node without a collapse icon
		// leaves collapsePath null, so the value is null.
		File collapseFile = null;
		if(collapsePath != null) {
			collapseFile = new File(collapsePath);
		}
		collapseIconParam.setValue(collapseFile);
		collapseIconParam.setText(""); //$NON-NLS-1$
		ret.add(collapseIconParam);
		
		return ret;
	}
	
	/** 
	 * @inheritDoc
	 * @return the operation type.
	 */
	@Override
	protected int getOperationType(){
		// getEditPartOperation returns the look's operation whose type equals this value; this
		// replaces the base default of 32.
		return 2;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void populate(GraphicalLook group) {
		// Assumes the look is a NodeTree; any other type throws ClassCastException here.
		NodeTree nodeTree = (NodeTree) group;
		nodeName = nodeTree.getName();
		// Cleared first so that a node without icons does not keep the previous node's paths.
		collapsePath = null;
		expandPath = null;
		this.expandIcon = nodeTree.getEvcExpandableIcon();
		this.collapseIcon = nodeTree.getEvcCollapsableIcon();

		// The field takes getNameOriginal while the chooser shows getPath; with no icon, the
		// chooser is cleared instead.
		if (nodeTree.getEvcExpandableIcon() != null) {
			expandPath = nodeTree.getEvcExpandableIcon().getNameOriginal();
			expandChooser.setImagePath(nodeTree.getEvcExpandableIcon().getPath());
		} else {
			expandChooser.setImagePath(""); //$NON-NLS-1$
		}

		if (nodeTree.getEvcCollapsableIcon() != null) {
			collapsePath = nodeTree.getEvcCollapsableIcon().getNameOriginal();
			collapseChooser.setImagePath(nodeTree.getEvcCollapsableIcon().getPath());
		} else {
			collapseChooser.setImagePath(""); //$NON-NLS-1$
		}
		
		valueText.setText(nodeName);
		
		// Called last: the superclass stores the look, sets the hide check box from isHidden, and
		// fills the ID and tooltip texts.
		super.populate(group);
		
	}

	@Override
	protected PComposite getContentComposite() {
		// createHideButton in the superclass builds the button inside this composite.
		return contentComposite;
	}

	/**
	 * Package-private static accessors that give same-package classes access to this panel's
	 * private fields.
	 */
	static PText getValueText(TreeItemSpecificCompo tree) {
		return tree.valueText;
	}

	static String getNodeName(TreeItemSpecificCompo tree) {
		return tree.nodeName;
	}

	static void setNodeName(TreeItemSpecificCompo tree, String nodeName) {
		tree.nodeName = nodeName;
	}

	static void setExpandPath(TreeItemSpecificCompo tree, String expandPath) {
		tree.expandPath = expandPath;
	}

	static String getExpandPath(TreeItemSpecificCompo tree) {
		return tree.expandPath;
	}


	static void setCollapsePath(TreeItemSpecificCompo tree, String collapsePath) {
		tree.collapsePath = collapsePath;
	}


	static String getCollapsePath(TreeItemSpecificCompo tree) {
		return tree.collapsePath;
	}

}
