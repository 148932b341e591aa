package com.synezo.evc.gui;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.form.borders.CompositeBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedBorder;
import com.synezo.evc.igu.gef.form.borders.SideLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EvenBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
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

/**
 * Utility class which provides a series of static methods in order to apply a
 * Look n' Feel into a @Display.
 *
 */
public class LookAndFeelUtil {

    /**
     * Numbers the generated look-and-feel image files. generateLookNFeelImage and
     * generateDataListImages both use it, and only resetGeneratedImageCount clears it, after which
     * names start again at 0.
     */
    private static int generatedImageCount = 0;
    /**
     * Kept apart from generatedImageCount, so the "[Generated Cross]" names form their own series.
     */
    private static int generatedCrossImageCount = 0;

    private static Color defaultBackgroundColor = SWTResourceManager.getColor(31, 31, 31);

    public final static String ERROR_ICON_PATH = "icons" + File.separator
            + "Dialogs images" + File.separator + "error.gif";

    /**
     * Background type value of a solid color.
     */
    public final static int SOLID_COLOR_TYPE = 1;

    /**
     * Applies the background style to the decorated figure.
     *
     * @param decoratedFigure
     *            the figure on which to apply the background style.
     * @param style
     *            the background style to apply to the figure.
     */
    public static void applyBackground(DecoratedFigure decoratedFigure,
            BackgroundStyle style) {
        // The fill mode is first copied from the style, then forced to 0 when the style cannot
        // hold a color, so a stored background type has no effect in that case.
        decoratedFigure.setFillMode(style.getBackgroundType());
        if (!style.canHaveColor()) {
            decoratedFigure.setFillMode(0);
        } else if (style.isBackgroundType(1)) {
            EVCColor color = style.getBackgroundColor();
            decoratedFigure.setBackgroundColor(ResourceManager.getColor(
                    color.getRed(), color.getGreen(), color.getBlue()));
        } else if (style
                .isBackgroundType(2)) {
            // Type 2 is a two-color gradient: the first color goes to the figure's foreground and
            // the second to its background.
            final EVCColor firstColor;
            final EVCColor secondColor;

            firstColor = style.getBackgroundGradient().getFirstColor();
            secondColor = style.getBackgroundGradient().getSecondColor();

            decoratedFigure.setForegroundColor(ResourceManager.getColor(
                    firstColor.getRed(), firstColor.getGreen(),
                    firstColor.getBlue()));
            decoratedFigure.setBackgroundColor(ResourceManager.getColor(secondColor
                    .getRed(), secondColor.getGreen(), secondColor.getBlue()));
            // Direction 0 gives a vertical gradient; any other value gives a horizontal one.
            decoratedFigure.setGradientVertical(style
                    .getBackgroundGradient().getDirection() == 0);
            decoratedFigure.setGradientSplit(style.getBackgroundGradient()
                    .isDoubleGradient());
        }
        // The image is applied only when its file exists. A missing file leaves the figure's
        // previous image in place instead of clearing it.
        if (style.hasBackgroundImage()) {
            final String imagePath;
            imagePath = style.getBackgroundImage().getImage().getFilePath();

            if (new File(imagePath).exists()) {
                decoratedFigure.setImage(loadImage(imagePath));
                // loadEvcImage falls back to an error icon, so the cross is shown exactly when the
                // image data at this path cannot be read.
                decoratedFigure.setShowCross(loadImageData(imagePath) == null);
                decoratedFigure.setAlignRight(style.getBackgroundImage()
                        .getHorizontalAlignment() == BackgroundImageAlignment.END);
                decoratedFigure.setAlignBottom(style.getBackgroundImage()
                        .getVerticalAlignment() == BackgroundImageAlignment.END);
            }
        } else {
            // The image is cleared only when the style has no background image at all.
            decoratedFigure.setImage((Image) null);
        }
    }

    /**
     * Applies the transparency style to the decorated figure.
     *
     * @param decoratedFigure
     *            the figure on which to apply the transparency style.
     * @param style
     *            the transparency style to apply to the figure.
     */
    public static void applyTransparency(DecoratedFigure decoratedFigure,
            TransparencyStyle style) {
        decoratedFigure.setTransparency(style.getTransparency());
    }

    /**
     * Applies the border style to the given figure.
     *
     * @param figure
     *            the figure on which to apply the border style.
     * @param style
     *            the border style to apply to the figure.
     */
    public static void applyBorderStyle(Figure figure, BorderStyle style) {
        AbstractSideBorder sideBorder;

        if (style.isRounded()) {
            // calculateRadius works from the component width and height and the requested corner
            // radius, and each side's segment padding comes from that result. The int casts drop
            // any fraction.
            int maxRadius = (int) BorderStyle.calculateRadius(style
                    .getOwner().getDimensionLayout().width, style.getOwner()
                    .getDimensionLayout().height, style.getRadius());
            int topPadding = (int) style.calculateTopBorderSegmentPadding(maxRadius);
            int leftPadding = (int) style.calculateLeftBorderSegmentPadding(maxRadius);
            int bottomPadding = (int) style.calculateBottomBorderSegmentPadding(maxRadius);
            int rightPadding = (int) style.calculateRightBorderSegmentPadding(maxRadius);
            sideBorder = new RoundedBorder(maxRadius, topPadding, leftPadding, 
                    bottomPadding, rightPadding);
        } else {
            // Square corners need no radius or segment padding.
            sideBorder = new SideLineBorder();
        }

        EVCColor rightColor;
        EVCColor bottomColor;
        EVCColor leftColor;
        EVCColor topColor;

        rightColor = style.getRightColor();
        bottomColor = style.getBottomColor();
        leftColor = style.getLeftColor();
        topColor = style.getTopColor();

        // Sides: 0 right, 1 bottom, 2 left, 3 top
        sideBorder.setSideColor(0, ResourceManager.getColor(
                rightColor.getRed(), rightColor.getGreen(), rightColor
                .getBlue()));
        sideBorder.setSideColor(1, ResourceManager
                .getColor(bottomColor.getRed(), bottomColor.getGreen(),
                        bottomColor.getBlue()));
        sideBorder.setSideColor(2, ResourceManager.getColor(
                leftColor.getRed(), leftColor.getGreen(), leftColor
                .getBlue()));
        sideBorder.setSideColor(3, ResourceManager.getColor(
                topColor.getRed(), topColor.getGreen(), topColor.getBlue()));

        // Side indices must keep the order given above (0 right, 1 bottom, 2 left, 3 top) for
        // colors, styles and widths alike.
        sideBorder.setSideStyle(0, style.getRightType());
        sideBorder.setSideStyle(1, style.getBottomType());
        sideBorder.setSideStyle(2, style.getLeftType());
        sideBorder.setSideStyle(3, style.getTopType());

        sideBorder.setSideWidth(0, (int) style.getRightWidth());
        sideBorder.setSideWidth(1, (int) style.getBottomWidth());
        sideBorder.setSideWidth(2, (int) style.getLeftWidth());
        sideBorder.setSideWidth(3, (int) style.getTopWidth());

        CompositeBorder border;
        // Reusing an existing CompositeBorder keeps the inner padding border set by applyPadding,
        // and only the outer border is replaced. A border of any other type is dropped.
        if (figure.getBorder() != null
                && figure.getBorder() instanceof CompositeBorder) {
            border = (CompositeBorder) figure.getBorder();
        } else {
            border = new CompositeBorder();
        }
        border.setOuter(sideBorder);

        figure.setBorder(border);
    }

    /**
     * Applies the padding style to the given figure.
     *
     * @param figure
     *            the figure on which to apply the padding.
     * @param style
     *            the padding style to apply to the figure.
     */
    public static void applyPadding(Figure figure, PaddingStyle style) {
        AbstractSideBorder sideBorder;
        // Padding is a side line border whose four widths are 0, so it adds only insets. With a
        // null style the insets stay at the border's defaults.
        sideBorder = new SideLineBorder();
        if (style != null) {
            sideBorder.setInsets(style.getTopPadding(), style
                    .getLeftPadding(), style.getBottomPadding(), style
                    .getRightPadding());
        }
        sideBorder.setSideWidth(0, 0);
        sideBorder.setSideWidth(1, 0);
        sideBorder.setSideWidth(2, 0);
        sideBorder.setSideWidth(3, 0);

        CompositeBorder border;
        if (figure.getBorder() != null
                && figure.getBorder() instanceof CompositeBorder) {
            border = (CompositeBorder) figure.getBorder();
        } else {
            border = new CompositeBorder();
        }
        // This mirrors applyBorderStyle: the outer border is kept and only the inner one replaced,
        // so the two methods can run in either order.
        border.setInner(sideBorder);

        figure.setBorder(border);
    }

    /**
     * Applies the text style to the styledLabel.
     *
     * @param styledLabel
     *            the styled label on which to apply the style.
     * @param fontStyle
     *            the font style to apply.
     * @param textStyle
     *            the text style to apply.
     */
    public static void applyTextStyle(StyledLabel styledLabel,
            FontStyle fontStyle, TextStyle textStyle) {
        EVCColor color;
        color = textStyle.getColor().getValue();
        // The color comes from the text style; applyFont sets the font and the decoration.
        styledLabel.setForegroundColor(ResourceManager.getColor(color.getRed(),
                color.getGreen(), color.getBlue()));
        applyFont(styledLabel, fontStyle, textStyle);
    }

    /**
     * Sets the font on a styledLabel.
     *
     * @param styledLabel
     *            the styledLabel on which the text style is shown.
     * @param fontStyle
     *            the required font style.
     * @param textStyle
     *            the required style.
     */
    public static void applyFont(StyledLabel styledLabel,
            FontStyle fontStyle, TextStyle textStyle) {
        styledLabel.setFont(createFont(fontStyle, textStyle));
        styledLabel.setDecoration(textStyle.getTextDecoration());
        // Revalidating lets the layout pick up the size of the new font.
        styledLabel.revalidate();
    }

    /**
     * Takes all properties from the given font style and uses them to build
     * the SWT Font object.
     */
    public static Font createFont(FontStyle fontStyle, TextStyle textStyle) {
        // Weight 2 maps to bold and style 1 to italic, and the two combine: weight 2 with style 1
        // gives SWT.BOLD | SWT.ITALIC. Other values add nothing.
        int style = ((fontStyle.getWeight() == 2) ? SWT.BOLD
                : 0)
                | ((fontStyle.getStyle() == 1) ? SWT.ITALIC
                        : 0);

        // Decoration 12 selects strikethrough and 11 selects underline. The decoration is a single
        // value, so a font never gets both.
        boolean strikethrough = ((textStyle.getTextDecoration() == 12) ? true
                : false);
        boolean underline = ((textStyle.getTextDecoration() == 11) ? true
                : false);

        return SWTResourceManager.getFont(fontStyle.getFontFace().getFamily(), (int) fontStyle
                .getFontSize(), style, strikethrough, underline);
    }

    /**
     * Sets the font Height on a @FontStyle.
     *
     * @param fontStyle
     *            the fontStyle on which the font height is set.
     * @param textStyle
     *            the TextStyle which has the text decoration.
     */
    public static void updateFontHeight(FontStyle fontStyle,
            TextStyle textStyle) {
        // If either style is missing, the stored height stays unchanged.
        if (textStyle == null || fontStyle == null) {
            return;
        }

        Font font = createFont(fontStyle, textStyle);
        // A temporary GC measures the line height and is disposed at once to release its native
        // handle. Creating it off the UI thread makes SWT throw.
        GC gc = new GC(Display.getDefault());
        gc.setFont(font);
        int height = gc.getFontMetrics().getHeight();
        gc.dispose();

        fontStyle.setHeight(height);
    }

    /**
     * Resets the image id used to generate an image name for a @Edit Part.
     */
    public static void resetGeneratedImageCount() {
        generatedImageCount = 0;
    }

    /**
     * Method to generate a name-id to a look-n-Feel which needs a generated
     * image.
     *
     * @param lnF
     *            the look-n-Feel item which has the styles.
     * @param item
     *            the graphical look which knows the size of the item.
     * @param model
     *            the EVC model file, which contains all images which model
     *            have.
     */
    public static void generateLookNFeelImage(LookNFeel lnF,
            GraphicalLook item, EVCProjectModel model) {
        // Data lists get separate images for their even and odd rows instead of one image for the
        // whole component.
        if (item.getLnFComponentType() == ILnFComponent.LnFComponentType.DATALIST) {
            generateDataListImages((LnFListado) lnF, (DataList) item,
                    model);
        } else if (needsGeneratedImage(lnF, item)) {
            // With the counter at 3 this writes "[Generated] 3.png" into the project's images
            // folder, and the EVCImage keeps only the file name.
            String filePath = model.getPath() + File.separator + "images"
                    + File.separator;
            String imageName = "[Generated] " + generatedImageCount + ".png";
            ImageSaveUtil.saveLookNFeelAsImage(lnF, item, filePath
                    + imageName);
            lnF.setGenerateImage(new EVCImage(imageName, model
                    .getFileManager()));
            // The counter moves on only after the save returns, so if the save throws, the same
            // number is used next time.
            generatedImageCount++;
        } else {
            // Clearing the image keeps one left from an earlier call from staying in use.
            lnF.setGenerateImage(null);
        }
    }

    /**
     * Generates the images for the gradient backgrounds of the even and odd
     * rows of a data list.
     */
    private static void generateDataListImages(LnFListado lnF,
            DataList item, EVCProjectModel model) {
        // EVEN BACKGROUND
        EvenBackgroundStyle backgroundEvenStyle = (EvenBackgroundStyle) lnF
                .getPijamaStyle()
                .getEvenStyle();
        // Only gradient rows (type 2) get an image; otherwise the generated image is cleared.
        if (backgroundEvenStyle
                .isBackgroundType(2)) {
            // Generate image
            String filePath = model.getPath() + File.separator + "images"
                    + File.separator;
            // Both rows draw from the shared counter, so one data list can take two numbers in a
            // row, for example 4 for the even rows and 5 for the odd rows.
            String imageName = "[Generated] " + generatedImageCount + ".png";
            ImageSaveUtil.saveBackgroundDataListAsImage(lnF, item,
                    backgroundEvenStyle, filePath + imageName);
            backgroundEvenStyle.setGenerateImage(new EVCImage(imageName,
                    model.getFileManager()));
            generatedImageCount++;
        } else {
            backgroundEvenStyle.setGenerateImage(null);
        }
        // ODD BACKGROUND
        BackgroundStyle backgroundOddStyle = lnF
                .getPijamaStyle().getOddStyle();
        if (backgroundOddStyle
                .isBackgroundType(2)) {
            // Generate image
            String filePath = model.getPath() + File.separator + "images"
                    + File.separator;
            String imageName = "[Generated] " + generatedImageCount + ".png";
            ImageSaveUtil.saveBackgroundDataListAsImage(lnF, item,
                    backgroundOddStyle, filePath + imageName);
            lnF.setGenerateImage(new EVCImage(imageName, model
                    .getFileManager()));
            generatedImageCount++;
        } else {
            lnF.setGenerateImage(null);
        }
    }

    /**
     * Method which checks the necessity of an image which depends on the
     * look-n-Feel properties.
     */
    private static boolean needsGeneratedImage(LookNFeel lnF,
            GraphicalLook item) {

        BackgroundStyle backgroundStyle = lnF.getBackgroundStyle();
        BorderStyle borderStyle = lnF.getBorderStyle();

        // A rounded border needs an image unless all four widths are 0 and the background is
        // absent or type 0. A rounded border with only the top width at 1 still needs one.
        if (borderStyle != null && borderStyle.isRounded()) {
            if (borderStyle.getTopWidth() == 0
                    && (borderStyle.getBottomWidth() == 0)
                    && (borderStyle.getLeftWidth() == 0)
                    && (borderStyle.getRightWidth() == 0)
                    && (backgroundStyle == null || backgroundStyle
                            .isBackgroundType(0))) {
                return false;
            }
        } else {
            // A square border needs an image only for a gradient background (type 2).
            if (backgroundStyle != null
                    && backgroundStyle
                            .isBackgroundType(2)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Method used to compute the separation size between items, taking into
     * account style.
     *
     * @param item
     *            the item which needs the restructure.
     */
    public static void computeItemsSize(CategoryItem item, LookNFeel lnF) {

        // Only radio buttons and check boxes get a computed size; other items keep their current
        // sum size.
        if ((item.getAttributeStyle() instanceof RadioButton)
                || (item.getAttributeStyle() instanceof CheckBox)) {
            // Border size added to each item
            int CONSTANT_BORDER = 13;
            int size = 0;
            Font font = createFont(lnF.getFontStyle(), lnF.getTextStyle());

            if (item.getOrientation()) {
                // HORIZONTAL ORIENTATION
                for (String name : (List<String>) (List) item.getDefaultValue()) {
                    size += (FigureUtilities.getTextExtents(name, font).width
                            + CONSTANT_BORDER);
                }
            } else {
                // VERTICAL ORIENTATION
                GC gc = new GC(Display.getDefault());
                gc.setFont(font);
                // In vertical layout only the count matters: 3 entries at a line height of 15 give
                // 45. Text widths and CONSTANT_BORDER play no part.
                int numberOfElements = item.getDefaultValue().size();
                size += (numberOfElements * (gc.getFontMetrics().getHeight()));
                gc.dispose();
            }
            item.setItemsSumSize(size);
        }
    }

    /**
     * Resets the image id used to generate an image name for a @Edit Part.
     */
    public static void resetGeneratedCrossImageCount() {
        generatedCrossImageCount = 0;
    }

    /**
     * Method used to generate an image which uses the cross painting figure.
     */
    public static void generateCrossImage(ImageContent item,
            EVCProjectModel model) {
        String imageName;
        EVCImage outputImage = item.getAuxImage();
        String filePath = model.getPath() + File.separator + "images"
                + File.separator;
        // The name takes the cross counter, for example "[Generated Cross] 2.png", and the counter
        // moves on only once the EVCImage is built.
        imageName = "[Generated Cross] " + generatedCrossImageCount + ".png";
        // A width or height of 0 or less skips generation and keeps the current aux image.
        if (item.getSize().width > 0 && item.getSize().height > 0) {
            ImageSaveUtil.saveLookNFeelAsImage(item.getLookNFeel(), item,
                filePath + imageName);
            File file = new File(filePath);
            try {
                outputImage = new EVCImage(imageName, model.getFileManager());
                generatedCrossImageCount++;
            } catch (Exception e) {
                // Could not load file, show cross
                ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
                // When the EVCImage cannot be built, a null aux image is stored.
                outputImage = null;
            }
            file.delete();
        }

        item.setAuxImage(outputImage);
    }

    /**
     * Applies a default style to the given image figure.
     *
     * @return the modified image figure.
     */
    public static ImageRectangleFigure applyDefaultStyle(
            ImageRectangleFigure imageFigure) {
        imageFigure.setOpacity(15);
        imageFigure.setBackgroundColor(defaultBackgroundColor);
        return imageFigure;
    }

    /**
     * This method loads the image data of the given file path.
     *
     * @param path
     *            the path pointing out to the image file.
     */
    public static ImageData loadImageData(String path) {
        try {
            // Only the first frame is kept, so an animated file yields its first frame. An
            // unreadable or unsupported file (SWTException) and an image too large for memory
            // (OutOfMemoryError) both return null.
            return (new ImageLoader().load(path))[0];
        } catch (SWTException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Method used to load an image from the path, and if an error occurs it
     * returns an error image.
     */
    public static Image loadImage(String path) {
        ImageData imageData = loadImageData(path);
        if (imageData != null) {
            Image img = new Image(Display.getDefault(), imageData);
            // For an indexed image with a transparent pixel, that palette entry is replaced by a
            // fixed color and the image is rebuilt. The first image is disposed to free its
            // handle. Images with a direct palette are returned as loaded.
            if (!imageData.palette.isDirect
                    && (imageData.transparentPixel != -1)) {
                imageData.palette.colors[imageData.transparentPixel] = new RGB(
                        255, 19, 197);
                Image image = new Image(Display.getDefault(), imageData);
                img.dispose();
                img = image;
            }
            return img;
        } else {
            // returns a default error image
            return EVCPlugin.getImageDescriptor(ERROR_ICON_PATH)
                    .createImage();
        }
    }

    /**
     * Method used to load the image of an EVCImage, and if an error occurs it
     * returns an error image.
     */
    public static Image loadEvcImage(EVCImage evcImage) {
        String path = evcImage.getPath();
        return loadImage(path);
    }

}
