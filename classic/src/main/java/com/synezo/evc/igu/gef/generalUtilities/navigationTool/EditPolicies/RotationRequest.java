/*
 * A GroupRequest whose type is set to ROTATION_TYPE at construction. As a DropRequest it holds a
 * pointer location, and it also holds an angle that starts at 0; setLocation and setAngle store
 * both values without checks.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.GroupRequest;

public class RotationRequest extends GroupRequest implements DropRequest {

   public final static String ROTATION_TYPE = "rotation_request";
   /**
    * Stays null until setLocation is called, so getLocation can return null.
    */
   private Point location;
   private double angle = 0;

   public RotationRequest() {
      super();
      setType(ROTATION_TYPE);
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.gef.requests.DropRequest#getLocation()
    */
   public Point getLocation() {
      return location;
   }

   /**
    * @param location the location to set
    */
   public void setLocation(Point location) {
      this.location = location;
   }

   public double getAngle() {
      return angle;
   }

   public void setAngle(double initialAngle) {
      this.angle = initialAngle;

   }

}
