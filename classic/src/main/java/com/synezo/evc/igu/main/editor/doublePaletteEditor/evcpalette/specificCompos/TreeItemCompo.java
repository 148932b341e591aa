/*
 * Edits the properties of a tree node look. It offers a text field for the node's name and, for
 * each of the expand and collapse icons, either an add link or a panel with the scaled icon and
 * browse and clear buttons. The constructor copies the name and icon names from the NodeTree
 * before laying out. updateLook later re-reads them, switches each icon between link and panel,
 * and reloads the label images. Listeners in the same package change the state through the static
 * accessors at the end, and getParameters turns the current name and icon names into three
 * operation parameters.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Component for EVC tree
 *
 */
public class TreeItemCompo extends AbstractPropertiesCompo {

    /** name of the node */
    private String nodeName;
    /** expand icon name */
    private String expandIconName;
    /** collapse icon name */
    private String collapseIconName;

    /** text field for the name */
    private Text valueText;
    /** expand icon label */
    private Label expandIconLabel;
    /** collapse icon label */
    private Label collapseIconLabel;

    /** reference to the graphical look */
    private NodeTree tree;

    /** link to add an expand icon for the node */
    private Link addExpandLink;

    /** link to add an collapse icon for the node */
    private Link addCollapseLink;

    /** group containing expand icon information */
    private Composite expandPanel;

    /** group containing collapse icon information */
    private Composite collapsePanel;


    /** contents area */
    private Composite contentArea;

    /** maximum icon size */
    private static final int MAX_ICON_SIZE = 20;

    /** icon for browsing images */
    private static final Image BROWSE_ICON = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "closedFolder.gif"));

    /** icon for cleaning images */
    private static final Image CLEAR_ICON = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "del.gif"));

    /** class name */
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.qe";


    /**
     * Constructor
     *
     * @param parent parent
     * @param style style
     */
    public TreeItemCompo (Composite parent, int style, GraphicalLook graphLook) {
        // The graphLook passed in must be a NodeTree, or the cast below throws ClassCastException.
        super (parent, style, graphLook);

        tree = (NodeTree) graphLook ;
        nodeName = tree.getName();

        collapseIconName = null ;
        expandIconName = null ;

        // The icon names must be set before layoutContent runs, because the section builders use
        // them as tool tips on the icon labels.
        if (tree.getEvcExpandableIcon() != null) {
            expandIconName = tree.getEvcExpandableIcon().getNameOriginal() ;
        }

        if (tree.getEvcCollapsableIcon() != null) {
            collapseIconName = tree.getEvcCollapsableIcon().getNameOriginal();
        }

        layoutContent() ;
    }



    /**
     * Builds a two-column grid with the id field, the Value label and name text, and the tooltip
     * field. Below these come two rows spanning both columns: one holds the expand and collapse
     * sections, the other holds contentArea. It ends with updateLook, so the link/panel modes and
     * the icon images match the current look.
     */
    @Override
    protected void layoutContent () {
        //GridLayout
        GridLayout layout = new GridLayout (2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        // On Carbon the vertical spacing is removed; on other platforms GridLayout keeps its
        // default spacing.
        if (GefResources.isCarbon ){
            layout.verticalSpacing = 0;
        }
        setLayout (layout);

        addIdField () ;

        //name
        Label nameLabel = new Label (this, SWT.LEFT);
        nameLabel.setText ("Value");
        nameLabel.setLayoutData (new GridData (SWT.BEGINNING, GridData.CENTER, false, false));
        valueText = new Text (this, SWT.LEFT | SWT.BORDER);
        valueText.setLayoutData (new GridData (SWT.FILL, GridData.CENTER, true, false));

        ((GridData)valueText.getLayoutData()).widthHint = 100;
        // nodeName was read from the NodeTree in the constructor before this method is called.
        valueText.setText(nodeName);

        // The "name" data key tags the widget with a fixed identifier. Each link and tool item
        // below is tagged the same way.
        valueText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.text");
        // Two separate TreeItemValueListener instances react to focus events and key events on the
        // name text.
        valueText.addFocusListener(new TreeItemValueListener(this));
        valueText.addKeyListener(new TreeItemValueListener(this));

        addTooltipField () ;

        // actionsComposite uses a one-column GridLayout, so the expand section sits above the
        // collapse section.
        Composite actionsComposite = new Composite (this, SWT.NONE) ;
        GridData actionsCompositeData =
                new GridData (SWT.FILL, SWT.FILL, true, false);
        actionsCompositeData.horizontalSpan = 2 ;
        actionsComposite.setLayoutData (actionsCompositeData);
        GridLayout actionsLayout = new GridLayout() ;
        actionsLayout.marginHeight = 0;
        actionsLayout.marginWidth = 0;
        actionsComposite.setLayout(actionsLayout);

        createExpandSection(actionsComposite) ;
        createCollapseSection(actionsComposite) ;
        // contentArea is the composite returned by getToolBarParent. It is created here, before
        // addHiddenToolItem and updateLook are called.
        contentArea = new Composite (this, SWT.NONE) ;
        GridData contentAreaData =
                new GridData (SWT.FILL, GridData.CENTER, false, false);
        contentAreaData.horizontalSpan = 2 ;
        contentArea.setLayoutData (contentAreaData);
        RowLayout rowLayout = new RowLayout() ;
        rowLayout.marginLeft = 0;
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        contentArea.setLayout(rowLayout);

        addHiddenToolItem () ;

        // graphicalLook is the look held by the superclass. Updating from it puts each icon
        // section into link or panel mode.
        updateLook (graphicalLook) ;

    }



    /**
     * Builds the expand icon area as a two-column grid holding the add link and the icon panel;
     * setExpandMode keeps only one of them visible and laid out. The link uses
     * ImageBrowseListener. The panel holds a caption, the bordered icon label and a toolbar whose
     * browse item uses ImageBrowseCopyListener and whose clear item uses ClearImageListener.
     */
    private void createExpandSection(Composite actionsComposite) {
        Composite expandComposite = new Composite(actionsComposite, SWT.NONE) ;

        GridData expandCompositeData = new GridData(SWT.FILL, SWT.FILL, true, false) ;
        expandComposite.setLayoutData(expandCompositeData);
        GridLayout expandLayout = new GridLayout(2,false) ;
        expandLayout.marginHeight = 0;
        expandLayout.marginWidth = 0;
        expandComposite.setLayout(expandLayout) ;

        addExpandLink = new Link (expandComposite, SWT.NONE) ;
        addExpandLink.setLayoutData(new GridData ()) ;
        ((GridData)addExpandLink.getLayoutData()).heightHint = 21 ;
        addExpandLink.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.addExpand") ;
        addExpandLink.setText("<a>"+Messages2.getMessage("TreeItemCompo.1")+"</a>");
        addExpandLink.addSelectionListener (new ImageBrowseListener (this)) ;

        expandPanel = new Composite (expandComposite, SWT.NONE ) ;

        expandPanel.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout (3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        expandPanel.setLayout (layout);

        Label expandIconLbl = new Label (expandPanel, SWT.LEFT);
        expandIconLbl.setText(Messages2.getMessage("TreeCompo.2"));
        expandIconLabel = new Label (expandPanel, SWT.BORDER);
        expandIconLabel.setSize(23,23);
        // The tool tip is the icon name, which stays null when the look has no expand icon.
        expandIconLabel.setToolTipText (expandIconName);
        if(tree.getEvcExpandableIcon()!=null) {
            // scaleIcon disposes the freshly loaded image and returns a scaled copy. The label
            // keeps that copy until clearLabelImage disposes it.
            expandIconLabel.setImage(scaleIcon(LookAndFeelUtil.loadEvcImage(tree.getEvcExpandableIcon())));
        }

        ToolBar actionBar = new ToolBar (expandPanel, SWT.NONE); //image buttons

        final ToolItem browseImitem = new ToolItem (actionBar, SWT.PUSH);
        browseImitem.setImage (BROWSE_ICON);
        browseImitem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.browseExpand");
        browseImitem.setToolTipText(Messages2.getMessage("BackgroundCompo.1"));
        browseImitem.addSelectionListener(new ImageBrowseCopyListener(this));

        final ToolItem clearItem = new ToolItem (actionBar, SWT.PUSH);
        clearItem.setImage (CLEAR_ICON);
        clearItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.clearExpand");
        clearItem.setToolTipText(Messages2.getMessage("BackgroundCompo.2"));
        clearItem.addSelectionListener(new ClearImageListener(this));
    }

    /**
     * Mirrors createExpandSection for the collapse icon, with its own listener types:
     * ImageBrowseSecondListener on the link, ImageBrowseListener2 for browsing and
     * ResetSelectionListener2 for clearing.
     */
    private void createCollapseSection(Composite actionsComposite) {
        Composite collapseComposite = new Composite(actionsComposite, SWT.NONE) ;
        GridData collapseCompositeData = new GridData(SWT.FILL, SWT.FILL, true, false) ;
        collapseComposite.setLayoutData(collapseCompositeData);
        GridLayout collapseLayout = new GridLayout(2,false) ;
        collapseLayout.marginHeight = 0;
        collapseLayout.marginWidth = 0;
        collapseComposite.setLayout(collapseLayout) ;

        addCollapseLink = new Link (collapseComposite, SWT.NONE) ;
        addCollapseLink.setLayoutData(new GridData ()) ;
        ((GridData)addCollapseLink.getLayoutData()).heightHint = 21 ;
        addCollapseLink.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.addCollapse") ;
        addCollapseLink.setText("<a>"+Messages2.getMessage("TreeItemCompo.2")+"</a>");
        addCollapseLink.addSelectionListener (new ImageBrowseSecondListener (this)) ;

        collapsePanel = new Composite (collapseComposite, SWT.NONE ) ;

        collapsePanel.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false));
        GridLayout lay = new GridLayout (3, false);
        lay.marginHeight = 0;
        lay.marginWidth = 0;
        collapsePanel.setLayout (lay);

        Label collapseIconLbl = new Label (collapsePanel, SWT.LEFT);
        collapseIconLbl.setText(Messages2.getMessage("TreeCompo.3"));
        collapseIconLabel = new Label (collapsePanel, SWT.BORDER);
        collapseIconLabel.setSize(23,23);
        collapseIconLabel.setToolTipText (collapseIconName);
        if(tree.getEvcCollapsableIcon()!=null) {
            // As with the expand icon, the label holds the scaled copy, not the loaded image.
            collapseIconLabel.setImage(scaleIcon(LookAndFeelUtil.loadEvcImage(tree.getEvcCollapsableIcon())));
        }

        ToolBar actions = new ToolBar (collapsePanel, SWT.NONE); //image buttons

        final ToolItem browseIm = new ToolItem (actions, SWT.PUSH);
        browseIm.setImage (BROWSE_ICON);
        browseIm.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.browseCollapse");
        browseIm.setToolTipText(Messages2.getMessage("BackgroundCompo.1"));
        browseIm.addSelectionListener(new ImageBrowseListener2(this));

        final ToolItem cle = new ToolItem (actions, SWT.PUSH);
        cle.setImage (CLEAR_ICON);
        cle.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo.clearCollapse");
        cle.setToolTipText(Messages2.getMessage("BackgroundCompo.2"));
        cle.addSelectionListener(new ResetSelectionListener2(this));
    }

    /**
     * Caps width and height at MAX_ICON_SIZE independently, without keeping the aspect ratio. A
     * 40x10 image becomes 20x10, a 30x30 one becomes 20x20, and a 16x16 one is copied at its own
     * size. A new Image is returned in every case and the original is disposed, so callers must
     * not use originalImage afterwards, and they own the result.
     */
    private Image scaleIcon(Image originalImage) {
        int width = originalImage.getBounds().width ;
        int height = originalImage.getBounds().height ;

        if (originalImage.getBounds().width > MAX_ICON_SIZE) {
            width = MAX_ICON_SIZE ;
        }
        if (originalImage.getBounds().height > MAX_ICON_SIZE) {
            height = MAX_ICON_SIZE ;
        }
        ImageData scaledIconData = originalImage.getImageData().scaledTo(width,height) ;
        Image scaledIcon = new Image(Display.getDefault(), scaledIconData) ;
        originalImage.dispose() ;
        return scaledIcon ;
    }


    /**
     * Disposes the image of a label and sets it to null
     *
     * @param imLabel
     */
    private void clearLabelImage(Label imLabel) {
        // Does nothing when the label has no image or its image is already disposed.
        if (imLabel.getImage() != null && !imLabel.getImage().isDisposed()) {
            imLabel.getImage().dispose();
            imLabel.setImage(null);
        }
    }



    /**
     * true shows the expand panel and hides the add link; false does the reverse. Setting exclude
     * takes the hidden widget out of the grid so it uses no space, whereas setVisible alone would
     * leave an empty cell.
     */
    protected void setExpandMode(boolean mode) {
        if (mode) {
            ((GridData)addExpandLink.getLayoutData()).exclude = true ;
            ((GridData)expandPanel.getLayoutData()).exclude = false ;
            addExpandLink.setVisible(false) ;
            expandPanel.setVisible(true) ;
        }
        else {
            ((GridData)addExpandLink.getLayoutData()).exclude = false ;
            ((GridData)expandPanel.getLayoutData()).exclude = true ;
            addExpandLink.setVisible(true) ;
            expandPanel.setVisible(false) ;
        }

        // Both the parent and this compo are laid out again, because the section's size changes
        // with the mode.
        this.getParent().layout(true) ;
        this.layout() ;
    }

    /**
     * The same switch as setExpandMode, applied to the collapse link and panel.
     */
    protected void setCollapseMode(boolean mode) {
        if (mode) {
            ((GridData)addCollapseLink.getLayoutData()).exclude = true ;
            ((GridData)collapsePanel.getLayoutData()).exclude = false ;
            addCollapseLink.setVisible(false) ;
            collapsePanel.setVisible(true) ;
        }
        else {
            ((GridData)addCollapseLink.getLayoutData()).exclude = false ;
            ((GridData)collapsePanel.getLayoutData()).exclude = true ;
            addCollapseLink.setVisible(true) ;
            collapsePanel.setVisible(false) ;
        }
        this.getParent().layout(true) ;
        this.layout() ;
    }

    /**
     * Returns three parameters in a fixed order: the node name, the expand icon as a File, and the
     * collapse icon as a File. An icon whose name is null gives a null value. Only the collapse
     * parameter gets a name, the empty string.
     */
    @Override
    public List<OperationParameter> getParameters() {
        ArrayList<OperationParameter> ret = new ArrayList<OperationParameter>(3);
        OperationParameter value = new OperationParameter();
        value.setValue(nodeName);
        ret.add(value);
        OperationParameter expandIcon = new OperationParameter();
        File icon =null ;
        if (expandIconName != null)  {
            icon = new File(expandIconName);
        }
        expandIcon.setValue(icon) ;
        ret.add(expandIcon) ;
        OperationParameter collapseIcon = new OperationParameter();
        File icon2 =null ;
        if (collapseIconName != null)  {
            icon2 = new File(collapseIconName);
        }
        collapseIcon.setValue(icon2) ;
        collapseIcon.setName("");
        ret.add(collapseIcon) ;
        return ret;
    }

    @Override
    protected int getOperationType() {
        return 2;
    }

    /**
     * Resyncs the compo with a NodeTree look. The name and icon names are re-read, and each icon
     * section is switched to panel mode if the look has that icon and to link mode if not. The
     * label images are then replaced before the superclass update runs.
     */
    @Override
    public void updateLook (GraphicalLook graphLook) {
        NodeTree lookTree = (NodeTree) graphLook ;
        nodeName = lookTree.getName();
        // The names are cleared first, so a look without an icon leaves null rather than the
        // previous name.
        collapseIconName = null ;
        expandIconName = null ;

        if (lookTree.getEvcExpandableIcon() != null) {
            expandIconName = lookTree.getEvcExpandableIcon().getNameOriginal() ;
            setExpandMode(true);
        } else {
            setExpandMode(false);
        }
        if (lookTree.getEvcCollapsableIcon() != null) {
            collapseIconName = lookTree.getEvcCollapsableIcon().getNameOriginal() ;
            setCollapseMode(true);
        } else {
            setCollapseMode(false);
        }
        valueText.setText(nodeName);

        // The old label image is disposed before a new scaled copy is set, since each scaleIcon
        // call creates a new Image.
        clearLabelImage(expandIconLabel);
        // The image is loaded only when the icon's path gives image data. Otherwise the label
        // stays blank while its tool tip still shows the name; for example, a look whose expand
        // icon path gives no data stays in panel mode with an empty label.
        if (expandIconName != null && LookAndFeelUtil.loadImageData(lookTree.getEvcExpandableIcon().getPath()) != null) {
            expandIconLabel.setImage(scaleIcon(LookAndFeelUtil.loadEvcImage(lookTree.getEvcExpandableIcon())) );
        }
        expandIconLabel.setToolTipText (expandIconName);

        clearLabelImage(collapseIconLabel);
        // The same rule applies to the collapse icon: no image data means no label image, but the
        // name is still kept.
        if (collapseIconName != null && LookAndFeelUtil.loadImageData(lookTree.getEvcCollapsableIcon().getPath()) != null) {
            collapseIconLabel.setImage(scaleIcon(LookAndFeelUtil.loadEvcImage(lookTree.getEvcCollapsableIcon())) );
        }
        collapseIconLabel.setToolTipText (collapseIconName);

        // The superclass update runs last, after this class's own widgets are set.
        super.updateLook(graphLook);
    }

    @Override
    protected Composite getToolBarParent() {
        return contentArea ;
    }

    /** accessors used by the listeners of this compo */
    static Text getValueText(TreeItemCompo compo) {
        return compo.valueText;
    }

    static String getNodeName(TreeItemCompo compo) {
        return compo.nodeName;
    }

    static void setNodeName(TreeItemCompo compo, String nodeName) {
        // Only the field changes, so valueText keeps its text. getParameters reports the new name
        // from then on.
        compo.nodeName = nodeName;
    }

    static Label getExpandIconLabel(TreeItemCompo compo) {
        return compo.expandIconLabel;
    }

    static void clearImage(TreeItemCompo compo, Label label) {
        compo.clearLabelImage(label);
    }

    static Image scaleImage(TreeItemCompo compo, Image image) {
        // The caller hands over ownership of image: it is disposed, and the scaled copy is
        // returned.
        return compo.scaleIcon(image);
    }

    static void setExpandIconName(TreeItemCompo compo, String expandIconName) {
        // Sets the name only. The label image, tool tip and link/panel mode stay as they are until
        // updateLook runs or the caller changes them.
        compo.expandIconName = expandIconName;
    }

    static Label getCollapseIconLabel(TreeItemCompo compo) {
        return compo.collapseIconLabel;
    }

    static void setCollapseIconName(TreeItemCompo compo, String collapseIconName) {
        // As with setExpandIconName, only the field changes. A null name makes getParameters
        // report a null collapse icon.
        compo.collapseIconName = collapseIconName;
    }

}
