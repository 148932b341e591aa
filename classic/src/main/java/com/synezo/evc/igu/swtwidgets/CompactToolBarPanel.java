/*
 * Compacts the tool bar panel into a single column with no spacing, centering the preview and
 * giving the drop item a fixed 72 by 22 pixel hint. When an image is present, the grid widens to
 * two columns so the tool container sits beside the preview; with no image it stays one column
 * showing only the drop item.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class CompactToolBarPanel extends ToolBarPanel {
  
  public CompactToolBarPanel(PComposite parent) {
    super(parent);
  }
  
  @Override
  protected void createComposition() {
    super.createComposition();
    
    ((GridLayout) getLayout()).numColumns = 1;
    ((GridLayout) getLayout()).horizontalSpacing = 0;
    ((GridLayout) getLayout()).verticalSpacing = 0;
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    
    ((GridData) preview.getLayoutData()).horizontalAlignment = SWT.CENTER;
    
    ((GridData) dropItem.getLayoutData()).horizontalAlignment = SWT.CENTER;
    ((GridData) dropItem.getLayoutData()).grabExcessHorizontalSpace = true;
    ((GridData) dropItem.getLayoutData()).widthHint = 72;
    ((GridData) dropItem.getLayoutData()).heightHint = 22;
    
    // Passing true twice marks layout data as changed and lays out every descendant, so the edits
    // above take effect.
    layout(true, true);
  }
  
  @Override
  protected void updateVisibility() {
    boolean img = hasImage();
    ((GridData) toolContainer.getLayoutData()).exclude = !img;
    toolContainer.setVisible(img);
    
    ((GridData) dropItem.getLayoutData()).exclude = img;
    dropItem.setVisible(!img);
    
    preview.setImage(
        img
            ? image
            : null);
    
    ((GridLayout) getLayout()).numColumns = img
        ? 2
        : 1;
    // Lays out the grandparent rather than this panel, so the change in column count can resize
    // the surrounding containers.
    getParent().getParent().layout();
  }
}
