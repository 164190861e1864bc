/*
 * Converts between dp and pixels using a screen density kept in static fields, and decodes images
 * from assets scaled toward a 200-pixel height. The constructor must run before dip2px or px2dip.
 * Until then density is 0, so dip2px returns 0 for any non-negative dp, and px2dip divides by
 * zero.
 */
package com.teltavik.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DensityUtil {

	/**
	 * Static, so the values filled in by the last constructed instance serve all callers.
	 */
	private static float dmDensityDpi = 0.0f;
	private static DisplayMetrics displayMetrics;
	private static float density = 0.0f;

	public DensityUtil(Context context) {
		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		setDmDensityDpi(displayMetrics.densityDpi);
		// Float division against the 160 dpi baseline; for example, 480 dpi gives a density of
		// 3.0.
		density = getDmDensityDpi() / 160;
	}

	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}

	public static int  dip2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
		// plus 0.5 gives 11.0, so the result is 11.
		return (int) (dp * density + 0.5f);
	}

	public int px2dip(float px) {
		// With density still 0, a positive px gives Infinity, which the int cast turns into
		// Integer.MAX_VALUE; a px of 0 gives NaN, which casts to 0.
		return (int) (px / density + 0.5f);
	}

	public String toString() {
		return " dmDensityDpi:" + dmDensityDpi;
	}

	/**
	 * 
	 * @param dialog
	 * @param res
	 *            assets/unicom_base/res ----->res
	 * @return
	 */
	public Bitmap getBitMapDrawable(Dialog dialog, String res) {
		// Returns null if the asset can't be opened or decoded; the stream is closed in the
		// finally block in every case.
		Bitmap bitmap = null;
		InputStream open=null;

		try {
			open = dialog.getContext().getAssets().open("unicom_base/" + res);
			byte[] bytes = readInputStream(open);
			// 第一步：设置解析选项，设置该参数为true，解析器在解析时，会返回图片的outWidth和outHeight参数值，但是不会返回bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, options);

			// 第二步：定义一个最大高度，按该高度计算缩放比例
			int maxHeight = 200;

			// 缩放的比例
			int sampleSize = (int) (options.outHeight / (float) maxHeight);
			// The sample size is the height divided by 200, truncated and at least 1: a
			// 650-pixel-high image gives 3.25, so 3, and a 150-pixel image gives 0, raised to 1.
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;// 设置缩放比例inSampleSize如果为N时，则宽高分别缩小N的倍数

			// 第三步：重新读取图片，注意此时已经把options.inJustDecodeBounds 设回false了
			options.inJustDecodeBounds = false;

			// 返回解析后Bitmap对象
			bitmap = BitmapFactory.decodeByteArray(
					bytes, 0, bytes.length, options);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(open!=null){
					open.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Reads to the end of the stream and closes it. If a read fails, the error is printed and the
	 * bytes read up to that point are returned.
	 */
	public byte[] readInputStream(InputStream in) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = -1;

		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] bytes = bos.toByteArray();
		try {
			in.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
