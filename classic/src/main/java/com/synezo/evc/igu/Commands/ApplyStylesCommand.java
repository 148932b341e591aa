/*
 * Applies a list of look styles to the single selected model and keeps a copy of each style it
 * replaces, so undo can put it back. execute resolves the viewer's selection. Only when exactly
 * one part remains does it store that part's model in target3 and run applyStyles; redo reruns
 * applyStyles on the same target. applyStyles walks the target's own styles and takes, for each
 * kind, the first matching style from the supplied list through the typed getters. undo walks the
 * target's styles again, restores each kind whose backup was filled, and gives rich text its saved
 * ranges back.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

public class ApplyStylesCommand extends LookStyleCommand{

	private BackgroundStyle backgroundBackup;
	private SVGBackgroundStyle svgBackgroundBackup;
	private TransparencyStyle transparencyBackup;
	private BorderStyle borderBackup;
	private FontStyle fontBackup;
	private TextStyle	textBackup;
	private TableStyle tableBackup;
	private PijamaStyle pijamaBackup;
	private PaddingStyle paddingBackup;
	private RotationStyle rotationBackup;
	private EffectStyle shadowBackup;
	private SpacingStyle spacingBackup;
	/**
	 * Source styles to copy from; each typed getter returns the first entry of its type, so a
	 * later entry of the same kind is ignored.
	 */
	private List<CssStyle> styles;
	/**
	 * Copies of the rich-text ranges taken before styling, each owned by the target; a new list
	 * replaces this one on every applyStyles run.
	 */
	private ArrayList<TextRange> textRangesBackup = new ArrayList<TextRange>();
	private EditPartViewer viewer;
	/**
	 * Model of the single selected edit part; it stays null when the selection does not resolve to
	 * exactly one part, and then applyStyles is not run and the target is set to null.
	 */
	private Object target3;

	public ApplyStylesCommand(GraphicalLook look, List<CssStyle> styles, EditPartViewer viewer){

		this.look = look;
		this.styles = styles;
		this.viewer = viewer;

		// The look is only the initial target; execute replaces it with the selected model.
		this.setTarget(this.look);

	}

	@Override
	public void execute() {

		@SuppressWarnings("unchecked")
		List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

		if(parts.size() == 1){
			target3 = parts.get(0).getModel();
			applyStyles();
		}

		setTarget(target3);

		super.execute();
	}

	@Override
	public void undo() {

		// Ranges are cleared first and the saved copies re-added in their saved order, which
		// replaces the default range that applyStyles created.
		if (target3 instanceof RichText){


			((RichText)target3).removeAllRanges();

			for(int i = 0; i < textRangesBackup.size(); i++){
				((RichText)target3).addRange(textRangesBackup.get(i));
			}
		}

		if(target3 instanceof GraphicalLook){
			// Each of the target's styles takes the first branch whose type fits and whose backup
			// is non-null; kinds that were never applied have null backups and are left alone.
			for (CssStyle style : ((GraphicalLook)target3).getStyles()) {
				if((style instanceof BackgroundStyle) && backgroundBackup != null){
					((GraphicalLook)target3).setCssStyle(backgroundBackup);
					addReverseChange(new PropertyChangeRecord((AbstractModel) target3, backgroundBackup.getFireProperty(),null, backgroundBackup));
				}

				else if((style instanceof SVGBackgroundStyle) && svgBackgroundBackup != null){
					((GraphicalLook)target3).setCssStyle(svgBackgroundBackup);
					addReverseChange(new PropertyChangeRecord((AbstractModel) target3, svgBackgroundBackup.getFireProperty(),null, svgBackgroundBackup));
				}
				else if((style instanceof TransparencyStyle) && transparencyBackup != null){
					// The copy of the style as currently applied is built with a cloned
					// look-and-feel before setCssStyle runs, so the reverse record carries it as
					// the old value and the live style as the new one.
					TransparencyStyle copy = new TransparencyStyle(((GraphicalLook)target3).getLookNFeel().getClone());
					copy.copyFrom(style);
					((GraphicalLook)target3).setCssStyle(transparencyBackup);
					addReverseChange(new PropertyChangeRecord((AbstractModel) target3, transparencyBackup.getFireProperty(),copy, style));
				}
				else if((style instanceof BorderStyle) && borderBackup != null){

					BorderStyle copy = new BorderStyle(((GraphicalLook)target3).getLookNFeel().getClone());
					copy.copyFrom(style);
					((GraphicalLook)target3).setCssStyle(borderBackup);

					addReverseChange(new PropertyChangeRecord((AbstractModel) target3, borderBackup.getFireProperty(),copy, style));
				}
				else if((style instanceof FontStyle) && fontBackup != null){
					// The font is registered again from the backup's family and style name before
					// the backup is set back on the target.
					FontRegistry2.getInstance().applyFontToStyle(fontBackup.getFontFace().getFamily(), fontBackup.getFontFace().getStyleName(), fontBackup);
					((GraphicalLook)target3).setCssStyle(fontBackup);
				}
				else if((style instanceof TextStyle) && textBackup != null){
					((GraphicalLook)target3).setCssStyle(textBackup);
				}
				else if((style instanceof TableStyle) && tableBackup != null){
					((GraphicalLook)target3).setCssStyle(tableBackup);
				}
				else if((style instanceof PijamaStyle) && pijamaBackup != null){
					((GraphicalLook)target3).setCssStyle(pijamaBackup);
				}
				else if((style instanceof PaddingStyle) && paddingBackup != null){
					PaddingStyle copy = new PaddingStyle(((GraphicalLook)target3).getLookNFeel().getClone());
					copy.copyFrom(style);
					((GraphicalLook)target3).setCssStyle(paddingBackup);
					addReverseChange(new PropertyChangeRecord((AbstractModel) target3, paddingBackup.getFireProperty(),copy, style));
				}
				else if((style instanceof RotationStyle) && rotationBackup != null){
					((GraphicalLook)target3).setCssStyle(rotationBackup);
				}
				else if((style instanceof EffectStyle) && shadowBackup != null){
					((GraphicalLook)target3).setCssStyle(shadowBackup);
				}
				else if((style instanceof SpacingStyle) && spacingBackup != null){
					((GraphicalLook)target3).setCssStyle(spacingBackup);
				}
			}

		}


		// Points the command at the selected model again before the base undo runs.
		setTarget(target3);

		super.undo();
	}

	@Override
	public void redo() {
		// Reapplies to the target chosen in the first execute; the selection is not read again.
		applyStyles();

		setTarget(target3);
		super.execute();
	}

	private void applyStyles(){

		if (target3 instanceof RichText){
			// A fresh list on each run, so ranges saved by an earlier run are not mixed in.
			textRangesBackup = new ArrayList<TextRange>();
			for(TextRange range : ((RichText)target3).getRanges()){
				textRangesBackup.add(range.copyWithOwner((RichText)target3));
			}

		}

		if(target3 instanceof GraphicalLook){
			for (CssStyle style : ((GraphicalLook)target3).getStyles()) {
				// The background is replaced only when both the current and the supplied style
				// allow a background; the clone taken first is what undo restores.
				if((style instanceof BackgroundStyle) && getBackgroundStyle() != null){
					if(((BackgroundStyle) style).canHaveBackground() && getBackgroundStyle().canHaveBackground()){
						backgroundBackup = ((BackgroundStyle)style).getClone();
						((GraphicalLook)target3).setCssStyle(getBackgroundStyle());
						addForwardChange(new PropertyChangeRecord((AbstractModel) target3, backgroundBackup.getFireProperty(),null, backgroundBackup));
					}
				}
				else if((style instanceof SVGBackgroundStyle) && getSVGBackgroundStyle() != null){
					// Both styles must report isSvg; otherwise the SVG background is left as it is
					// and no backup is taken.
					if(getSVGBackgroundStyle().isSvg() && ((SVGBackgroundStyle)style).isSvg()){
						svgBackgroundBackup = ((SVGBackgroundStyle)style).copy();
						((GraphicalLook)target3).setCssStyle(getSVGBackgroundStyle());
						addForwardChange(new PropertyChangeRecord((AbstractModel) target3, svgBackgroundBackup.getFireProperty(),null, svgBackgroundBackup));
					}
				}
				else if((style instanceof TransparencyStyle) && getTransparencyStyle() != null){
					if(((TransparencyStyle) style).canHaveTransparency() && getTransparencyStyle().canHaveTransparency()){
						transparencyBackup = ((TransparencyStyle)style).getClone();
						((GraphicalLook)target3).setCssStyle(getTransparencyStyle());
						addForwardChange(new PropertyChangeRecord((AbstractModel) target3, transparencyBackup.getFireProperty(),null, transparencyBackup));
					}
				}
				else if((style instanceof BorderStyle) && getBorderStyle() != null){
					if(((BorderStyle) style).getHasBorder() && getBorderStyle().getHasBorder()){
						borderBackup = ((BorderStyle)style).getClone();
						// The supplied border is cloned so applyStyleLimits can adjust it for this
						// target without changing the source list.
						BorderStyle custom = getBorderStyle().getClone();
						applyStyleLimits((GraphicalLook)target3, custom);
						// A separation line does not take the whole border. When the clone's top
						// type is not 0, its top color, style and width are copied into the line's
						// existing border as horizontal values and the line is resized; otherwise
						// nothing is applied to the line.
						if((GraphicalLook)target3 instanceof SeparationLine){
							if(custom.getTopType() != 0){
								((BorderStyle)style).copyOneBorderStyleValues(custom.getTopColor(), custom.getTopStyle(), custom.getTopWidth(), "horizontal"); //$NON-NLS-1$
								((GraphicalLook)target3).notifyResize();

							}
						} else{
							((GraphicalLook)target3).setCssStyle(custom);
						}
						// Unlike the background record, this one carries the backup as the old
						// value and the live style as the new value.
						addForwardChange(new PropertyChangeRecord((AbstractModel) target3, borderBackup.getFireProperty(),borderBackup, style));
					}
				}
				else if((style instanceof FontStyle) && getFontStyle() != null){
					// A font is applied only when both styles have one; no property change is
					// recorded for fonts or text styles.
					if(((FontStyle) style).isHasFont() && getFontStyle().isHasFont()){
						fontBackup = ((FontStyle)style).copy();
						((GraphicalLook)target3).setCssStyle(getFontStyle());
					}
				}
				else if((style instanceof TextStyle) && getTextStyle() != null){
					if(((TextStyle) style).isHasText() && getTextStyle().isHasText()){
						textBackup = ((TextStyle)style).copy();
						((GraphicalLook)target3).setCssStyle(getTextStyle());
					}
				}
				else if((style instanceof TableStyle) && getTableStyle() != null){
					// Table, pijama, rotation, effect and spacing styles are replaced whenever the
					// source list has a style of that kind, with no flag check.
					tableBackup = ((TableStyle)style).copy();
					((GraphicalLook)target3).setCssStyle(getTableStyle());
				}
				else if((style instanceof PijamaStyle) && getPijamaStyle() != null){
					pijamaBackup = ((PijamaStyle)style).copy();
					((GraphicalLook)target3).setCssStyle(getPijamaStyle());
				}
				else if((style instanceof PaddingStyle) && getPaddingStyle() != null){
					// Only the target's padding flag is checked; the source padding is copied and
					// passed through applyStyleLimits before it is set.
					if(((PaddingStyle) style).getHasPadding()){
						paddingBackup = ((PaddingStyle)style).copy();
						PaddingStyle custom = getPaddingStyle().copy();
						applyStyleLimits((GraphicalLook)target3, custom);
						((GraphicalLook)target3).setCssStyle(custom);
						addForwardChange(new PropertyChangeRecord((AbstractModel) target3, paddingBackup.getFireProperty(),paddingBackup, style));
					}
				}
				else if((style instanceof RotationStyle) && getRotationStyle() != null){
					rotationBackup = ((RotationStyle)style).copy();
					((GraphicalLook)target3).setCssStyle(getRotationStyle());
				}
				else if((style instanceof EffectStyle) && getShadowStyle() != null){
					shadowBackup = ((EffectStyle)style).copy();
					((GraphicalLook)target3).setCssStyle(getShadowStyle());
				}
				else if((style instanceof SpacingStyle) && getSpacingStyle() != null){
					spacingBackup = ((SpacingStyle)style).copy();
					((GraphicalLook)target3).setCssStyle(getSpacingStyle());
				}
			}

		}

		// After styling, the rich text is given its default range; undo replaces it with the saved
		// ranges.
		if (target3 instanceof RichText){
			((RichText)target3).createDefaultRange();

		}
	}

	/**
	 * Returns the first BackgroundStyle in the source list, or null when there is none; each
	 * getter below follows the same first-match rule for its own type.
	 */
	public BackgroundStyle getBackgroundStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof BackgroundStyle)
				return (BackgroundStyle) style;
		}
		return null;
	}
	public SVGBackgroundStyle getSVGBackgroundStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof SVGBackgroundStyle)
				return (SVGBackgroundStyle) style;
		}
		return null;
	}
	public BorderStyle getBorderStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof BorderStyle)
				return (BorderStyle) style;
		}
		return null;
	}
	public TransparencyStyle getTransparencyStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof TransparencyStyle)
				return (TransparencyStyle) style;
		}
		return null;
	}

	public FontStyle getFontStyle() {

		for (CssStyle style : this.styles) {
			if(style instanceof FontStyle)
				return (FontStyle) style;
		}

		return null;
	}

	public TextStyle getTextStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof TextStyle)
				return (TextStyle) style;
		}

		return null;
	}

	public TableStyle getTableStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof TableStyle)
				return (TableStyle) style;
		}

		return null;
	}

	public PijamaStyle getPijamaStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof PijamaStyle)
				return (PijamaStyle) style;
		}

		return null;
	}

	public PaddingStyle getPaddingStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof PaddingStyle)
				return (PaddingStyle) style;
		}

		return null;
	}

	public RotationStyle getRotationStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof RotationStyle)
				return (RotationStyle) style;
		}

		return null;
	}

	public EffectStyle getShadowStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof EffectStyle)
				return (EffectStyle) style;
		}

		return null;
	}

	public SpacingStyle getSpacingStyle() {
		for (CssStyle style : this.styles) {
			if(style instanceof SpacingStyle)
				return (SpacingStyle) style;
		}

		return null;
	}
}
