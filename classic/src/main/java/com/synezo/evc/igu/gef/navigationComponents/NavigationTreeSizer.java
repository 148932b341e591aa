/*
 * Computes a node tree item's width and height and stores them in its NodeTreeStyle. The width
 * starts from the width of the parent component's look and feel and has borders, image and icon
 * widths taken off it. The height comes from the text extent of the node's name, the image and
 * icon heights, and the borders. layoutNodeTree does this work. The four static getters pick the
 * alternate or the actual image and return 0 for null. NodeTreeFigure later reads the stored size
 * back as its preferred size.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeItemFigure;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.lookAndFeel.ComplexStyleSet;
import com.synezo.evc.model.lookAndFeel.NodeTreeStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class NavigationTreeSizer {

	public static void layoutNodeTree(NodeTree navigationNode,
			Image nodeTreeImage, Image nodeTreeAlternateImage,
			Image nodeTreeIcon, Image nodeTreeAlternateIcon,
			Image nodeTreeExpandIcon, Image nodeTreeExpandAlternateIcon,
			boolean useAlternateImage, boolean useAlternateExpandIcon) {
		LookNFeel navigationTreeLnf = GefHelpers.resolveLookNFeel((GraphicalLook) navigationNode.getNavigationComponent());
		NodeTreeStyle navigationNodeLnf = (NodeTreeStyle) (Object) GefHelpers.resolveLookNFeel((GraphicalLook) navigationNode);
		// This parent width is the room the node must fit into.
		int referenceWidth = GefHelpers.resolveLookNFeel(navigationNode.getParentNavigationComponent()).getSize().width;
		int totalWidth = 0;

		// Compute MenuItemWidth - NodeTree width
		if (navigationNode.getParentNavigationComponent() instanceof NodeTree) {
			NodeTreeStyle parentNodeTreeLnF = (NodeTreeStyle) (Object) GefHelpers.resolveLookNFeel(navigationNode.getParentNavigationComponent());
			int imageWidth = getImageWidth(nodeTreeImage,
					nodeTreeAlternateImage, useAlternateImage);
			// The expand icon width is halved here, so a 16 px icon gives iconWidth 8 in the
			// branches below.
			int iconWidth = getIconWidth(nodeTreeExpandIcon,
					nodeTreeExpandAlternateIcon, useAlternateExpandIcon) / 2;
			if (imageWidth != 0) {
				if (iconWidth != 0) {
					// Example: reference 200, image 20, halved icon 8 and parent left border 2
					// give 200 - 10 - (8 + 2) = 180.
					totalWidth = (int) (referenceWidth - imageWidth / 2 - (iconWidth + parentNodeTreeLnF.getBorderStyle().getSeenLeftWidth()));
				} else {
					totalWidth = referenceWidth - imageWidth;
				}
			} else {
				if (iconWidth != 0) {
					// indentWidth / 4 is integer division, so any remainder is dropped.
					totalWidth = (int) (referenceWidth - (iconWidth + parentNodeTreeLnF
							.getBorderStyle().getSeenLeftWidth() + TreeItemFigure.indentWidth / 4));
				} else {
					totalWidth = referenceWidth - TreeItemFigure.indentWidth;
				}
			}
		} else {
			// A node directly under the tree loses only the tree's own left and right border
			// widths.
			totalWidth = (int) (referenceWidth
					- navigationTreeLnf.getBorderStyle().getSeenLeftWidth()
					- navigationTreeLnf.getBorderStyle().getSeenRightWidth());
		}

		// Compute NodeTree height
		Font nodeTreeFont = FigureStyleUtil.createFont(navigationNodeLnf
				.getFontStyle(), navigationNodeLnf
				.getTextStyle());
		int nameHeight = FigureUtilities.getTextExtents(
				navigationNode.getName(), nodeTreeFont).height;

		// The image height counts only for a node that has child items; a leaf keeps 0.
		int imageHeight = 0;
		if (!navigationNode.getNavigationItems().isEmpty()) {
			imageHeight = getImageHeight(nodeTreeImage,
					nodeTreeAlternateImage, useAlternateImage);
		}
		if (imageHeight > nameHeight) {
			nameHeight = imageHeight;
		}

		int iconHeight = 0;
		if (!navigationNode.getNavigationItems().isEmpty()) {
			// For a node with children, the icon choice follows useAlternateImage; a leaf always
			// takes the actual icon.
			iconHeight = getIconHeight(nodeTreeIcon,
					nodeTreeAlternateIcon, useAlternateImage);
		} else {
			iconHeight = getIconHeight(nodeTreeIcon,
					nodeTreeAlternateIcon, false);
		}
		// The height is the largest of the text, image and icon heights, so text 14, image 16 and
		// icon 12 give 16, and then the top and bottom borders are added.
		if (iconHeight > nameHeight) {
			nameHeight = iconHeight;
		}

		nameHeight += navigationNodeLnf.getBorderStyle().getSeenTopWidth()
				+ navigationNodeLnf.getBorderStyle().getSeenBottomWidth();

		// The result is written into the resolved style rather than returned, so the figure picks
		// it up on its next size query.
		navigationNodeLnf.getDimensionStyle().setWidth(totalWidth);
		navigationNodeLnf.getDimensionStyle().setHeight(nameHeight);
	}

	/**
	 * Return the width of the alternate image when alt is set, otherwise of the
	 * actual image; 0 when that image is null.
	 */
	public static int getImageWidth(Image actual, Image alternate,
			boolean alt) {
		int width = 0;
		if (alt) {
			if (alternate != null) {
				width = alternate.getImageData().width;
			}
		} else {
			if (actual != null) {
				width = actual.getImageData().width;
			}
		}
		return width;
	}

	/**
	 * Return the height of the alternate image when alt is set, otherwise of the
	 * actual image; 0 when that image is null.
	 */
	public static int getImageHeight(Image actual, Image alternate,
			boolean alt) {
		int height = 0;
		if (alt) {
			if (alternate != null) {
				height = alternate.getImageData().height;
			}
		} else {
			if (actual != null) {
				height = actual.getImageData().height;
			}
		}
		return height;
	}

	/**
	 * Return the width of the alternate image when alt is set, otherwise of the
	 * actual image; 0 when that image is null.
	 */
	public static int getIconWidth(Image actual, Image alternate,
			boolean alt) {
		int width = 0;
		if (alt) {
			if (alternate != null) {
				width = alternate.getImageData().width;
			}
		} else {
			if (actual != null) {
				width = actual.getImageData().width;
			}
		}
		return width;
	}

	/**
	 * Return the height of the alternate image when alt is set, otherwise of the
	 * actual image; 0 when that image is null.
	 */
	public static int getIconHeight(Image actual, Image alternate,
			boolean alt) {
		int height = 0;
		if (alt) {
			if (alternate != null) {
				height = alternate.getImageData().height;
			}
		} else {
			if (actual != null) {
				height = actual.getImageData().height;
			}
		}
		return height;
	}

}
