/*
 * Surrounds the site editing area with a device frame drawn from wireframe images, placed so the
 * frame encloses the region that starts at the layer origin. layoutDevice shows one whole-device
 * image and places it only for iOS devices, while layoutDeviceWithImages builds a 3x3 grid of
 * eight border images around an empty center sized to a given panel. Each layout call replaces all
 * children with one container that stacks a top spacer, the device figure and a bottom spacer, and
 * then constrains that container to start at negative coordinates. Once layoutDevice records a
 * device, both layout methods skip calls for any other device.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.form.ImageContentFigure;
import com.synezo.evc.igu.gef.generalUtilities.DeviceFrameUtils;
import com.synezo.evc.igu.gef.generalUtilities.WireframeImages;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.pcontrols.theme.ContrastBase;

import java.io.IOException;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * This layer adds a device border figure around the site edition area
 *
 */
public class DeviceFrameLayer extends FreeformLayer {

    /**
     * Device recorded by layoutDevice, and null until then; once it is set, layout calls for a
     * device not equal to it return without changing anything.
     */
    private SimulationDevice device;

    /**
     * Constructor for DeviceFrameLayer.
     */
    public DeviceFrameLayer() {
        super();
        initialize();
    }

    /**
     * This method initializes this figure
     */
    private void initialize() {
        setLayoutManager(new FreeformLayout());

        // Disabled so that mouse event searches skip this layer; the theme background colour fills
        // it because the layer is opaque.
        setEnabled(false);
        setBackgroundColor(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        setOpaque(true);
        device = null;
    }

    /**
     * Remove all images.
     *
     * @param device
     */
    public void resetFigures(SimulationDevice device) {
        // Each direct child of this layer gets a zero-size rectangle constraint, and any direct
        // child that is an ImageContentFigure also loses its image; the children stay attached
        // until the next layout call runs removeAll.
        for (int i = 0; i < getChildren().size(); i++) {
            IFigure child = (IFigure) getChildren().get(i);
            setConstraint(child, new Rectangle(0, 0, 0, 0));
            if (child instanceof ImageContentFigure) {
                ((ImageContentFigure) child).setImage((Image) null);
            }
        }
    }

    /**
     * Layout the device images.
     *
     * @param device
     */
    public void layoutDevice(SimulationDevice device, Orientation orientation,
            boolean visualDefault) {
        // Spacer height placed both above and below the device figure: 20 with visualDefault,
        // otherwise 1, so the container is 2 * offset taller than the frame.
        int offset = (visualDefault) ? 20 : 1;
        if (this.device != null && !device.equals(this.device)) {
            return; // a different device was laid out before
        }
        this.device = device;
        removeAll();

        Figure container = new Figure();
        container.setOpaque(true);
        // One column with no margins or spacing, so the spacers and the device image stack without
        // gaps and the spacer heights are the only vertical padding.
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        container.setLayoutManager(layout);
        add(container);

        // add spaces to ensure the position of the device image
        Figure spaceAbove = new Figure();
        // A Figure without a layout manager reports its set size as its preferred size, so this
        // spacer asks the grid for offset pixels of height; the FILL constraint stretches its 50
        // width.
        spaceAbove.setSize(50, offset);
        container.add(spaceAbove);

        ImageContentFigure deviceFigure = new ImageContentFigure(null);
        container.add(deviceFigure);

        Figure spaceBeneath = new Figure();
        spaceBeneath.setSize(50, offset);
        container.add(spaceBeneath);

        container.setConstraint(spaceAbove, new GridData(SWT.FILL,
                SWT.BEGINNING, true, false));

        // Only iOS devices get the wireframe image and the constraint that places the container.
        if (SimulationDevice.isIOSDevice(device)) {
            Point offsetPoint = DeviceFrameUtils.getDeviceOffset(
                    DeviceFrameUtils.toDeviceData(device), orientation);
            Rectangle bounds = DeviceFrameUtils.getImageBounds(DeviceFrameUtils.toDeviceData(device), orientation);

            container.setConstraint(deviceFigure, new GridData(SWT.FILL,
                    SWT.FILL, true, true));
            container.setConstraint(spaceBeneath, new GridData(SWT.FILL,
                    SWT.BEGINNING, true, false));

            try {
                deviceFigure.setImage(
                        WireframeImages.getDeviceWireframe(device, orientation));
            } catch (IOException e) {
            }
            // Example: offsetPoint (30, 100), bounds 400x800 and offset 20 give Rectangle(-30,
            // -120, 400, 840); the added height is the two spacers, so the image's top edge lands
            // at y = -100.
            setConstraint(
                    container,
                    new Rectangle(-offsetPoint.x, -offsetPoint.y - offset, bounds.width,
                            bounds.height + 2 * offset));
        }
    }

    /**
     * This layout depends on generating images for the frame and accepts a
     * site view width and height
     *
     * @param device
     * @param orientation
     * @param width
     * @param height
     */
    public void layoutDeviceWithImages(SimulationDevice device,
            Orientation orientation, int width, int height, boolean visualDefault) {
        int offset = (visualDefault) ? 20 : 1;
        // Runs when no device is recorded or the same one is given; this method never records a
        // device, so only an earlier layoutDevice call can make it skip.
        if (this.device == null || device.equals(this.device)) {
            removeAll();

            int panelWidth = width;
            int panelHeight = height;
            // width and height are taken as portrait sizes and swapped for landscape, so 320x480
            // becomes a panel 480 wide and 320 high.
            if (orientation.equals(Orientation.LANDSCAPE)) {
                panelWidth = height;
                panelHeight = width;
            }

            Figure container = new Figure();
            container.setOpaque(true);
            GridLayout layout = new GridLayout(1, false);
            layout.horizontalSpacing = 0;
            layout.verticalSpacing = 0;
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            container.setLayoutManager(layout);
            add(container);

            // add spaces to ensure the position of the device image
            Figure spaceAbove = new Figure();
            spaceAbove.setSize(50, offset);
            container.add(spaceAbove);

            Figure deviceFigure = new Figure();
            deviceFigure.setOpaque(true);

            // Three columns with no margins or spacing, so the nine frame pieces meet edge to
            // edge.
            GridLayout deviceLayout = new GridLayout(3, false);
            deviceLayout.marginHeight = 0;
            deviceLayout.marginWidth = 0;
            deviceLayout.horizontalSpacing = 0;
            deviceLayout.verticalSpacing = 0;
            deviceFigure.setLayoutManager(deviceLayout);
            container.add(deviceFigure);

            Figure spaceBeneath = new Figure();
            spaceBeneath.setSize(50, offset);
            container.add(spaceBeneath);

            container.setConstraint(spaceAbove, new GridData(SWT.FILL,
                    SWT.BEGINNING, true, false));

            try {
                ImageContentFigure upperLeftCorner = new ImageContentFigure(null);
                ImageContentFigure upperMiddle = new ImageContentFigure(null);
                ImageContentFigure upperRightCorner = new ImageContentFigure(null);
                ImageContentFigure left = new ImageContentFigure(null);
                Figure center = new Figure();
                ImageContentFigure right = new ImageContentFigure(null);
                ImageContentFigure bottomLeftCorner = new ImageContentFigure(null);
                ImageContentFigure bottomMiddle = new ImageContentFigure(null);
                ImageContentFigure bottomRightCorner = new ImageContentFigure(null);


                // Children fill the three-column grid row by row, so this order gives the top row,
                // then a middle row with the imageless center, then the bottom row.
                deviceFigure.add(upperLeftCorner);
                deviceFigure.add(upperMiddle);
                deviceFigure.add(upperRightCorner);
                deviceFigure.add(left);
                deviceFigure.add(center);
                deviceFigure.add(right);
                deviceFigure.add(bottomLeftCorner);
                deviceFigure.add(bottomMiddle);
                deviceFigure.add(bottomRightCorner);

                // Panel dimensions is in portrait mode

                Point deviceOffset = DeviceFrameUtils.getDeviceOffset(
                        DeviceFrameUtils.toDeviceData(device), orientation);

                // One GridData is shared by the four corners; its (1, 1) hints are overwritten, so
                // each corner is deviceOffset.x wide and deviceOffset.y high.
                GridData cornerData = new GridData(1, 1);
                cornerData.widthHint = deviceOffset.x;
                cornerData.heightHint = deviceOffset.y;
                deviceFigure.setConstraint(upperLeftCorner, cornerData);
                deviceFigure.setConstraint(upperRightCorner, cornerData);
                deviceFigure.setConstraint(bottomLeftCorner, cornerData);
                deviceFigure.setConstraint(bottomRightCorner, cornerData);

                // The top and bottom middles stretch across the center's width at the corner
                // height; the left and right sides below stretch down the center's height at the
                // corner width.
                GridData middleHorizontalData = new GridData(SWT.FILL,
                        SWT.BEGINNING, true, false);
                middleHorizontalData.heightHint = deviceOffset.y;
                deviceFigure.setConstraint(upperMiddle, middleHorizontalData);
                deviceFigure.setConstraint(bottomMiddle, middleHorizontalData);

                GridData middleVerticalData = new GridData(SWT.BEGINNING, SWT.FILL,
                        false, true);
                middleVerticalData.widthHint = deviceOffset.x;
                deviceFigure.setConstraint(left, middleVerticalData);
                deviceFigure.setConstraint(right, middleVerticalData);
                deviceFigure.setConstraint(center, new GridData(SWT.FILL,
                        SWT.FILL, true, true));

                // Images are read by index: 0 to 2 are the top row, 3 and 4 the left and right
                // sides, and 5 to 7 the bottom row, so the array needs at least eight entries.
                Image[] wireframeImages = WireframeImages.getWireframeImages(
                        device, orientation);

                upperLeftCorner.setImage(wireframeImages[0]);
                upperMiddle.setImage(wireframeImages[1]);
                upperMiddle.setRightAligned(true);
                upperRightCorner.setImage(wireframeImages[2]);
                left.setImage(wireframeImages[3]);
                right.setImage(wireframeImages[4]);
                bottomLeftCorner.setImage(wireframeImages[5]);
                bottomMiddle.setImage(wireframeImages[6]);
                bottomRightCorner.setImage(wireframeImages[7]);

                container.setConstraint(deviceFigure, new GridData(SWT.FILL,
                        SWT.FILL, true, true));
                container.setConstraint(spaceBeneath, new GridData(SWT.FILL,
                        SWT.BEGINNING, true, false));

                // Clamping to 5 keeps a visible center, so a zero-width site view still gives a
                // panel 5 pixels wide.
                if (panelWidth < 5) { // keep a minimum panel size
                    panelWidth = 5;
                }
                if (panelHeight < 5) {
                    panelHeight = 5;
                }

                // Example: deviceOffset (40, 60), offset 20 and a 480x320 panel give
                // Rectangle(-40, -80, 560, 480); the left column and the spacer plus top row then
                // end exactly at x = 0 and y = 0, where the center begins.
                setConstraint(container,
                        new Rectangle(-deviceOffset.x, -deviceOffset.y - offset, panelWidth
                                + deviceOffset.x * 2, panelHeight + deviceOffset.y * 2 + 2 * offset));
            } catch (IOException e) {
            }
        }
    }

}
