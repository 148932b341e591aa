/*
 * Shows either an image or, when there is none, a white placeholder crossed by two diagonals,
 * inside a frame whose border sits on a separate pane layered above the content. Listeners on the
 * visual's width and height and on the frame pane's border keep the image's fit size, the
 * placeholder drawing, the content padding and a border-shaped clip in step. The room left for the
 * image is the size minus the summed stroke widths of the outer pane's and frame pane's borders.
 * An image is shown with setImage2 and released with clearImage, and showImage recreates the view
 * after a clear.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.model.Size;
import com.synezo.utils.Theme;
import com.sun.javafx.scene.ImageViewHelper;
import com.sun.javafx.sg.prism.NGImageView;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.fx.utils.Geometry2Shape;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.RoundedRectangle;

public class ImageFrameVisual extends PeerStackPane {

	//visuals
	protected PeerImageView imageView;
	private StackPane borderPane;
	private Group placeholderGroup;
	private StackPane contentPane;
	
	//model
	private Image image;
	private boolean highlighted = false;
	
	/**
	 * Adds the horizontal and vertical stroke totals of both borders; a single 2-pixel stroke on
	 * all sides of the frame pane and no outer border gives 4 by 4.
	 */
	public Size getBorderSize() {
		Size imagePaneBorderSize = measureBorder(getOuterPane().getBorder());
		Size borderPaneBorderSize = measureBorder(borderPane.getBorder());
		return imagePaneBorderSize.add(borderPaneBorderSize);
	}
	
	/**
	 * Sums are kept per side in top, right, bottom, left order, the order the Insets constructor
	 * takes, so the result can pad the content directly; a null border gives all zeros.
	 */
	private double[] sumStrokeWidths(Border b) {
		double[] cache = new double[] {0,0,0,0};
		if(b != null) {
			for(BorderStroke bs : b.getStrokes()) {
				cache[0] += bs.getWidths().getTop();
				cache[1] += bs.getWidths().getRight();
				cache[2] += bs.getWidths().getBottom();
				cache[3] += bs.getWidths().getLeft();
			}
			return cache;
		}
		else {
			return cache;
		}
	}
	
	/**
	 * Folds left with right and top with bottom into one width and one height; a null border
	 * measures 0 by 0.
	 */
	private Size measureBorder(Border b) {
		Size ret = new Size(0,0);
		if(b != null) {
			double xCumulatedBorderSize = 0;
			double yCumulatedBorderSize = 0;
			for(BorderStroke bs : b.getStrokes()) {
				xCumulatedBorderSize += bs.getWidths().getLeft() + bs.getWidths().getRight();
				yCumulatedBorderSize += bs.getWidths().getTop() + bs.getWidths().getBottom();
			}
			ret.height = yCumulatedBorderSize;
			ret.width = xCumulatedBorderSize;
			return ret;
		}
		else return ret;
	}
	
	
	public ImageFrameVisual() {
		setAlignment(Pos.CENTER);
		placeholderGroup = new Group();
		borderPane = new StackPane();
		initImageView();
		
		borderPane.prefWidthProperty().bind(this.widthProperty());
		borderPane.prefHeightProperty().bind(this.heightProperty());
		
		// While the placeholder shows it is redrawn for the new width; otherwise the image is
		// fitted to the width left after the borders. The floor of 1 matters because ImageView
		// treats a fit width of 0 or less as the image's own width.
		this.widthProperty().addListener((observable, oldValue, newValue) -> {
			if(placeholderGroup.isVisible())
				drawPlaceholder(LayoutPartUtils.insetSize(newValue.doubleValue(), getPrefHeight(),this));
			else if(imageView != null)
				imageView.fitWidthProperty().set(Math.max(1,newValue.doubleValue() - getBorderSize().width));
		});
		
		// Mirrors the width listener: a 50-pixel-tall frame with 2-pixel top and bottom strokes
		// fits the image to 46.
		this.heightProperty().addListener((observable, oldValue, newValue) -> {
			if(placeholderGroup.isVisible())
				drawPlaceholder(LayoutPartUtils.insetSize(getPrefWidth(), newValue.doubleValue(),this));
			else if(imageView != null)
				imageView.fitHeightProperty().set(Math.max(1,newValue.doubleValue() - getBorderSize().height));
		});
		
		borderPane.borderProperty().addListener((ChangeListener<Border>) (observable, oldValue, newValue) -> {
			double stackPaneHeight = this.getHeight();
			double stackPaneWidth = this.getWidth();
			if(placeholderGroup.isVisible())
				drawPlaceholder(LayoutPartUtils.insetSize(getPrefWidth(), stackPaneHeight,this));
			double[] strokeSum = sumStrokeWidths(newValue);
			// Padding the content by the per-side stroke sums keeps the image and placeholder
			// inside the border.
			contentPane.setPadding(new Insets(strokeSum[0], strokeSum[1], strokeSum[2], strokeSum[3]));
			if(imageView == null)
				return;
			
			// The image is hidden and left out of layout once the borders use up the whole height
			// or width, for example a 10-pixel-high frame with 5-pixel top and bottom strokes. A
			// size of 0 does not count, so a frame not yet laid out keeps its image.
			if((stackPaneHeight > 0 && stackPaneHeight - getBorderSize().height <= 0) || (stackPaneWidth > 0 && stackPaneWidth - getBorderSize().width <= 0)) {
				imageView.setVisible(false);
				imageView.setManaged(false);
			}else {
				imageView.setVisible(true);
				imageView.setManaged(true);
				
				imageView.fitHeightProperty().set(Math.max(1, stackPaneHeight - getBorderSize().height));
				imageView.fitWidthProperty().set(Math.max(1, stackPaneWidth - getBorderSize().width));
			}
		});
		
		contentPane = new StackPane();
		contentPane.getChildren().addAll(imageView,placeholderGroup);
		bindClip(contentPane);
		getInnerPane().setAlignment(Pos.CENTER);
		// The frame pane is added after the content, so it is drawn on top and its border covers
		// the image edges.
		getInnerPane().getChildren().addAll(contentPane,borderPane);
	}
	
	private void bindClip(Node n) {
		borderPane.borderProperty().addListener((ChangeListener<Border>) (observable, oldValue, newValue) -> {
			updateClip(n, borderPane.borderProperty().getValue());
		});
		
		innerPane.layoutBoundsProperty().addListener((observable, oldvalue, newValue) -> {
			updateClip(n, borderPane.borderProperty().getValue());
		});
	}
	
	/**
	 * Only the first stroke is read. The clip is inset by half of each stroke width so it follows
	 * the middle of the stroke: a 100-pixel-wide inner pane with 4-pixel left and right strokes
	 * gives a clip 96 wide starting at x 2.
	 */
	private void updateClip(Node n, Border border) {
		if(border == null) {
			n.setClip(null);
		}else {
			BorderStroke stroke = border.getStrokes().get(0);
			CornerRadii corners = stroke.getRadii();
			double topHalfWidth = stroke.getWidths().getTop()/2;
			double leftHalfWidth = stroke.getWidths().getLeft()/2;
			double bottomHalfWidth = stroke.getWidths().getBottom()/2;
			double rightHalfWidth = stroke.getWidths().getRight()/2;
			
			double clipWidth = Math.max(1, innerPane.getWidth() - leftHalfWidth - rightHalfWidth);
			double clipHeight = Math.max(1, innerPane.getHeight() - topHalfWidth - bottomHalfWidth);
			//if corners are all 0
			if(corners.isUniform() && corners.getBottomLeftHorizontalRadius() == 0) {
				n.setClip(null);
			}else if(corners.isUniform()) {
				//set size to diameter
				double arcShape = corners.getBottomLeftHorizontalRadius() * 2;			    
			    // The arc size is capped by the clip's size; a radius of 10 gives 20, which
			    // becomes 15 if the clip is only 15 high.
			    if(arcShape > clipWidth) arcShape = clipWidth;
			    if(arcShape > clipHeight) arcShape = clipHeight;
				RoundedRectangle r = new RoundedRectangle(leftHalfWidth, topHalfWidth, clipWidth, clipHeight, arcShape, arcShape);
				n.setClip(Geometry2Shape.toRectangle(r));
				
			}else {
				//initialize path from corners
				Path path = buildBorderPath((float)clipWidth, (float)clipHeight, (float)topHalfWidth, (float)leftHalfWidth, (float)bottomHalfWidth, (float)rightHalfWidth, corners);
				n.setClip(path);
			}
		}
	}

	/**
	 * A new view starts hidden with a 1 by 1 fit size rather than 0, since 0 would make ImageView
	 * fall back to the image's own size.
	 */
	public void initImageView() {
		imageView = new PeerImageView();
		imageView.setSmooth(false);
		imageView.setFitHeight(1);
		imageView.setFitWidth(1);
		imageView.setVisible(false);
	}
	
	/**
	 * The drawing fits inside the frame pane's insets, and a negative side empties the
	 * placeholder. The diagonals start and end 1 pixel in from the corners so they stay within the
	 * rectangle's 1-pixel inside stroke.
	 */
	private void drawPlaceholder(Dimension size) {
		//bounds
		Insets insets = borderPane.getInsets();
		double w =  size.getWidth() - insets.getLeft() - insets.getRight();
		double h = size.getHeight() - insets.getTop() - insets.getBottom();
		if(w < 0 || h < 0) {
			placeholderGroup.getChildren().clear();
			return;
		}
		
		Rectangle rect1 = new Rectangle();
        rect1.setLayoutX(0);
        rect1.setLayoutY(0);
        rect1.setWidth(w);
        rect1.setHeight(h);
        rect1.setFill(Color.WHITE);
        rect1.setStrokeWidth(1);
        rect1.setStrokeType(StrokeType.INSIDE);
        rect1.setStroke(highlighted ? Theme.highlightColor : Theme.defaultColor);

        Line line1 = new Line();
        line1.setStartX(1);
        line1.setStartY(1);
        line1.setEndX(w - 1);
        line1.setEndY(h - 1);
        line1.setStrokeWidth(1);
        line1.setStroke(highlighted ? Theme.highlightColor : Theme.defaultColor);

        Line line2 = new Line();
        line2.setStartX(w - 1);
        line2.setStartY(1);
        line2.setEndX(1);
        line2.setEndY(h - 1);
        line2.setStrokeWidth(1);
        line2.setStroke(highlighted ? Theme.highlightColor : Theme.defaultColor);
        
        placeholderGroup.getChildren().setAll(rect1,line1, line2);
	}

	public Image getImage() {
		return this.image;
	}
	
	/**
	 * Recreates the view if clearImage dropped it, then makes exactly one of image and placeholder
	 * visible and managed, so only that one takes part in layout.
	 */
	public void setImage2(Image image, boolean highlighted) {
		if(imageView == null)
			initImageView();
		
		this.image = image;
		this.highlighted = highlighted;
		
		imageView.setImage(image);
		
		placeholderGroup.setVisible(image == null);
		placeholderGroup.setManaged(image == null);
		imageView.setVisible(image != null);
		imageView.setManaged(image != null);
		
		imageView.setFitHeight(Math.max(1, this.getHeight() - this.getBorderSize().height));
		imageView.setFitWidth(Math.max(1, this.getWidth() - this.getBorderSize().width));
		
		if(image == null)
			drawPlaceholder(LayoutPartUtils.insetSize(this.getPrefWidth(), this.getHeight(),this));
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	public StackPane getFramePane() {
		return this.borderPane;
	}
	

	/**
	 * corner picks top-left 0, top-right 1, bottom-right 2, bottom-left 3, and (x, y) is the sharp
	 * corner point. With radius r a line runs to r before the corner and a clockwise arc ends r
	 * past it; for top-left, a line to (x, y + r) and an arc to (x + r, y). Only the horizontal
	 * radius is used for both arc radii, and r of 0 gives a straight line to the corner.
	 */
	private void appendCorner(Path path,CornerRadii corners,float x,float y,int corner,boolean start) {
		float outBorder = 0;
		float inBorder = 0;
		float arcEndY = 0;
		float opX = 0;
		float opY = 0;
		            switch (corner & 3) {
		            case 0:
		                outBorder = (float) corners.getTopLeftHorizontalRadius();
		                opX = 0;
		                opY = outBorder;
		                inBorder = outBorder;
		                arcEndY = 0;
		                break;
		            case 1:
		                outBorder = (float) corners.getTopRightHorizontalRadius();
		                opX = -outBorder;
		                opY = 0;
		                inBorder = 0;
		                arcEndY = outBorder;
		                break;
		            case 2:
		                outBorder = (float) corners.getBottomRightHorizontalRadius();
		                opX = 0;
		                opY = -outBorder;
		                inBorder = -outBorder;
		                arcEndY = 0;
		                break;
		            case 3:
		                outBorder = (float) corners.getBottomLeftHorizontalRadius();
		                opX = outBorder;
		                opY = 0;
		                inBorder = 0;
		                arcEndY = -outBorder;
		                break;
		            default:
		                return;
		        }
		            if(outBorder != 0) {
			   		    	path.getElements().add(new LineTo(x + opX, y + opY));
			            	path.getElements().add(new ArcTo(
			            			  outBorder,
			            			  outBorder, 
			            	          0.0,                        
			            	          x + inBorder,                         
			            	          y + arcEndY,                        
			            	          false,                     
			            	          true));
		            }else 
		            	path.getElements().add(new LineTo(x, y));
		            
	}
	
	/**
	 * Goes clockwise from the middle of each edge into the next corner, so each straight segment
	 * joins two corner arcs; the bottom-right corner point is pushed out by a quarter of the right
	 * and bottom half-widths.
	 */
	private Path buildBorderPath(float w,float h,float topHalfWidth,float leftHalfWidth,float bottomHalfWidth,float rightHalfWidth,CornerRadii corners) {
		Path path = new Path();
		path.setFill(Color.RED);
		
		/*
		 * Start at the middle of the left edge and go clockwise through the
		 * four corners, drawing each corner with its own radius.
		 */
		path.getElements().add(new MoveTo(leftHalfWidth, h/2 ));
		appendCorner(path, corners, leftHalfWidth, topHalfWidth ,0,true);
		
        path.getElements().add(new LineTo(w/2,topHalfWidth));
        appendCorner(path, corners, w, topHalfWidth,1,false);
        path.getElements().add(new LineTo(w, h/2));
        
        appendCorner(path, corners, w + (rightHalfWidth/4),h + (bottomHalfWidth/4),2,false);
        path.getElements().add(new LineTo(w/2, h));
        appendCorner(path, corners, leftHalfWidth,h,3,false);
        path.getElements().add(new ClosePath());
        return path;
	}

	/**
	 * Releases the bitmap from both the view and its render peer, then drops the view; while it is
	 * null the size listeners skip fitting.
	 */
	public void clearImage() {
		if(imageView != null) {
			imageView.setImage(null);
			imageView.clearPeerImage();
		}
		
		this.image = null;
		contentPane.getChildren().remove(imageView);
		imageView = null;
	}
	
	/**
	 * The view is added only if absent, since JavaFX rejects a node added twice to the same
	 * children list.
	 */
	public void showImage() {
		if(imageView != null) {
			if(!contentPane.getChildren().contains(imageView))
				contentPane.getChildren().add(imageView);
		}else {
			initImageView();
			contentPane.getChildren().add(imageView);
		}
	}
	
	/**
	 * Adds the ability to properly dispose the ImageView, releasing the bitmap image.
	 */
	public static class PeerImageView extends ImageView {
		/**
		 * Reaches the view's internal render-side node through ImageViewHelper to null its image
		 * too; any exception from that access is ignored.
		 */
		public void clearPeerImage() {
			try {
				((NGImageView)ImageViewHelper.getPeer(PeerImageView.this)).setImage(null);
			}catch(Exception e) {}
		}
	}
	
}
