package com.dorvinia.photomixer;

import android.graphics.PointF;

/**
 * A 2D vector, such as the one between two fingers.
 */
public class Vector2 extends PointF {

	/**
	 * The signed angle in degrees that turns from into to, in -180..180.
	 */
	public static float angle(Vector2 from, Vector2 to) {
		double fromAngle = Math.atan2(from.y, from.x);
		double toAngle = Math.atan2(to.y, to.x);
		float degrees = (float) Math.toDegrees(toAngle - fromAngle);
		if (degrees > 180.0f)
			degrees -= 360.0f;
		else if (degrees < -180.0f)
			degrees += 360.0f;
		return degrees;
	}
}
