package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Represents an AbstractFolder part.
 */
public class FolderPart extends AbstractFolderEditPart
{
    /**
     * One icon shared by all folder rows, loaded when the class loads.
     */
    public final static  Image openProjectIcon =  ResourceManager.a( EVCPlugin.getImageDescriptor("icons"+File.separator+"openProject.gif"));

    /**
     * Folder constructor.
     * @param model Folder model.
     */
    public FolderPart(Object model)
    {
        super(model);
    }

    /**
     * Creates and returns the Figure for this EditPart.
     * @return Figure
     */
    @Override
    protected IFigure createFigure()
    {
        final IFigure figure = new Figure();
        // The figure copies the row bounds. refreshVisuals copies them again after the row
        // changes.
        figure.setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));

        return figure;
    }

    /**
     * Commands the Tree to refresh its visuals.
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#refreshVisuals()
     */
    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        // After the row is refreshed, the label is also stored under "TIP_TEXT". The tooltip only
        // opens for items that also have "TIP_IMAGE", and then shows this text instead of an
        // image.
        getFigure().setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));
        ((TreeItem) getWidget()).setData("TIP_TEXT", getLabel());
    }

    /**
     * Returns the icon that represents this folder part.
     * @return Icon.
     * @see AbstractFolderEditPart#getIcon() 
     */
    @Override
    protected Image getIcon()
    {
        return openProjectIcon;
    }

  /**
   * Returns the AbstractModel associated with this Folder.
   * @return AbstractModel.
   * @see AbstractFolderEditPart#getAbstractModel()
   */
  @Override
  public AbstractModel getAbstractModel()
  {
     // For a folder, the folder itself is the abstract model. ScreenItemPart returns the folder's
     // canvas instead.
     return (Folder) getModel();
  }
}
