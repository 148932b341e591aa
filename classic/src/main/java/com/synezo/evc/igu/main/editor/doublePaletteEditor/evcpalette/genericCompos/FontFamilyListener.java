/*
 * Reacts to edits of a TextStyleEditor's font family combo by refilling the style combo with that
 * family's fonts, updating the bold and italic tools and firing a font family change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.util.font.FontRegistry2;

import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FontFamilyListener implements ModifyListener {
   final TextStyleEditor    owner;

   FontFamilyListener(TextStyleEditor owner) {
      this.owner    = owner;
   }

   public void modifyText(ModifyEvent event) {
      String family = this.owner.fontCombo.getText2();
      // Nothing happens for empty text, an unchanged family, an inactive editor or a family the
      // editor does not know, so typing a partial name fires nothing.
      if (!family.equals("") && !family.equals(this.owner.fontFamily)
            && this.owner.active && this.owner.hasFontFamily(family)) {
         this.owner.fontFamily = family;
         String previousStyle = this.owner.fontStyleCombo.getText2();
         List fonts = FontRegistry2.getInstance().getFamilyFonts(family);
         this.owner.fontStyleCombo.removeAll();
         if (fonts.size() > 0) {
            this.owner.fontStyleCombo.setItems(fonts);
            // The previous style is kept when the new family has it: a previous "Bold" with styles
            // Regular and Bold selects index 1; otherwise index 0 is selected.
            if (this.owner.fontStyleCombo.indexOf2(previousStyle) >= 0) {
               this.owner.fontStyleCombo.select(this.owner.fontStyleCombo.indexOf2(previousStyle));
            } else {
               this.owner.fontStyleCombo.select(0);
            }

            // A single style leaves nothing to choose, so the combo is disabled; a family with no
            // fonts clears and disables it.
            if (fonts.size() == 1) {
               this.owner.fontStyleCombo.setEnabled(false);
            } else {
               this.owner.fontStyleCombo.setEnabled(true);
            }
         } else {
            this.owner.fontStyleCombo.setText("");
            this.owner.fontStyleCombo.setEnabled(false);
         }

         this.owner.fontStyleName = this.owner.fontStyleCombo.getText2();
         // Bold and italic are both enabled by the same mixed-weights test.
         if (FontRegistry2.getInstance().hasMixedWeights(family)) {
            this.owner.boldItem.setEnabled(true);
         } else {
            this.owner.boldItem.setEnabled(false);
         }

         if (FontRegistry2.getInstance().hasMixedWeights(family)) {
            this.owner.italicItem.setEnabled(true);
         } else {
            this.owner.italicItem.setEnabled(false);
         }

         this.owner.firePropertyChange(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName(), (Object)null, (Object)null);
      }

   }
}
