/*
 * Builds the properties panel for a navigation tree look: id and tooltip fields, a link that gives
 * way to expand and collapse icon previews with browse and clear buttons, and a check item for
 * showing lines. The constructor copies the look's icons and show-lines flag into fields, and
 * updateLook copies them again; layoutContent calls updateLook last. chooseImages replaces both
 * icons together after checking extension, readability and equal size. getParameters hands the
 * current paths, names and flag back as operation parameters, and static accessors let listener
 * classes in the package change the same fields.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Editor Compo Palettes Composite is the composite for the properties of the
 * tree category
 */
public class TreeCompo extends AbstractPropertiesCompo {
    /**
     * Whether lines are visible
     */
    private boolean showLines;

    /**
     * Expandable image name
     */
    private String expandableName;

    /**
     * Collapsable image name
     */
    private String collapsableName;

    /**
     * Expandable image path
     */
    private String expandablePath;

    /**
     * Collapsable image path
     */
    private String collapsablePath;

    /**
     * Navigation Tree model
     */
    private NavigationTree navigationTree;

    /**
     * Check item on the base class toolbar whose selection mirrors showLines; updateLook resets it
     * from the model.
     */
    private ToolItem showLinesItem;

    /**
     * Previews of the expand and collapse icons; each label owns its scaled image, which
     * disposeImage frees before a new one is set.
     */
    private Label expandableLabel;

    private Label collapsableLabel;

    /**
     * Shown while no expand icon is set; updateLinkVisibility swaps it with imagesComposite so
     * only one of the two is shown and takes grid space.
     */
    private Link link;

    private Composite imagesComposite;

    private Composite linkComposite;

    /**
     * Parent of the base class toolbar and tooltip widgets, as returned by getToolBarParent and
     * getTooltipParent.
     */
    private Composite toolComposite;

	/**
     * Folder icon
     */
    private static final Image folderIcon = ResourceManager.a(EVCPlugin
            .getImageDescriptor("icons" + File.separator + "refActions icons"
                    + File.separator + "closedFolder.gif"));

    /**
     * Deleteicon
     */
    private static final Image deleteIcon = ResourceManager.a(EVCPlugin
            .getImageDescriptor("icons" + File.separator + "refActions icons"
                    + File.separator + "del.gif"));

    /**
     * Show lines icon
     */
    private static final Image showLinesIcon = ResourceManager.a(EVCPlugin
            .getImageDescriptor("icons" + File.separator
                    + "EvcPalette icons" + File.separator + "showLines.gif"));

    /**
     * Max size for computized size
     */
    private static final int maxIconSize = 20;

    /**
     * Texts localization
     */
    private static final ResourceBundle parametersBundle = ResourceBundle
        .getBundle("locale.Parameters", SXDLocale.getCurrent());

    /**
     * Texts localization  bundle
     */
    private static final ResourceBundle operationsBundle = ResourceBundle
        .getBundle("locale.Operations", SXDLocale.getCurrent());

	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.pe";


    /**
     * Copies the show-lines flag and both icons' names and paths out of the look before
     * layoutContent builds the widgets. An absent icon becomes an empty string, which
     * getParameters and chooseImages treat as no icon.
     */
    public TreeCompo(final Composite parent, int style, final GraphicalLook look) {
        super(parent, style, look);

      // assign initial properties
        navigationTree = (NavigationTree) look;
        showLines = navigationTree.isShowLines();
        if(navigationTree.getExpandIcon()!=null){
            expandableName = navigationTree.getExpandIcon().getFileName();
            expandablePath = navigationTree.getExpandIcon().getFilePath();
        }else{
            expandableName="";
            expandablePath="";
        }
        if(navigationTree.getCollapseIcon()!=null){
            collapsableName = navigationTree.getCollapseIcon().getFileName();
            collapsablePath = navigationTree.getCollapseIcon().getFilePath();

        }else{
            collapsableName = "";
            collapsablePath = "";
        }

        layoutContent();
    }

    /**
     * Lays out a two-column grid: id and tooltip fields, then a full-width row holding the link
     * and the icon previews, then a full-width toolbar row. It ends with updateLook, so previews,
     * show-lines selection and link state are set from the look only after all widgets exist.
     */
    @Override
    protected void layoutContent() {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        if (GefResources.isCarbon)
            layout.verticalSpacing = 0;
        setLayout(layout);

        // add fields
        addIdField();
        addTooltipField();

        linkComposite = new Composite(this, SWT.NONE);
        GridData lcgd = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Spans both columns of the two-column grid, so the row is not squeezed into one column.
        lcgd.horizontalSpan=2;
        linkComposite.setLayoutData(lcgd);
        GridLayout layout2 = new GridLayout();
        layout2.marginHeight=0;
        layout2.marginWidth=0;
        linkComposite.setLayout(layout2);
        link=new Link(linkComposite,SWT.NONE);
        // The anchor tags make the Link draw its text as clickable; its selection uses the same
        // listener type as the folder button.
        link.setText("<a>"+ Messages2.getMessage("TreeCompo.1")+"</a>");
        link.setLayoutData(new GridData());
        ((GridData)link.getLayoutData()).heightHint=25;

        imagesComposite=new Composite(linkComposite,SWT.NONE);
        imagesComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        GridLayout layout3 = new GridLayout(2, false);
        layout3.marginHeight=0;
        layout3.marginWidth=0;
        imagesComposite.setLayout(layout3);
        // Called before the previews are added, so the link starts visible and the empty images
        // composite takes no space; updateLook at the end of layoutContent sets the real state.
        updateLinkVisibility(false);

        Composite cornerComposite=new Composite(imagesComposite,SWT.NONE);
        GridLayout layout4 = new GridLayout(2, false);
        layout4.marginHeight=0;
        layout4.marginWidth=0;
        cornerComposite.setLayout(layout4);
        new Label(cornerComposite,SWT.LEFT).setText(Messages2.getMessage("TreeCompo.2"));
        expandableLabel=new Label(cornerComposite,SWT.BORDER);
		expandableLabel.setSize(23, 23);
        // This preview is disposed and replaced by updateLook at the end of layoutContent.
        if(navigationTree.getExpandIcon()!=null){
            expandableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(navigationTree.getExpandIcon().getFilePath())));
        }
        new Label(cornerComposite,SWT.LEFT).setText(Messages2.getMessage("TreeCompo.3"));
        collapsableLabel=new Label(cornerComposite,SWT.BORDER);
        collapsableLabel.setSize(23, 23);
        if(navigationTree.getCollapseIcon()!=null){
            collapsableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(navigationTree.getCollapseIcon().getFilePath())));
        }
        Composite toolbarComposite=new Composite(imagesComposite,SWT.NONE);
        toolbarComposite.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
        GridLayout layout5 = new GridLayout();
        layout5.marginWidth=0;
        layout5.marginHeight=0;
        toolbarComposite.setLayout(layout5);

        // The folder button browses for new icons and the delete button clears them, each through
        // a listener that holds this composite.
        ToolBar browseToolBar = new ToolBar(toolbarComposite, SWT.FLAT);

        ToolItem item = new ToolItem(browseToolBar, SWT.PUSH);
        item.setImage(folderIcon);
        // The name key identifies the item by a fixed string, independent of its localized
        // tooltip.
        item.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeCompo.browseIcons");
        item.setToolTipText(Messages2.getMessage("BackgroundCompo.1"));
        item.addSelectionListener(new ReloadListener(this));

        item = new ToolItem(browseToolBar, SWT.PUSH);
        item.setImage(deleteIcon);
        item.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeCompo.clearIcons");
        item.setToolTipText(Messages2.getMessage("BackgroundCompo.2"));
        item.addSelectionListener(new ResetSelectionListener(this));

        link.addSelectionListener(new ReloadListener(this));

       toolComposite = new Composite(this,SWT.NONE);
       GridData toolGd = new GridData(SWT.FILL, GridData.CENTER, false, false);
	   toolGd.horizontalSpan = 2;
	   toolComposite.setLayoutData(toolGd);

       RowLayout layout6 = new RowLayout();
       layout6.marginLeft=0;
       layout6.marginWidth=0;
       layout6.marginHeight=0;
       toolComposite.setLayout(layout6);
       // Placed on the base class toolbar from getToolBar rather than on browseToolBar, starting
       // from the showLines value copied from the look.
       showLinesItem = new ToolItem(getToolBar(), SWT.CHECK);
       showLinesItem.setToolTipText(operationsBundle.getString("Showlines"));
       showLinesItem.setSelection(showLines);
       showLinesItem.setImage(showLinesIcon);
       showLinesItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeCompo.showLines");
       showLinesItem.addSelectionListener(new ShowLinesListener(this));

       // Hidden and locked items are added after show lines, so their toolbar order follows these
       // calls.
       addHiddenToolItem();
       addLockedToolItem();

       updateLook(graphicalLook);
    }

    /**
     * Asks for the expand icon and then the collapse icon with two runs of the same file dialog.
     * Cancelling both leaves everything unchanged; cancelling one keeps that icon's current path.
     * Both paths must end in a permitted extension, load as image data and share a size. Only then
     * do fields, previews and link state change and an Operation event fire.
     */
    protected void chooseImages(){
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        String[] filterExtensions = new String[]{EVCImage.getPermittedTypesAsString()};
        dialog.setFilterExtensions(filterExtensions);
        dialog.setText(parametersBundle.getString("navigationTreeExpandableImage"));
        String expPath = dialog.open();
        dialog.setText(parametersBundle.getString("navigationTreeCollapsableImage"));
        String collPath = dialog.open();
        if(expPath!=null||collPath!=null){
            if(expPath==null){
                expPath=expandablePath;
            }
            if(collPath==null){
                collPath = collapsablePath;
            }
            //Check format
            boolean correctFormat=false;
            // Each filter pattern loses its first character before the suffix test, so *.gif
            // accepts any path ending in .gif, compared in lower case; the loop stops at the first
            // match.
            String[] format=filterExtensions[0].split(";");
            for(int h=0;h<format.length&&!correctFormat;h++){
                String current = format[h].substring(1);
                correctFormat=expPath.toLowerCase().endsWith(current);

            }

            boolean correctFormat2=false;
            for(int h=0;h<format.length&&!correctFormat2;h++){
                String current = format[h].substring(1);
                correctFormat2=collPath.toLowerCase().endsWith(current);

            }

            if(correctFormat&&correctFormat2&&
            		LookAndFeelUtil.loadImageData(expPath)!=null&&
            		LookAndFeelUtil.loadImageData(collPath)!=null){
                // Check size
                if(sizesMatch(expPath,collPath)){
                     expandablePath = expPath;
                     // The name is the part after the last separator: /icons/plus.gif gives
                     // plus.gif, and a path with no separator gives the whole string because
                     // lastIndexOf returns -1.
                     expandableName = expPath.substring(expPath.lastIndexOf(File.separator)+1);
                     // The old preview is disposed first because each label owns its image and
                     // replacing it would leave the old one allocated.
                     disposeImage(expandableLabel);
                     expandableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(expandablePath)));
                     collapsablePath = collPath;
                     collapsableName = collPath.substring(collPath.lastIndexOf(File.separator)+1);
                     disposeImage(collapsableLabel);
                     collapsableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(collapsablePath)));
                     firePropertyChange("Operation", null, null);
                     // With icons now chosen, the previews replace the link.
                     updateLinkVisibility(true);
                }
                else{
                                       showSizeMismatch();
                }
           }else if(collPath.equals("")||expPath.equals("")){
               showSizeMismatch();
           }

        }

    }
    /**
     * Shows the localized DiferentSize warning, also used for the empty-path case in chooseImages.
     */
    private void showSizeMismatch(){
        String errorMessage=ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("DiferentSize");
        MessageBox msg=new MessageBox(getShell(),SWT.ICON_WARNING | SWT.OK);
        msg.setMessage(errorMessage);
        msg.open();
    }

    /**
     * Passing true hides the link and shows imagesComposite, and false does the opposite. The
     * exclude flags keep the hidden one out of the grid, and the parent is laid out again so the
     * change appears at once.
     */
    protected void updateLinkVisibility(boolean linkVisible){
        ((GridData)link.getLayoutData()).exclude=linkVisible;
        ((GridData)imagesComposite.getLayoutData()).exclude=!linkVisible;
        link.setVisible(!linkVisible);
        imagesComposite.setVisible(linkVisible);
        getParent().layout(true);
    }

    /**
     * Caps width and height at maxIconSize each on its own, without keeping the aspect ratio: 32
     * by 16 becomes 20 by 16, while 16 by 16 stays the same. The argument is disposed and a new
     * image returned, so the caller owns only the result.
     */
    private Image scaleIcon(Image img){
        int width = img.getBounds().width ;
        int height = img.getBounds().height;

        if (img.getBounds().width > maxIconSize){
            width = maxIconSize;
        }
        if (img.getBounds().height > maxIconSize){
            height = maxIconSize;
        }
        Image scaledImg=new Image(Display.getDefault(),img.getImageData().scaledTo(width, height));
        img.dispose();
        return scaledImg;
    }

    /**
     * Disposes the label's image only if it is still live, then clears the label so a second call
     * does nothing.
     */
    private void disposeImage(Label label){
        if(label.getImage()!=null&&!label.getImage().isDisposed()){
            label.getImage().dispose();
            label.setImage(null);
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<OperationParameter> getParameters() {
       // Returns three parameters in fixed order: expand icon, collapse icon and show-lines flag.
       // An empty path becomes a null value, so an absent icon is passed as null with an empty
       // name; the flag parameter always has an empty name.
       List<OperationParameter> params = new ArrayList<OperationParameter>(4);
       OperationParameter param = new OperationParameter();
       param.setValue(expandablePath.equals("")?null:new File(expandablePath));
       param.setName(expandableName);
       params.add(param);
       OperationParameter param2 = new OperationParameter();
       param2.setValue(collapsablePath.equals("")?null:new File(collapsablePath));
       param2.setName(collapsableName);
       params.add(param2);
       OperationParameter param3 = new OperationParameter();
       param3.setName("");
       param3.setValue(showLines);
       params.add(param3);
       return params;
    }

    @Override
    protected int getOperationType() {
        return 2;
    }

    /**
     * Loads both images to compare their dimensions, disposing each after reading its bounds. A
     * path that is only a file name, with no directory part, is not opened; the model's current
     * expand or collapse icon path is loaded in its place.
     */
    private boolean sizesMatch(String p1, String p2){
        File f1=new File(p1);
        File f2 =new File(p2);
     	String path = f1.getAbsolutePath();
     	if (f1.getName().equals(p1)){
     		path = navigationTree.getExpandIcon().getFilePath();
     	}
     	Image image1= LookAndFeelUtil.loadImage(path);

        int h1=image1.getBounds().width;
        int w1=image1.getBounds().height;
        image1.dispose();

        String path1 = f2.getAbsolutePath();
     	if (f2.getName().equals(p2)){
     		path1 = navigationTree.getCollapseIcon().getFilePath();
     	}
        Image image2= LookAndFeelUtil.loadImage(path1);

        int h2=image2.getBounds().width;
        int w2=image2.getBounds().height;
        image2.dispose();

        // True only when both dimensions agree: 16 by 16 against 16 by 16 passes, while 16 by 16
        // against 16 by 20 fails.
        return h1==h2&&w1==w2;
    }


    @Override
    public void updateLook(GraphicalLook look) {
        // Reloads every field and preview from the given look, disposing each old preview before
        // replacing it, then lets the base class update its own parts. Link visibility follows the
        // expand icon alone, whatever the collapse icon is.
        navigationTree = (NavigationTree) look;
        showLines = navigationTree.isShowLines();
        showLinesItem.setSelection(showLines);
        disposeImage(expandableLabel);
        if(navigationTree.getExpandIcon()!=null){
            expandableName = navigationTree.getExpandIcon().getFileName();
            expandablePath = navigationTree.getExpandIcon().getFilePath();
            expandableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(navigationTree.getExpandIcon().getFilePath())));
            updateLinkVisibility(true);
        }else{
            expandableName="";
            expandablePath="";
            updateLinkVisibility(false);
        }
        disposeImage(collapsableLabel);
        if(navigationTree.getCollapseIcon()!=null){
            collapsableName = navigationTree.getCollapseIcon().getFileName();
            collapsablePath = navigationTree.getCollapseIcon().getFilePath();
            collapsableLabel.setImage(scaleIcon(LookAndFeelUtil.loadImage(navigationTree.getCollapseIcon().getFilePath())));
        }else{
            collapsableName = "";
            collapsablePath = "";
        }
        super.updateLook(look);
    }

    @Override
    protected Composite getToolBarParent() {
		// The base class places both its toolbar and its tooltip in toolComposite, the full-width
		// row created near the end of layoutContent.
		return toolComposite;
	}

	@Override
	protected Composite getTooltipParent() {
		return toolComposite;
	}

	/**
	 * Accessors
	 */

    static void setExpandablePath(TreeCompo tr, String expandablePath) {
        // Only the field changes here; previews and link state stay as they are and no event
        // fires, so any refresh is left to the caller.
        tr.expandablePath = expandablePath;
    }

    static void setCollapsablePath(TreeCompo tr, String collapsablePath) {
        tr.collapsablePath = collapsablePath;
    }

    /**
     * @param expandableName The expandableName to set.
     */
    static void setExpandableName(TreeCompo tr, String expandableName) {
        tr.expandableName = expandableName;
    }

    /**
     * @param collapsableName The collapsableName to set.
     */
    static void setCollapsableName(TreeCompo tr, String collapsableName) {
        tr.collapsableName = collapsableName;
    }

    /**
     * @return Returns the expandableLabel.
     */
    static Label getExpandableLabel(TreeCompo tr) {
        return tr.expandableLabel;
    }

    /**
     * @return Returns the collapsableLabel.
     */
    static Label getCollapsableLabel(TreeCompo tr) {
        return tr.collapsableLabel;
    }

	/**
	 * @param label The label whose image is disposed and removed.
	 */
	static void clearLabel(TreeCompo tr, Label label) {
        // Frees and clears the given label's preview through disposeImage; the path and name
        // fields keep their values.
        tr.disposeImage(label);

	}

    /**
     *
     * @return Returns the showLinesItem.
     */
    static ToolItem getShowLinesItem(TreeCompo tr) {
        return tr.showLinesItem;
    }

    /**
     * @param showLines The showLines to set.
     */
    static void setShowLines(TreeCompo tr, boolean showLines) {
        // Sets only the flag; showLinesItem's selection is not changed here.
        tr.showLines = showLines;
    }

}
