/*
 * Sets up a tool bar panel in its 16 mode with 45 pixel buttons. The secondary tool bar is hidden,
 * and the main tool bar takes the theme background and is pinned to the bottom of its cell. The
 * preview starts with an add-image icon and a hover variant, both loaded from the theme's image
 * preview directory.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ImagePreviewToolBar extends ToolBarPanel {

  /**
   * Ends with a separator so image file names can be appended directly.
   */
  public static final String imagePreviewPath = ThemeResources.pcontrolsDir
      + "imagepreview" + File.separator;

  public ImagePreviewToolBar(PComposite parent) {
    super(parent, true);
  }

  @Override
  protected Point getButtonSize() {
    return new Point(45, 45);
  }

  @Override
  protected void createComposition() {
    super.createComposition();
    ((GridLayout) getLayout()).horizontalSpacing = 2;
    dropItem.setBackground(ThemeResources.colorHexBackground);

    ((GridData) toolBar2.getLayoutData()).exclude = true;
    toolBar2.setVisible(false);

    toolBar.setBackground(ThemeResources.colorHexBackground);
    ((GridData) toolBar.getLayoutData()).verticalAlignment = GridData.END;
    ((GridData) toolBar.getLayoutData()).grabExcessVerticalSpace = true;
    getPreview().setImage(
        ResourceManager.getImage(EVCPlugin
            .getImageDescriptor(imagePreviewPath + "add_image_dialog_small.png")));
    getPreview().setAddImageOver(
        ResourceManager
            .getImage(EVCPlugin
                .getImageDescriptor(imagePreviewPath
                    + "add_image_dialog_over_small.png")));

  }
}
