/*
 * Copies a template's styles onto the one model selected in an EditPartViewer, as an undoable
 * command. execute resolves the selection and applies the styles only when exactly one edit part
 * results. It still calls setTarget and super.execute when none is taken, leaving the model null.
 * applyStyles walks the model's styles; for each kind the template list also holds, and where both
 * sides allow it, it saves a copy of the model's style in the matching saved field and installs
 * the template's one. undo walks the model's styles again and puts back each saved copy and any
 * saved RichText ranges. redo reveals the model and applies the template again.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

public class TemplatePanel extends LookStyleCommand {

	/**
	 * One saved copy per style kind, filled by applyStyles and read by undo; a null field means
	 * that kind was not changed, so undo leaves it alone.
	 */
	private BackgroundStyle savedBackground;
	private TransparencyStyle savedTransparency;
	private BorderStyle savedBorder;
	private FontStyle savedFont;
	private TextStyle savedText;
	private TableStyle savedTable;
	private PijamaStyle savedPijama;
	private PaddingStyle savedPadding;
	/**
	 * Model of the single selected edit part; assigned only in execute.
	 */
	private Object model;
	/**
	 * Template styles; each find method returns the first instance of its kind in list order.
	 */
	private List<CssStyle> styles;
	private EditPartViewer viewer;
	private ArrayList<TextRange> savedRanges = new ArrayList<TextRange>();


	/**
	 * No target is set here; execute sets it once the selected model is known.
	 */
	public TemplatePanel( GraphicalLook look, List<CssStyle> styles,
			EditPartViewer viewer ) {
		this.look = look;
		this.styles = styles;
		this.viewer = viewer;
	}

	@Override
	public void execute() {

		// With zero or several resolved parts no style is applied.
		List selectableEditParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		if ( selectableEditParts.size() == 1 ) {
			model = ((EditPart) selectableEditParts.get(0)).getModel();
			applyStyles();
		}
		setTarget(model);
		super.execute();
		if ( model instanceof AbstractModel ) {
			((AbstractModel) model).firePropertyChange("_name", null, null);
		}
	}

	@Override
	public void undo() {

		// Ranges are restored before the styles, using the copies taken at the start of
		// applyStyles.
		if ( model instanceof RichText ) {
			// Reciclamos el primer command para que si hay que volver a "redo"
			// los rangos se dejen como estaban.
			((RichText) model).removeAllRanges();
			for ( int i = 0; i < savedRanges.size(); i++ ) {
				((RichText) model).addRange(savedRanges.get(i));
			}
		}
		if ( model instanceof GraphicalLook ) {
			// Each kind is restored only when its saved field is non-null; kinds the template did
			// not touch keep their current style.
			for ( CssStyle s: (List<CssStyle>) (List) ((GraphicalLook) model).getStyles() ) {
				if ( s instanceof BackgroundStyle && savedBackground != null ) {
					((GraphicalLook) model).setCssStyle(savedBackground);						
					((AbstractModel)model).firePropertyChange(savedBackground.getFireProperty(), null, null);
				} else if ( s instanceof TransparencyStyle && savedTransparency != null ) {
					// A copy of the current transparency is taken before the restore and used as
					// the old value of the first event, with s as the new one; a second event then
					// carries the model.
					TransparencyStyle transparencyStyle = new TransparencyStyle(((GraphicalLook) model).getLookNFeel().getClone());
					transparencyStyle.copyFrom(s);
					((GraphicalLook) model).setCssStyle(savedTransparency);
					((AbstractModel)model).firePropertyChange(savedTransparency.getFireProperty(), transparencyStyle, s);
					((AbstractModel)model).firePropertyChange(savedTransparency.getFireProperty(), null, model);
				} else if ( s instanceof BorderStyle && savedBorder != null ) {
					BorderStyle borderStyle = new BorderStyle(((GraphicalLook) model).getLookNFeel().getClone());
					borderStyle.copyFrom(s);
					((GraphicalLook) model).setCssStyle(savedBorder);
					((AbstractModel)model).firePropertyChange(savedBorder.getFireProperty(), borderStyle, s);
					((AbstractModel)model).firePropertyChange(savedBorder.getFireProperty(), null, model);
				} else if (  s instanceof FontStyle && savedFont != null ) {
					((GraphicalLook) model).setCssStyle(savedFont);
				} else if (  s instanceof TextStyle && savedText != null ) {
					((GraphicalLook) model).setCssStyle(savedText);
				} else if (  s instanceof TableStyle && savedTable != null ) {
					((GraphicalLook) model).setCssStyle(savedTable);
				} else if (  s instanceof PijamaStyle && savedPijama != null ) {
					((GraphicalLook) model).setCssStyle(savedPijama);
				} else if (  s instanceof PaddingStyle && savedPadding != null ) {
					PaddingStyle oldPaddingStyle = new PaddingStyle(((GraphicalLook) model).getLookNFeel().getClone());
					oldPaddingStyle.copyFrom(s);
					((GraphicalLook) model).setCssStyle(savedPadding);
				}
			}
		}
		

		// Target and "_name" event are refreshed after the restore, as execute and redo do after
		// applying.
		setTarget(model);
		super.undo();
		if ( model instanceof AbstractModel ) {
			((AbstractModel)model).firePropertyChange("_name", null, null);
		}
		
	}

	@Override
	public void redo() {
		// The model is shown in the editor first; applyStyles then overwrites every saved field it
		// reaches with fresh copies.
		EditorManager.revealModel((AbstractModel)model);

		applyStyles();

		setTarget(model);
		super.execute();
		if ( model instanceof AbstractModel ) {
			((AbstractModel)model).firePropertyChange("_name", null, null);
		}
	}

	private void applyStyles() {

		// Snapshot of the ranges before any style changes, read back by undo.
		if ( model instanceof RichText ) {
			savedRanges = new ArrayList<TextRange>();
			for ( TextRange textRange : (List<TextRange>) (List) ((RichText) model).getRanges() ) {
				savedRanges.add(textRange.copyWithOwner((RichText) model));
			}
		}
		if ( model instanceof GraphicalLook ) {
			for ( CssStyle s: (List<CssStyle>) (List) ((GraphicalLook) model).getStyles() ) {
				// Background is replaced only when both the model's style and the template's
				// report canHaveBackground; each find call scans the template list again.
				if ( s instanceof BackgroundStyle && findBackgroundStyle() != null ) {
					if ( ((BackgroundStyle)s).canHaveBackground() && findBackgroundStyle().canHaveBackground()) {
						// Clone of the model's own style, taken before it is overwritten.
						savedBackground = ((BackgroundStyle) s).getClone();
						((GraphicalLook) model).setCssStyle(findBackgroundStyle());
						((AbstractModel)model).firePropertyChange(savedBackground.getFireProperty(), null, null);
					}
				} else if ( s instanceof TransparencyStyle && findTransparencyStyle() != null ) {
					if ( ((TransparencyStyle)s).canHaveTransparency() && findTransparencyStyle().canHaveTransparency() ) {
						savedTransparency = ((TransparencyStyle) s).getClone();
						((GraphicalLook) model).setCssStyle(findTransparencyStyle());
						((AbstractModel)model).firePropertyChange(savedTransparency.getFireProperty(), null, null);
					}
				} else if ( s instanceof BorderStyle && findBorderStyle() != null ) {
					// Both sides must report a border, otherwise the model's border is kept.
					if ( ((BorderStyle)s).getHasBorder() && findBorderStyle().getHasBorder() ) {
						savedBorder = ((BorderStyle) s).getClone();
						// The template border is cloned, so the limits applied next change the
						// clone rather than the template.
						BorderStyle borderStyle = findBorderStyle().getClone();
						applyStyleLimits(((GraphicalLook) model), borderStyle);

						// The corner radius flag goes on the model's existing border style, for a
						// TextBox that is not a TextCell or when the command's look is a
						// Rectangle.
						if ( (model instanceof TextBox && !(model instanceof TextCell)) || (look instanceof Rectangle) ) {
							((BorderStyle) s).setHasCornerRadius(true);
						}

						// Separation lines take one side's values onto their current style instead
						// of the whole border. A vertical line copies the template's top side when
						// the look is a horizontal line. Otherwise it copies the left side, and
						// only when the left type is non-zero. Horizontal lines mirror this. Every
						// other model receives the whole limited clone through setCssStyle.
						if ( ((GraphicalLook) model) instanceof SeparationVerticalLine ) {
							//The separation line is vertical, we check if is the same as the template, in that case we
							//set it directly, if is different, we set the corresponding border separation side.

							if ( look instanceof SeparationHorizontalLine ) {
								//CASE: model is vertical and look is horizontal
								((BorderStyle) s).copyOneBorderStyleValues(borderStyle.getTopColor(), borderStyle.getTopStyle(), borderStyle.getTopWidth(), "vertical");
								((GraphicalLook) model).notifyResize();
							} else {
								//CASE: model is vertical and look is vertical (or NOT line)
								if ( borderStyle.getLeftType() != 0 ) {
									((BorderStyle) s).copyOneBorderStyleValues(borderStyle.getLeftColor(), borderStyle.getLeftStyle(), borderStyle.getLeftWidth(), "vertical");
									((GraphicalLook) model).notifyResize();
								}
							}
						} else if ( ((GraphicalLook) model) instanceof SeparationHorizontalLine ) {
							//The separation line is horizontal, we check if is the same as the template, in that case we
							//set it directly, if is different, we set the corresponding border separation side.

							if ( look instanceof SeparationVerticalLine ) {
								//CASE: model is horizontal and look is vertical
								((BorderStyle) s).copyOneBorderStyleValues(borderStyle.getLeftColor(), borderStyle.getLeftStyle(), borderStyle.getLeftWidth(), "horizontal");
								((GraphicalLook) model).notifyResize();
							} else {
								//CASE: model is horizontal and look is horizontal (or NOT line)
								if ( borderStyle.getTopType() != 0 ) {
									((BorderStyle) s).copyOneBorderStyleValues(borderStyle.getTopColor(), borderStyle.getTopStyle(), borderStyle.getTopWidth(), "horizontal");
									((GraphicalLook) model).notifyResize();
								}
							}
						} else {
							//In all other cases we set the style directly

							((GraphicalLook) model).setCssStyle(borderStyle);
						}							
						((AbstractModel)model).firePropertyChange(savedBorder.getFireProperty(), null, model);
						((AbstractModel)model).firePropertyChange(savedBorder.getFireProperty(), savedBorder, s);
					}
				} else if ( s instanceof FontStyle && findFontStyle() != null ) {
					// Font and text follow the same rule: both sides must report the flag.
					if ( ((FontStyle)s).isHasFont() && findFontStyle().isHasFont() ) {
						savedFont = ((FontStyle) s).copy();
						((GraphicalLook) model).setCssStyle(findFontStyle());
					}
				} else if ( s instanceof TextStyle && findTextStyle() != null ) {
					if ( ((TextStyle)s).isHasText() && findTextStyle().isHasText() ) {
						savedText = ((TextStyle) s).copy();
						((GraphicalLook) model).setCssStyle(findTextStyle());
					}
				} else if ( s instanceof TableStyle && findTableStyle() != null ) {
					// Table and pijama styles are replaced whenever the template has one, with no
					// flag check.
					savedTable = ((TableStyle) s).copy();
					((GraphicalLook) model).setCssStyle(findTableStyle());
				} else if ( s instanceof PijamaStyle && findPijamaStyle() != null ) {
					savedPijama = ((PijamaStyle) s).copy();			
					((GraphicalLook) model).setCssStyle(findPijamaStyle());
				} else if ( s instanceof PaddingStyle && findPaddingStyle() != null && ((PaddingStyle) s).getHasPadding() ) {
					savedPadding = ((PaddingStyle) s).copy();
					PaddingStyle templatePaddingStyle = findPaddingStyle().copy();
					applyStyleLimits(((GraphicalLook) model), templatePaddingStyle);
					// We set the style directly
					((GraphicalLook) model).setCssStyle(templatePaddingStyle);
					((AbstractModel)model).firePropertyChange(savedPadding.getFireProperty(), null, model);
					((AbstractModel)model).firePropertyChange(savedPadding.getFireProperty(), savedPadding, s);
				}
			}
		}

		// Runs after all styles are set, whether or not any were applied.
		if ( model instanceof RichText ) {
			((RichText) model).createDefaultRange();
		}
	}

	/**
	 * Each find method returns null when the template list has no style of that kind, which makes
	 * applyStyles skip the kind.
	 */
	public BackgroundStyle findBackgroundStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof BackgroundStyle ) { return (BackgroundStyle) s; }
		}
		return null;
	}

	public BorderStyle findBorderStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof BorderStyle ) { return (BorderStyle) s; }
		}
		return null;
	}
	
	public TransparencyStyle findTransparencyStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof TransparencyStyle ) { return (TransparencyStyle) s; }
		}
		return null;
	}

	public FontStyle findFontStyle() {
		for ( CssStyle s : styles ) {
			if ( s instanceof FontStyle ) { return (FontStyle) s; }
		}
		return null;
	}

	public TextStyle findTextStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof TextStyle ) { return (TextStyle) s; }
		}
		return null;
	}

	public TableStyle findTableStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof TableStyle ) { return (TableStyle) s; }
		}
		return null;
	}

	public PijamaStyle findPijamaStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof PijamaStyle ) { return (PijamaStyle) s; }
		}
		return null;
	}	

	public PaddingStyle findPaddingStyle() {

		for ( CssStyle s : styles ) {
			if ( s instanceof PaddingStyle ) { return (PaddingStyle) s; }
		}
		return null;
	}
}
