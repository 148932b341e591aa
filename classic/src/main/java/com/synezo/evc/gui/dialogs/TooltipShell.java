/*
 * A borderless shell shaped like the tooltip image, showing a title and a coloured description.
 * The constructor cuts the shell's region down to the image's fully opaque pixels, sizes the shell
 * to the image and lays out two wrapping labels, whose text setInfo replaces.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

class TooltipShell extends Shell {
  final Image tooltipImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
      NewPrototypeDialog.imageDirectory + "tooltip.png"));
  Region region=new Region();

  PLabel titleLabel;
  PLabel descriptionLabel;

  final SamplesDialogPane owner;

  public TooltipShell(SamplesDialogPane d, Shell dialogShell) {
    super(dialogShell, SWT.NO_TRIM);
    owner=d;

    ImageData imageData = tooltipImage.getImageData();

    // Each pixel with alpha 255 is added to the region as a 1×1 rectangle, so the shell is visible
    // only where the image is fully opaque. An image without alpha data leaves the region empty.
    // The scan costs one step per pixel, for example 60,000 steps for a 300×200 image.
    if (imageData.alphaData != null) {
      Rectangle pixel = new Rectangle(0, 0, 1, 1);
      for (int y = 0; y < imageData.height; y++) {
        for (int x = 0; x < imageData.width; x++) {
          if (imageData.getAlpha(x, y) == 255) {
            pixel.x = imageData.x + x;
            pixel.y = imageData.y + y;
            region.add(pixel);
          }
        }
      }
    }
    setRegion(region);
    setBackground(ThemeResources.defaultBackground);
    setBackgroundImage(tooltipImage);
    // The shell is sized to the image, so the background image fills it exactly.
    setSize(imageData.width, imageData.height);
    addDisposeListener(new DialogDisposeCleanup(this));

    setLayout(new GridLayout());
    ((GridLayout)getLayout()).marginBottom=8;

    PComposite composite=new PComposite(this, ThemeVariant.ULTRALIGHT);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout layout=new GridLayout();
    layout.marginWidth=2;
    layout.marginHeight=2;
    layout.verticalSpacing=5;
    composite.setLayout(layout);

    titleLabel=new PLabel(composite, SWT.WRAP);
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

    descriptionLabel=new PLabel(composite, SWT.WRAP);
    descriptionLabel.setForeground(ThemeResources.colorHex21C0C0);
    descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

  }

  /**
   * Replaces both label texts; callers pass the title and the description to show.
   */
  protected void setInfo(String title, String description) {
    titleLabel.setText(title);
    descriptionLabel.setText(description);
  }

  //dummy method to avoid the checkSubclass method
  protected void checkSubclass() {
  }
}
