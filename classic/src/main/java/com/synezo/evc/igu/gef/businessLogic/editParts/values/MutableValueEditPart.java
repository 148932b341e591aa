/*
 * Builds the diagram figure for a mutable expression value, choosing its form from the value's
 * holder. A BusinessObject holder gets a titled label showing its user id. A GraphicalLook holder
 * gets an 80x80 image rendered from a viewer. That image is shown in a ComboFigure with a
 * clickable panel when the holder has more than one property, and in an ImageCaptionFigure
 * otherwise. getLabelFor and getPropertyTypeFor convert between property types and localized
 * labels. refreshVisuals keeps the combo text and any selection manager in step with the model,
 * and deactivate releases the image.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ComboFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ImageCaptionFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.TitledLabelFigure;
import com.synezo.evc.igu.gef.businessLogic.managers.MutablePropertyDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MutableValueEditPart extends ModelEditPart {

   /**
    * Created in createFigure only for GraphicalLook holders; this part owns the native image and
    * releases it in deactivate.
    */
   private Image expressionImage;
   /**
    * Stays null when the holder is neither a BusinessObject nor a GraphicalLook, in which case
    * createFigure returns null.
    */
   private ExpressionFrameFigure valueFigure;
   /**
    * Read and written only through the static accessors below; when non-null, refreshVisuals
    * pushes the current label into it.
    */
   private MutablePropertyDirectEditManager selectionManager;

   @Override
   protected IFigure createFigure() {
      if (getMutableHolder() instanceof BusinessObject) {

         // The top text is the business object's user id and the bottom text is a fixed localized
         // message.
         valueFigure = new TitledLabelFigure();

         ((TitledLabelFigure) valueFigure).setTopText(((BusinessObject) getMutableHolder()).getUserId());
         ((TitledLabelFigure) valueFigure).setBottomText(Messages2.getMessage("MutableValueEditPart.2"));

      } else if (getMutableHolder() instanceof GraphicalLook) {

         // The canvas viewer is the default; when the active shell is an ExpressionBuilderDialog,
         // its tree viewer is used instead, and the cast fails if that viewer is not a
         // NavigationViewer.
         NavigationViewer viewer = EditorManager.getCanvasViewer();
         if (Display.getDefault().getActiveShell() instanceof ExpressionBuilderDialog) {
            viewer = (NavigationViewer) ((ExpressionBuilderDialog) Display.getDefault().getActiveShell()).getTreeViewer();
         }
         // The instanceof test is also false for a null viewer; both branches render 80x80 image
         // data from the holder and wrap it in a new SWT Image.
         if (viewer instanceof NavigationViewer) {
            expressionImage = new Image(Display.getDefault(), ImageSaveUtil.getExpressionImage((GraphicalLook) getMutableHolder(),
               (ScrollingGraphicalViewer) viewer, 80, 80));
         } else {
            expressionImage = new Image(Display.getDefault(), ImageSaveUtil.getExpressionImage((GraphicalLook) getMutableHolder(),
               EditorManager.getCanvasViewer(), 80, 80));
         }

         // With 3 properties the holder gets a ComboFigure with a click listener, and with 1
         // property it gets a plain ImageCaptionFigure.
         if (((PropertyHolder) getMutableHolder()).getProperties().size() > 1) {
            valueFigure = new ComboFigure(expressionImage);

            Figure panel = ((ComboFigure) valueFigure).getPanel();
            // A null panel leaves the combo without a click listener.
            if (panel != null) {
               panel.addMouseListener(createClickListener());
            }

            // The combo starts with the label of the value's current property type.
            String labelFor = getLabelFor(((MutableExpressionValue) getModel()).getMutableValue().getPropertyType());
            ((ComboFigure) valueFigure).setComboText(labelFor);
         } else {

            // The single-property case shows the label only and registers no mouse listener.
            valueFigure = new ImageCaptionFigure(expressionImage);

            ((ImageCaptionFigure) valueFigure).setLabelText(getLabelFor(((MutableExpressionValue) getModel()).getMutableValue()
                  .getPropertyType()));
         }
      }
      
      return valueFigure;
   }
   
   /**
    * Maps a property type to its localized label. For VALUE the label depends on the holder: a
    * CheckBox-styled AttributeForm of Boolean type, a RadioButtonDataView, a CategoryItem, or any
    * other holder. A null type throws from the switch.
    */
   public String getLabelFor(MutablePropertyType mutableType) {
      switch (mutableType) {
         case VALUE:
            // All three checks must hold, so a checkbox attribute form whose type is not Boolean
            // gets the generic VALUE label.
            if (getMutableHolder() instanceof AttributeForm && ((AttributeForm) getMutableHolder()).getAttributeStyle() instanceof CheckBox
                  && ((AttributeForm) getMutableHolder()).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
               return Messages2.getMessage("MutableValueEditPart.0");
            } else if (getMutableHolder() instanceof RadioButtonDataView) {
               return Messages2.getMessage("MutableValueEditPart.1");
            } else if (getMutableHolder() instanceof CategoryItem) {
               return Messages2.getMessage("ExpressionConstants.3");
            } else {
               return Messages2.getMessage("ExpressionConstants.15");
            }
         case SELECTED_VALUE:
            return Messages2.getMessage("ExpressionConstants.4");
         case POSITION_X:
            return Messages2.getMessage("ExpressionConstants.16");
         case POSITION_Y:
            return Messages2.getMessage("ExpressionConstants.17");
         case POSITION_ABSOLUTE_X:
            return Messages2.getMessage("ExpressionConstants.22");
         case POSITION_ABSOLUTE_Y:
            return Messages2.getMessage("ExpressionConstants.23");
         case WIDTH:
            return Messages2.getMessage("ExpressionConstants.18");
         case HEIGHT:
            return Messages2.getMessage("ExpressionConstants.19");
         case ANGLE:
            return Messages2.getMessage("ExpressionConstants.20");
         case VISIBLE:
            return Messages2.getMessage("ExpressionConstants.21");
         case AREA:
            return Messages2.getMessage("ExpressionConstants.24");
      }
      // Reached for any enum constant without a case above.
      return "";
   }
   
   /**
    * Reverses getLabelFor: all four VALUE labels map back to VALUE, and a label such as the text
    * of ExpressionConstants.16 maps back to POSITION_X. The label must be non-null, and if two
    * keys share the same text, the first matching test wins.
    */
   public MutablePropertyType getPropertyTypeFor(String label) {
      if (label.equals(Messages2.getMessage("MutableValueEditPart.0")) || label.equals(Messages2.getMessage("MutableValueEditPart.1"))
            || label.equals(Messages2.getMessage("ExpressionConstants.3"))
            || label.equals(Messages2.getMessage("ExpressionConstants.15"))) {
         return MutablePropertyType.VALUE;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.4"))) {
         return MutablePropertyType.SELECTED_VALUE;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.16"))) {
         return MutablePropertyType.POSITION_X;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.17"))) {
         return MutablePropertyType.POSITION_Y;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.18"))) {
         return MutablePropertyType.WIDTH;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.19"))) {
         return MutablePropertyType.HEIGHT;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.20"))) {
         return MutablePropertyType.ANGLE;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.21"))) {
         return MutablePropertyType.VISIBLE;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.22"))) {
         return MutablePropertyType.POSITION_ABSOLUTE_X;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.23"))) {
         return MutablePropertyType.POSITION_ABSOLUTE_Y;
      } else if (label.equals(Messages2.getMessage("ExpressionConstants.24"))) {
         return MutablePropertyType.AREA;
      } else {
         // Any label that is not recognized is treated as VALUE.
         return MutablePropertyType.VALUE;
      }
   }
   
   private MouseListener createClickListener() {
      // Each call builds a new listener bound to this part.
      return new ValueMouseListener(this);
   }

   protected IFigure getInnerFigure() {
      // Only a ComboFigure has a panel; for titled label or image caption figures, callers receive
      // null.
      if (getFigure() != null && getFigure() instanceof ComboFigure) {
         return ((ComboFigure) getFigure()).getPanel();
      } else {
         return null;
      }
   }
   private AbstractModel getMutableHolder() {
      // Every model access casts to MutableExpressionValue, so this part works only with that
      // model type.
      return ((MutableExpressionValue) getModel()).getMutableValue().getHolder();
   }
   @Override
   public void deactivate() {
      // An SWT Image holds a native resource and must be disposed explicitly; nulling the field
      // keeps a repeated deactivate from disposing it twice.
      if (expressionImage != null) {
         expressionImage.dispose();
         expressionImage = null;
      }

      super.deactivate();
   }

   @Override
   protected void refreshVisuals() {
      super.refreshVisuals();

      // Only multi-property holders have a combo; the label is read again from the model, so the
      // combo and the selection manager show the current property type.
      if (((PropertyHolder) getMutableHolder()).getProperties().size() > 1) {
         String label = "";

         if (valueFigure instanceof ComboFigure) {
            label = getLabelFor(((MutableExpressionValue) getModel()).getMutableValue().getPropertyType());
            ((ComboFigure) valueFigure).setComboText(label);
            if (selectionManager != null) {
               selectionManager.setText(label);
            }
         }
      }
   }

   // Access to the selection manager for the click listener
   static MutablePropertyDirectEditManager getSelectionManager(MutableValueEditPart part) {
      return part.selectionManager;
   }

   /**
    * Passing null clears the manager, after which refreshVisuals stops updating it.
    */
   static void setSelectionManager(MutableValueEditPart part, MutablePropertyDirectEditManager manager) {
      part.selectionManager = manager;
   }
}
