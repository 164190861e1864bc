package sms.purchasesdk.cartoon.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ShapeDrawables {

	/** A round rectangle filled with color, its corners rx by ry pixels. */
	public static Drawable createRoundRect(int color, int rx, int ry) {
		float[] radii = { rx, ry, rx, ry, rx, ry, rx, ry };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		drawable.getPaint().setColor(color);
		return drawable;
	}
}
