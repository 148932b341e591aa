/*
 * Edits a layout style through three sub-panels built into one container: layout type, alignment
 * and spacing. Each sub-panel is given the same LayoutStyle and reports to this compo, which
 * relays its events to its own listeners; choosing the free layout type also disables the
 * alignment panel. getStyles2 assembles a new LayoutStyle from the sub-panels' current values, and
 * setStyle pushes a style into all three.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SpacingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LayoutStyleCompo;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.pcontrols.PComposite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class LayoutCompo extends PropertyChangeComposite implements StyleProvider, PropertyChangeListener {
   private AlignCompo  alignmentPanel;
   private LayoutStyleCompo   layoutTypePanel;
   private SpacingCompo   spacingPanel;
   protected Composite        container;
   /**
    * Style given to the sub-panels at build time; each constructor sets it before createControls
    * runs.
    */
   private LayoutStyle        style;

   public LayoutCompo(PComposite parent, LayoutStyle style) {
      super(parent);
      this.style     = style;
      this.createControls();
   }

   public LayoutCompo(PComposite parent) {
      super(parent);
      this.style     = new LayoutStyle();
      this.createControls();
   }

   /**
    * The grid has no margins, and on the Carbon platform no vertical spacing either. createPanels
    * must run before setStyle, which reads the panels.
    */
   private void createControls() {
      GridLayout gl = new GridLayout(2, false);
      gl.marginWidth    = 0;
      gl.marginHeight   = 0;
      if (GefUtilities.carbonPlatform) {
         gl.verticalSpacing = 0;
      }

      this.setLayout(gl);
      this.createPanels();
      this.setStyle(this.style);
   }

   protected void createPanels() {
      // Spans both columns of this compo's grid.
      PComposite container = new PComposite(this);
      GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
      gd.horizontalSpan = 2;
      container.setLayoutData(gd);
      GridLayout gl = new GridLayout(1, false);
      gl.marginHeight = 0;
      gl.marginWidth = 0;
      container.setLayout(gl);
      PComposite controlComposite = new PComposite(container);
      gl = new GridLayout(1, false);
      gl.marginHeight = 0;
      gl.marginWidth = 0;
      controlComposite.setLayout(gl);
      // All three panels are built on the same style object and register this compo as their
      // listener.
      this.layoutTypePanel = new LayoutStyleCompo(controlComposite, this.style);
      this.layoutTypePanel.addPropertyChangeListener(this);
      this.alignmentPanel = new AlignCompo(controlComposite, this.style);
      this.alignmentPanel.addPropertyChangeListener(this);
      this.spacingPanel = new SpacingCompo(controlComposite, this.style);
      this.spacingPanel.addPropertyChangeListener(this);
   }

   /**
    * FREE layouts disable alignment without updating it; other types enable it and reload the
    * alignment from style.
    */
   public void setStyle(LayoutStyle style) {
      if (style.getLayoutType().equals(LayoutType.FREE)) {
         this.alignmentPanel.setEnabled(false);
      } else {
         this.alignmentPanel.setEnabled(true);
         this.alignmentPanel.updateAlignment(style);
      }

      this.layoutTypePanel.setLayoutStyle(style);
      this.spacingPanel.updateFromStyle(style);
   }

   @Override
   public boolean isModified() {
      return true;
   }

   @Override
   public List<CssStyle> getStyles2() {
      // Reads each value from the sub-panels, so the result reflects the widgets rather than the
      // style object given at construction.
      List<CssStyle> res = new ArrayList();
      LayoutStyle layoutStyle = new LayoutStyle();
      layoutStyle.setLayoutType(this.layoutTypePanel.getLayoutType());
      layoutStyle.setVAlignment(this.alignmentPanel.getVAlignment());
      layoutStyle.setHAlignment(this.alignmentPanel.getHAlignment());
      layoutStyle.setMajorSpacing(this.spacingPanel.getMajorSpacing());
      layoutStyle.setMinorSpacing(this.spacingPanel.getMinorSpacing());
      res.add(layoutStyle);
      return res;
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() instanceof LayoutStyleCompo) {
         if (evt.getPropertyName().equals(LayoutType.FREE.getType())) {
            this.alignmentPanel.setEnabled(false);
            this.firePropertyChange(StyleProperty.P_LAYOUT_TYPE.getPropertyName(), evt.getOldValue(), evt.getNewValue());
         } else if (evt.getPropertyName().equals(LayoutType.HORIZONTAL.getType()) || evt.getPropertyName().equals(LayoutType.VERTICAL.getType())) {
            this.alignmentPanel.setEnabled(true);
            this.firePropertyChange(StyleProperty.P_LAYOUT_TYPE.getPropertyName(), evt.getOldValue(), evt.getNewValue());
         }
      } else if (evt.getSource() instanceof AlignCompo) {
         this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      } else if (evt.getSource() instanceof SpacingCompo) {
         this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }

   }
}
