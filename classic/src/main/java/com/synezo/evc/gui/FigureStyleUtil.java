/*
 * Applies look-and-feel model styles (background, transparency, border, padding, text and font) to
 * draw2d figures, loads SWT images, and turns imported SVG files into PNG files. For SVGs,
 * processSvgDocument parses the file with Batik and rewrites the DOM (sizes, image hrefs, use
 * elements, style types and optional recoloring through applyColorAttribute).
 * transcodeDocumentToSvg then serializes the DOM to bytes, and writePngFile rasterizes those bytes
 * and returns the PNG path; a failure at any step yields null. applyBorderStyle and
 * applyPaddingStyle share one LayeredBorder on a figure, each replacing only its own half.
 * generatedImageCounter is shared static state between generateCrossImage and resetImageCounter.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.IndexHolder;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.PerSideBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedCornerBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.clipboard.TransferMode;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.dom.GenericText;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless static helpers; the only mutable static field is generatedImageCounter.
 */
public class FigureStyleUtil {

	/**
	 * Tag names whose elements processSvgDocument recolors when an SVG background style has a
	 * color.
	 */
	public static final String[] SVG_SHAPE_TAGS = {
			"path",
			"rect",
			"circle",
			"ellipse",
			"line",
			"polyline",
			"polygon",
	};

	/**
	 * Numbers the GeneratedCross-N.png files. It is incremented only after an EVCImage is built,
	 * so a failed attempt reuses the same number on the next call.
	 */
	private static int generatedImageCounter = 0;
	
	/**
	 * Colour that applyDefaultCanvasStyle puts on canvas figures.
	 */
	private static Color defaultCanvasColor = ThemeResources.colorHex21C0C0;

	/**
	 * Background type compared through isBackgroundType; the gradient (2) and type 0 cases in
	 * applyBackgroundStyle use literals.
	 */
	public static final int BACKGROUND_TYPE_SOLID = 1;

	/**
	 * Returns 0 when measuredSize is 0; otherwise the result is textConStrings scaled by 1.9 and
	 * rounded, e.g. textConStrings 10 gives round(10 + 9) = 19.
	 */
	public static int calculateScaledSize(float factor, int measuredSize, float textConStrings) {
		if (measuredSize == 0)
			return 0;
		else
			return Math.round(textConStrings + (0.9f * textConStrings));
	}

	public static void applyBackgroundStyle(AttributeFormFigure figure, BackgroundStyle backgroundStyle) {
		// The fill mode is first taken from the background type, then overridden with SWT.NONE
		// when the style cannot carry a colour.
		figure.setFillMode(backgroundStyle.getBackgroundType());

		if (!backgroundStyle.canHaveColor())
			figure.setFillMode(SWT.NONE);
		else if (backgroundStyle.isBackgroundType(BACKGROUND_TYPE_SOLID)) {
			EVCColor evcColor = backgroundStyle.getBackgroundColor();
			// A solid fill resets the figure's index to 0 before the colour is set.
			figure.setIndex(0);
			figure.setBackgroundColor(ResourceManager.getColor(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue()));
		} else if (backgroundStyle.isBackgroundType(2)) {
			EVCColor evcColor1 = backgroundStyle.getBackgroundGradient().getFirstColor();
			EVCColor evcColor2 = backgroundStyle.getBackgroundGradient().getSecondColor();
			// The first gradient colour goes into the foreground colour and the second into the
			// background colour; direction 0 selects a vertical gradient.
			figure.setForegroundColor(ResourceManager.getColor(evcColor1.getRed(), evcColor1.getGreen(), evcColor1.getBlue()));
			figure.setBackgroundColor(ResourceManager.getColor(evcColor2.getRed(), evcColor2.getGreen(), evcColor2.getBlue()));
			figure.setVerticalGradient((backgroundStyle.getBackgroundGradient().getDirection() == 0));
			figure.setSplitGradient(backgroundStyle.getBackgroundGradient().isDoubleGradient());
		} else if (backgroundStyle.isBackgroundType(0)) {
			// Type 0 only repaints and leaves the colours as they are.
			figure.repaint();
		}

		// The previous SWT image is disposed before a new one is loaded, because every call loads
		// a fresh Image even when the path is unchanged.
		if (figure.getBackgroundImage() != null) {
			figure.getBackgroundImage().dispose();
		}

		if (backgroundStyle.hasBackgroundImage()) {
			String path = backgroundStyle.getBackgroundImage().getImage().getFilePath();

			// loadImage returns null for an unreadable file, and that null turns on the figure's
			// placeholder flag.
			Image background = loadImage(path);
			figure.setPlaceholder(background == null);
			if (new File(path).exists() && background != null) {
				figure.setBackgroundImage(background);
				// END alignment maps to right alignment horizontally and to bottom alignment
				// vertically; any other value leaves the image at the start.
				figure.setRightAligned(backgroundStyle.getBackgroundImage().getHorizontalAlignment() == BackgroundImageAlignment.END);
				figure.setBottomAligned(backgroundStyle.getBackgroundImage().getVerticalAlignment() == BackgroundImageAlignment.END);
			}
		} else {
			// The cast picks the Image overload of setBackgroundImage.
			figure.setBackgroundImage((Image) null);
		}
	}

	public static void applyTransparencyStyle(IndexHolder figure, TransparencyStyle transparencyStyle) {
		// The transparency value is stored as the figure's index without conversion.
		figure.setIndex(transparencyStyle.getTransparency());
	}

	public static void applyBorderStyle(Figure parentFigure, BorderStyle borderStyle) {
		LayeredBorder layeredBorder = null;
		SideStyledBorder border = null;
		// For rounded borders the radius comes from the owner's layout width and height together
		// with the style radius. Each side's segment padding is then derived from that radius.
		if (borderStyle.isRounded()) {
			int radius = (int) BorderStyle.calculateRadius(borderStyle.getOwner().getDimensionLayout().width, borderStyle.getOwner().getDimensionLayout().height, borderStyle.getRadius());
			int topSegmentPadding = (int) borderStyle.calculateTopBorderSegmentPadding(radius);
			int leftSegmentPadding = (int) borderStyle.calculateLeftBorderSegmentPadding(radius);
			int bottomSegmentPadding = (int) borderStyle.calculateBottomBorderSegmentPadding(radius);
			int rightSegmentPadding = (int) borderStyle.calculateRightBorderSegmentPadding(radius);
			border = new RoundedCornerBorder(radius, topSegmentPadding, leftSegmentPadding, bottomSegmentPadding, rightSegmentPadding);
		} else {
			border = new PerSideBorder();
		}
		EVCColor right = borderStyle.getRightColor();
		EVCColor bottom = borderStyle.getBottomColor();
		EVCColor left = borderStyle.getLeftColor();
		EVCColor top = borderStyle.getTopColor();
		// Sides: 0 = right, 1 = bottom, 2 = left, 3 = top
		border.setColor(0, ResourceManager.getColor(right.getRed(), right.getGreen(), right.getBlue()));
		border.setColor(1, ResourceManager.getColor(bottom.getRed(), bottom.getGreen(), bottom.getBlue()));
		border.setColor(2, ResourceManager.getColor(left.getRed(), left.getGreen(), left.getBlue()));
		border.setColor(3, ResourceManager.getColor(top.getRed(), top.getGreen(), top.getBlue()));

		border.setLineStyle(0, borderStyle.getRightType());
		border.setLineStyle(1, borderStyle.getBottomType());
		border.setLineStyle(2, borderStyle.getLeftType());
		border.setLineStyle(3, borderStyle.getTopType());

		// Widths are truncated to int, so 1.8 becomes 1.
		border.setWidth(0, (int) borderStyle.getRightWidth());
		border.setWidth(1, (int) borderStyle.getBottomWidth());
		border.setWidth(2, (int) borderStyle.getLeftWidth());
		border.setWidth(3, (int) borderStyle.getTopWidth());

		// Reusing an existing LayeredBorder keeps the inner padding border set by
		// applyPaddingStyle; any other border, or none, is replaced by a new LayeredBorder.
		if (parentFigure.getBorder() != null && parentFigure.getBorder() instanceof LayeredBorder) {
			layeredBorder = (LayeredBorder) parentFigure.getBorder();
		} else {
			layeredBorder = new LayeredBorder();
		}
		layeredBorder.setOuter(border);

		parentFigure.setBorder(layeredBorder);
	}

	public static void applyPaddingStyle(Figure parentFigure, PaddingStyle paddingStyle) {
		LayeredBorder layeredBorder;
		// A fresh PerSideBorder is built on every call; with a null paddingStyle its margins stay
		// at the border's defaults.
		SideStyledBorder border = new PerSideBorder();

		if (paddingStyle != null) {
			// setMargins takes top, left, bottom, right, which is a different order from the side
			// indices used by setWidth (0 right, 1 bottom, 2 left, 3 top).
			border.setMargins(paddingStyle.getTopPadding(), paddingStyle.getLeftPadding(), paddingStyle.getBottomPadding(), paddingStyle.getRightPadding());
		}

		// All four side widths are 0, so this inner border carries only the padding margins.
		border.setWidth(0, 0);
		border.setWidth(1, 0);
		border.setWidth(2, 0);
		border.setWidth(3, 0);

		if (parentFigure.getBorder() != null && parentFigure.getBorder() instanceof LayeredBorder) {
			layeredBorder = (LayeredBorder) parentFigure.getBorder();
		} else {
			layeredBorder = new LayeredBorder();
		}
		// Only the inner half is replaced; the outer border from applyBorderStyle stays when the
		// figure already has a LayeredBorder.
		layeredBorder.setInner(border);

		parentFigure.setBorder(layeredBorder);
	}

	public static void applyTextStyle(DecoratedLabel figure, FontStyle fontStyle, TextStyle textStyle) {
		// The colour is read from the text style's colour value and set as the label's foreground
		// before the font is applied.
		EVCColor color = textStyle.getColor().getValue();
		figure.setForegroundColor(ResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue()));
		applyFontToFigure(figure, fontStyle, textStyle);
	}

	public static void applyFontToFigure(DecoratedLabel figure, FontStyle fontStyle, TextStyle textStyle) {
		figure.setFont(createFont(fontStyle, textStyle));
		figure.setDecoration(textStyle.getTextDecoration());

		// Revalidating makes the layout recompute the label's size for the new font and
		// decoration.
		figure.revalidate();
	}

	public static Font createFont(FontStyle fontStyle, TextStyle textStyle) {
		// Decoration value 12 selects underline and 11 selects strike-through; any other value
		// gives neither.
		boolean isUnderline = textStyle.getTextDecoration() == 12;
		boolean isStrikeThrough = textStyle.getTextDecoration() == 11;
		return FontRegistry2.getInstance().getSwtFont(fontStyle.getFontFace().getFamily(), fontStyle.getFontFace().getStyleName(), fontStyle.getFontSize(), isUnderline, isStrikeThrough);
	}

	public static void updateFontHeight(FontStyle fontStyle, TextStyle textStyle) {

		// A missing style of either kind leaves the stored height unchanged.
		if (textStyle == null || fontStyle == null)
			return;

		Font font = createFont(fontStyle, textStyle);
		// A temporary GC on the default display measures the font's line height; it is disposed as
		// soon as the metric is read.
		GC gc = new GC(Display.getDefault());
		gc.setFont(font);
		int fontHeight = gc.getFontMetrics().getHeight();
		gc.dispose();
		fontStyle.setHeight(fontHeight);
	}

	@SuppressWarnings("unchecked")
	public static void updateItemsSumSize(CategoryItem item, LookNFeel lookNfeel) {
		// Only radio-button and check-box items are sized; other items keep their current sum
		// size.
		if (item.getAttributeStyle() instanceof RadioButton || item.getAttributeStyle() instanceof CheckBox) {
			final int textWidth = 13;
			Font radioFont = createFont(lookNfeel.getFontStyle(), lookNfeel.getTextStyle());
			int size = 0;

			// When getOrientation is true, each option adds 13 plus its text width; e.g. "Yes" at
			// 20 px and "No" at 15 px give 13+20+13+15 = 61. Otherwise the option count is
			// multiplied by the line height, e.g. 3 options at 16 px give 48.
			if (item.getOrientation()) {
				for (String text : item.getDefaultValue()) {
					size += textWidth + FigureUtilities.getTextExtents(text, radioFont).width;
				}
			} else {
				GC gc = new GC(Display.getDefault());
				gc.setFont(radioFont);
				size += (item.getDefaultValue().size() * gc.getFontMetrics().getHeight());
				gc.dispose();
			}
			item.setItemsSumSize(size);
		}
	}

	public static void resetImageCounter() {
		// After a reset, the next generated cross image is named GeneratedCross-0.png again.
		generatedImageCounter = 0;
	}

	/**
	 * Renders the content's look-and-feel to a PNG in the project's images folder and installs it
	 * as the aux image. When width or height is not positive, the existing aux image is set back
	 * unchanged. When building the EVCImage fails, the error is reported and the aux image becomes
	 * null.
	 */
	public static void generateCrossImage(ImageContent image, EVCProjectModel projectModel) {
		EVCImage auxImage = image.getAuxImage();

		String imagesDirectoryPath = projectModel.getPath() + File.separator + "images" + File.separator;
		String imageFileName = "GeneratedCross-" + generatedImageCounter + ".png";

		if (image.getSize().width > 0 && image.getSize().height > 0) {
			// mkdir creates only the last path level and does nothing when the folder already
			// exists.
			new File(imagesDirectoryPath).mkdir();

			ImageSaveUtil.saveLookNFeelAsImage(image.getLookNFeel(), image, imagesDirectoryPath + imageFileName);
			File imageDirectory = new File(imagesDirectoryPath);

			try {
				auxImage = new EVCImage(imageFileName, projectModel.getFileManager());
				// The counter advances only after the EVCImage constructor succeeds.
				generatedImageCounter++;
			} catch (Exception ex) {
				ErrorReporter.reportError(ex, ErrorReportMode.ONLY_SEND_REPORT);
				auxImage = null;
			}

			imageDirectory.delete();
		}

		image.setAuxImage(auxImage);
	}

	public static TranslucentFigure applyDefaultCanvasStyle(TranslucentFigure target) {
		// Opacity 15 is combined with the default canvas colour; the same figure is returned so
		// the call can be chained.
		target.setOpacity(15);
		target.setBackgroundColor(defaultCanvasColor);
		return target;
	}

	public static ImageData loadImageData(String path) {
		// Only the first frame is returned, so a multi-frame file yields just its first image. SWT
		// load errors, out-of-memory and illegal arguments such as a null path all give null.
		try {
			ImageLoader loader = new ImageLoader();
			ImageData[] imgDatas = loader.load(path);
			return imgDatas[0];
		} catch (SWTException se) {
			return null;
		} catch (OutOfMemoryError oome) {
			return null;
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}

	/**
	 * Returns null whenever loadImageData does.
	 */
	public static Image loadImage(String path) {
		Image image = null;
		ImageData imgData = loadImageData(path);
		if (imgData != null) {
			image = new Image(Display.getDefault(), imgData);
			// For indexed images with a transparent pixel, that palette entry is overwritten with
			// a fixed RGB. Because the first Image was built before the palette changed, a second
			// Image is created from the modified data and the first is disposed.
			if (!(imgData.palette.isDirect) && (imgData.transparentPixel != -1)) {
				imgData.palette.colors[imgData.transparentPixel] = new RGB(255, 19, 197);
				Image image2 = new Image(Display.getDefault(), imgData);
				image.dispose();
				image = image2;
			}
			return image;
		} else
			return null;
	}

	/**
	 * Writes the PNG beside the SVG and discards the path. switchValue becomes the width and
	 * integerValue the height, because processSvgDocument passes its divisor to writePngFile as
	 * the height and its dividend as the width.
	 */
	public static void transcodeSvgToPng(String svgPath, int switchValue, int integerValue, SVGBackgroundStyle svgBackgroundStyle,
			boolean isCenterPivotPointEnabled) {
		processSvgDocument(isCenterPivotPointEnabled, svgPath, switchValue, integerValue, false, svgBackgroundStyle);
	}

	/**
	 * Same transcoding, but the PNG goes to the application data directory and its path is
	 * returned, or null on failure.
	 */
	public static String transcodeSvgToPngPath(String svgPath, int switchValue, int integerValue, SVGBackgroundStyle svgBackgroundStyle,
			boolean isCenterPivotPointEnabled) {
		return processSvgDocument(isCenterPivotPointEnabled, svgPath, switchValue, integerValue, true, svgBackgroundStyle);
	}

	public static Image toSwtImage(EVCImage EVCImage) {
		Image image;
		// The result is null when the file at the image's path cannot be loaded.
		image = loadImage(EVCImage.getPath());
		return image;
	}

	public static ImageContent importImageFile(File importedFile, com.synezo.evc.model.actions.AbstractCanvas screen, EVCProjectModel projectModel) throws IOException {
		// Creates the project's images folder on first use.
		if (!new File(projectModel.getPath() + File.separator + "images").exists())
			new File(projectModel.getPath() + File.separator + "images").mkdir();

		Image image = null;
		EVCImage evcImage = null;
		// SVG detection is by an exact, case-sensitive ".svg" suffix.
		if (importedFile.getPath().endsWith(".svg")) {
			try {
				String transcodedSVGPath = null;
				// On non-mobile devices -1/-1 lets the SVG's own width, height or viewBox decide
				// the size. On mobile the shorter canvas side is used for both, e.g. a 320x480
				// canvas gives 320.
				if (!projectModel.getDevice().isMobile()) {
					transcodedSVGPath = processSvgDocument(false, importedFile.getPath(), -1, -1, true, null);
				} else {
					int transcodingFactor = (int) Math.min(screen.getCanvasSize().width, screen.getCanvasSize().height);
					transcodedSVGPath = processSvgDocument(false, importedFile.getPath(), transcodingFactor, transcodingFactor, true, null);
				}
				image = loadImage(transcodedSVGPath);
				evcImage = new SVGImage(new File(transcodedSVGPath), importedFile, projectModel.getFileManager());
			} catch (Exception e) {
				System.out.println(e);
				new MessageDialog2(Display.getDefault().getActiveShell(), Messages2.getMessage("SVGImage.errorTitle"),
						DialogType.WARNING, Messages2.getMessage("SVGImage.errorMessage"), new String[] { "Ok" }, 0, 0).openDialog();
				return null;
			}
		} else {
			image = loadImage(importedFile.getPath());
			evcImage = new EVCImage(importedFile, projectModel.getFileManager());
		}

		// The new content is placed in the screen's item group, and its size is taken from the
		// loaded pixel bounds. The SWT image is disposed at the end because only its dimensions
		// were needed.
		ImageContent importedImage = new ImageContent(screen.getItemGroup());
		importedImage.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
		importedImage.freeId();
		importedImage.setSize(new EVCDimension(image.getBounds().width, image.getBounds().height));
		importedImage.setEVCImage(evcImage);
		image.dispose();

		return importedImage;
	}

	public static ImageContent pasteClipboardImage(ImageData imageData, ItemGroup itemGroup, EVCProjectModel projectModel, TransferMode tranferMode) throws IOException {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { imageData };

		if (!new File(projectModel.getPath() + File.separator + "images").exists())
			new File(projectModel.getPath() + File.separator + "images").mkdir();

		// Every paste writes to the same fixed file name, overwriting the previous clipboard
		// image.
		loader.save(projectModel.getPath() + File.separator + "images" + File.separator + "JP_Clipboard_Image.png", SWT.IMAGE_PNG);

		File importedFile = new File(projectModel.getPath() + File.separator + "images" + File.separator + "JP_Clipboard_Image.png");
		// A temporary SWT image is created only to read the pixel bounds; it is disposed before
		// returning.
		Image image = new Image(Display.getDefault(), imageData);

		EVCImage evcImage = new EVCImage(importedFile, projectModel.getFileManager());
		ImageContent pastedImage = new ImageContent(itemGroup);
		pastedImage.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
		pastedImage.freeId();
		pastedImage.setSize(new EVCDimension(image.getBounds().width, image.getBounds().height));
		pastedImage.setEVCImage(evcImage);
		// When the createLocalImage preference is off and the transfer is drag-and-drop, the image
		// is marked non-local. Its remote path and last date are then taken from the saved PNG
		// file.
		if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage") && tranferMode.equals(TransferMode.DRAGANDDROP)) {
			evcImage.setLocalFile(false);
			evcImage.setRemotePath(importedFile.getAbsolutePath());
			evcImage.setLastDate(importedFile.lastModified());
			if (evcImage instanceof SVGImage) {
				evcImage.setRemotePath(((SVGImage)evcImage).getRemoteSVGPath());
				evcImage.setLastDate(evcImage.getLastDate());
			}
		}
		// The fixed-name PNG is deleted once the model image has been built from it.
		importedFile.delete();
		image.dispose();

		return pastedImage;
	}

	public static List<String> getFontSizeList() {
		// Sizes 6 and 7 come first, followed by the GMF font sizes in their given order;
		// duplicates are not removed.
		String[] fontSizes = FontHelper.getFontSizes();
		List<String> aux = new ArrayList<>();
		aux.add("6");
		aux.add("7");
		for (int i = 0; i < fontSizes.length; i++) {
			aux.add(fontSizes[i]);
		}
		return aux;
	}

	public static void warnAboutClippingMasks(List<IItem> targets) {
		int count = 0;
		// Counts only SVG-backed image contents that have clipping masks and whose dialog is not
		// yet marked as shown.
		for (IItem target : targets) {
			if (target instanceof ImageContent && ((ImageContent) target).getEVCImage() instanceof SVGImage && ((SVGImage) ((ImageContent) target).getEVCImage()).hasClippingMasks() && !((SVGImage) ((ImageContent) target).getEVCImage()).isDialogShown()) {
				count++;
			}
		}

		// One match shows the singular warning, more than one the plural warning, and zero shows
		// nothing.
		if (count == 1) {
			MessageDialog2.showWarning(Application.getMainShell(), "The imported SVG contains clipping masks", "Editing the SVG with external programs may result in the image being resized.");
		} else if (count > 1) {
			MessageDialog2.showWarning(Application.getMainShell(), "The imported SVGs contain clipping masks", "Editing the SVGs with external programs may result in the images being resized.");
		}
	}

	/**
	 * Depth-first search of the JDOM tree that stops at the first clipPath element; the root
	 * element itself also counts.
	 */
	public static boolean hasClipPath(Element root) {
		@SuppressWarnings("unchecked")
		List<Element> elements = root.getChildren();
		boolean hasClipPath = false;

		if (root.getName() == "clipPath") {
			hasClipPath = true;
		} else if (elements.size() > 0) {
			for (Element element : elements) {
				if (hasClipPath(element)) {
					hasClipPath = true;
					break;
				}
			}
		}

		return hasClipPath;
	}
	
	/**
	 * Returns true when the element's own attribute or inline style already handles the property,
	 * recolouring it unless it is "none". It also returns true when an ancestor below the root svg
	 * sets the property; the colour is then written onto the element. It returns false when none
	 * of these apply, so the caller can fall back to setting fill.
	 */
	private static boolean applyColorAttribute(String type, String style, org.w3c.dom.Element svg, String color) {
		String s = svg.getAttribute(type);
		boolean filled = false;
		if (s != null && s != "") {
			if (s.equals("none")) {
				filled = true;
			} else {
				svg.setAttribute(type, color);
				filled = true;
			}
		} else if (style != null && style.contains(type + ":")) {
			if (style.contains(type + ":none")) {
				filled = true;
			} else {
				// Only the first hex value directly after the colon is replaced, e.g.
				// "fill:#ff0000;stroke:none" with "#00ff00" becomes "fill:#00ff00;stroke:none". A
				// named colour such as "fill:red" is left as it is but still counts as filled.
				svg.setAttribute("style", style.replaceFirst(type + ":#[0-9a-fA-F]{3,6}", type + ":" + color));
				filled = true;
			}
		} else {
			// Inherit the attribute when an ancestor below the root svg sets it
			boolean found = false;
			Node parent = svg.getParentNode();
			// The walk stops at the first element named svg, so attributes on the root svg element
			// are never inherited here.
			while (parent != null && parent.getNodeName() != "svg") {
				Node styleNode = parent.getAttributes().getNamedItem(type);
				Node style2Node = parent.getAttributes().getNamedItem("style");
				String s2 = styleNode != null ? styleNode.getNodeValue() : "";
				String style2 = style2Node != null ? style2Node.getNodeValue() : "";
				if ((s2 != null && !s2.isEmpty() && !s2.equals("none")) || (style2 != null && style2.contains(type) && !style2.contains(type + ":none"))) {
					filled = true;
					found = true;
					break;
				}
				parent = parent.getParentNode();
			}
			if (found) {
				svg.setAttribute(type, color);
			}
		}
		return filled;
	}

	/**
	 * switchValue enables the centre-pivot mode. dividendValue and divisorValue are the requested
	 * width and height, with -1 meaning no request. switchPng selects the app-data output
	 * location. Any exception makes the method return null.
	 */
	public static String processSvgDocument(boolean switchValue, String inputSvgPath, int dividendValue, int divisorValue, boolean switchPng,
			SVGBackgroundStyle svgBackgroundStyle) {
		try {
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
			Document svtDoc = factory.createDocument(new File(inputSvgPath).toURI().toString());
			svtDoc.getDocumentElement().normalize();

			boolean hasSize = true;

			// Size rewriting happens only outside centre-pivot mode, and it applies to every svg
			// element, including nested ones.
			if (switchValue == false) {
				NodeList list1 = svtDoc.getElementsByTagName("svg");
				for (int i = 0; i < list1.getLength(); i++) {
					org.w3c.dom.Element e = (org.w3c.dom.Element) list1.item(i);
					e.setAttribute("preserveAspectRatio", "none");

					String widthAttr = e.getAttribute("width");
					String heightAttr = e.getAttribute("height");
					String viewBoxAttr = e.getAttribute("viewBox");

					// The viewBox is split on single spaces, so "0 0 24 24" gives 24 by 24. A
					// viewBox separated by commas has too few parts, and the resulting exception
					// ends in null.
					if (dividendValue == -1 && divisorValue == -1 && heightAttr.isEmpty() && widthAttr.isEmpty() && !viewBoxAttr.isEmpty()) {
						String[] intArr = viewBoxAttr.split(" ");
						dividendValue = Math.round(Float.valueOf(intArr[2]));
						divisorValue = Math.round(Float.valueOf(intArr[3]));
					}

					// An svg element with neither width nor height gets the requested size.
					// hasSize then turns false, which makes writePngFile skip the size hints.
					if (widthAttr.isEmpty() && heightAttr.isEmpty()) {
						e.setAttribute("width", String.valueOf(dividendValue));
						e.setAttribute("height", String.valueOf(divisorValue));
						hasSize = false;
					}
				}
			}
			
			// Images without an href get a placeholder one
			NodeList list2 = svtDoc.getElementsByTagName("image");
			for (int i = 0; i < list2.getLength(); i++) {
				org.w3c.dom.Element imageElem = (org.w3c.dom.Element) list2.item(i);
				if (!imageElem.hasAttributeNS("http://www.w3.org/1999/xlink", "href")) {
					imageElem.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", "potato");
				}
			}

			// Drop <use> elements whose transform contains "inf"
			NodeList list3 = svtDoc.getElementsByTagName("use");
			// getElementsByTagName returns a live list, so removing an element shifts the next one
			// into index i; decrementing i keeps it from being skipped.
			for (int i = 0; i < list3.getLength(); i++) {
				org.w3c.dom.Element use = (org.w3c.dom.Element) list3.item(i);
				String transf = use.getAttribute("transform");
				if (transf.contains("inf")) {
					Node parent = use.getParentNode();
					parent.removeChild(use);
					i--;
				}
			}
			
			// Style elements with an empty type attribute are given text/css.
			NodeList list4 = svtDoc.getElementsByTagName("style");
			for (int i = 0; i < list4.getLength(); i++) {
				org.w3c.dom.Element style = (org.w3c.dom.Element) list4.item(i);
				if (style.getAttribute("type") == "") style.setAttribute("type", "text/css");
			}

			// Recolouring runs only when an SVG background style with a colour is given.
			if (svgBackgroundStyle != null && svgBackgroundStyle.hasColor()) {
				String hexColor = svgBackgroundStyle.getColor().toHex();
				for (String tag : SVG_SHAPE_TAGS) {
					NodeList list7 = svtDoc.getElementsByTagName(tag);
					int pathNodes = list7.getLength();
					for (int j = 0; j < pathNodes; j++) {
						org.w3c.dom.Element svg = (org.w3c.dom.Element) list7.item(j);
						String style = svg.getAttribute("style");
						boolean filled = applyColorAttribute("fill", style, svg, hexColor);
						// The style attribute is read again because applying fill may already have
						// rewritten it.
						boolean stroked = applyColorAttribute("stroke", svg.getAttribute("style"), svg, hexColor);
												
						// Shapes with no fill or stroke anywhere in their own attributes or their
						// ancestors still receive the colour as fill.
						if (!filled && !stroked)
							svg.setAttribute("fill", hexColor);
					}
				}
				
				// Embedded CSS is rewritten too, allowing spaces after the colon, e.g. "fill:
				// #123" becomes "fill:" followed by the new colour.
				NodeList list8 = svtDoc.getElementsByTagName("style");
				for (int i = 0; i < list8.getLength(); i++) {
					org.w3c.dom.Element style = (org.w3c.dom.Element) list8.item(i);
					NodeList children = style.getChildNodes();
					for (int j = 0; j < children.getLength(); j++) {
						if (children.item(j) instanceof GenericText) {
							GenericText text = (GenericText) children.item(j);
							text.setNodeValue(text.getNodeValue().replaceAll("fill: *#[A-Fa-f0-9]{3,6}", "fill:" + hexColor));
							text.setNodeValue(text.getNodeValue().replaceAll("stroke: *#[A-Fa-f0-9]{3,6}", "stroke:" + hexColor));
						}
					}
				}
			}

			// The rewritten DOM is serialized first so the PNG transcoder reads the modified SVG
			// rather than the original file.
			byte[] bytes = transcodeDocumentToSvg(inputSvgPath, svtDoc);
			// divisorValue is passed as the height and dividendValue as the width.
			return writePngFile(switchValue, inputSvgPath, bytes, divisorValue, dividendValue, switchPng, svgBackgroundStyle, hasSize);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Serializes the DOM with Batik's SVG transcoder into bytes, using the platform default
	 * charset of OutputStreamWriter. A null result makes writePngFile fail and return null as
	 * well.
	 */
	public static byte[] transcodeDocumentToSvg(String inputSvgPath, Document svtDoc) {
		try {
			SVGTranscoder t = new SVGTranscoder();
			TranscoderInput in = new TranscoderInput(svtDoc);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(baos);
			TranscoderOutput out = new TranscoderOutput(writer);
			t.transcode(in, out);
			writer.flush();
			writer.close();
			return baos.toByteArray();

		} catch (Exception e) {
			return null;
		}
	}

	public static String writePngFile(boolean isCenterPivotPointEnabled, String inputSvgPath, byte[] bytes, int height, int width, boolean switchPng,
			SVGBackgroundStyle svgBackgroundStyle, boolean hasSize) {
		OutputStream ostream = null;
		InputStream istream = null;
		try {
			PNGTranscoder t = new PNGTranscoder();
			// Size hints are added only when both dimensions are positive.
			if (width > 0 && height > 0) {
				// In centre-pivot mode only the larger dimension is hinted, so Batik scales the
				// other one by the aspect ratio; e.g. width 200 and height 100 hint only a width
				// of 200.
				if (isCenterPivotPointEnabled) {
					if (width > height)
						t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(width));
					else
						t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(height));
				} else if (hasSize) {
					t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(width));
					t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(height));
				}
			}
			istream = new ByteArrayInputStream(bytes);
			TranscoderInput inCon1 = new TranscoderInput(istream);
			// A coloured style adds "-" plus the hex colour, so each recoloured variant gets its
			// own file name.
			String str = "";
			if (svgBackgroundStyle != null && svgBackgroundStyle.hasColor()) {
				str = "-" + svgBackgroundStyle.getColor().toHex();
			}
			String path;
			// In app-data mode the name keeps the text from the last separator up to the
			// extension, e.g. "/a/b/icon.svg" becomes the app data directory plus "/icon.png".
			// Otherwise the extension is replaced in place, giving "/a/b/icon.png". A path without
			// a dot throws and yields null.
			if (switchPng) {
				path = GefUtilities.getAppDataDirectory() + inputSvgPath.substring(inputSvgPath.lastIndexOf(File.separator), inputSvgPath.lastIndexOf('.')) + str + ".png";
			} else {
				path = inputSvgPath.substring(0, inputSvgPath.lastIndexOf('.')) + str + ".png";
			}
			ostream = new FileOutputStream(path);
			TranscoderOutput outCon1 = new TranscoderOutput(ostream);
			t.transcode(inCon1, outCon1);
			ostream.flush();
			return path;
		} catch (Exception e) {
			return null;
		} finally {
			// Both streams are closed quietly, so a failing close never hides the returned path.
			try {
				if (istream != null)
					istream.close();
			} catch (IOException e) {

			}
			try {
				if (ostream != null)
					ostream.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Sets the images (enabled, disabled) to a toolbar item.
	 * 
	 * @param toolItem
	 *            : the item to add the images to
	 * @param folder
	 *            : folder where the image resides
	 * @param fileName
	 *            : name (without color type suffix) of the image to be loaded
	 */
	public static void setToolItemImages(ToolItem toolItem, String folder, String fileName) {
		// The white theme swaps the variants: the enabled image loads the _disabled file and the
		// disabled image loads _normal. E.g. folder "icons/" with "save" gives
		// "icons/save_disabled.png" as the enabled image.
		boolean whiteSelected = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
		toolItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(folder + fileName + (whiteSelected ? "_disabled" : "_normal") + ".png")));
		toolItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(folder + fileName + (whiteSelected ? "_normal" : "_disabled") + ".png")));
	}

	// Like setToolItemImages, for images whose normal variant has no suffix
	public static void setToolItemImagesAlt(ToolItem toolItem, String folder, String fileName) {
		// Same swap as setToolItemImages, between no suffix and "_disabled".
		boolean whiteSelected = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
		toolItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(folder + fileName + (whiteSelected ? "_disabled" : "") + ".png")));
		toolItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(folder + fileName + (whiteSelected ? "" : "_disabled") + ".png")));
	}

	/**
	 * Slot 0 holds the normal image, slot 1 the hover image (the same in both themes), slot 2
	 * stays null and slot 3 holds the disabled image. E.g. "btn/ok" outside the white theme gives
	 * "btn/ok_normal.png", "btn/ok_over.png" and "btn/ok_disabled.png".
	 */
	public static Image[] loadButtonImages(String path) {
		Image[] images = new Image[4];
		boolean whiteSelected = ApplicationWorkbenchWindowAdvisor.isWhiteTheme();
		images[0] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(path + (whiteSelected ? "_disabled" : "_normal") + ".png"));
		images[1] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(path + "_over.png"));
		images[2] = null;
		images[3] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(path + (whiteSelected ? "_normal" : "_disabled") + ".png"));

		return images;
	}
}
