/*
 * Loads bitmaps from the app's assets and keeps them in a static map keyed by asset path, so each
 * path is decoded once until clearCache empties the map. Paths registered by initPreloadPaths are
 * rescaled by scaleFactor through scaleBitmap and scaleBitmapXY before caching, and the unscaled
 * decode is then recycled. The class also holds layout sizes, paddings and text sizes as shared
 * static fields.
 */
package sms.purchasesdk.cartoon.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.util.ContextHolder;

public class BitmapCache {
    /**
     * Multiplier for both axes when a listed path is scaled, used alike for screen scales above
     * and below one.
     */
    public static float scaleFactor = 1;
    public static int designWidth = 480, designHeight = 300;
    /**
     * Maps asset path to decoded Bitmap; clearCache sets it to null and the next load recreates
     * it.
     */
    private static HashMap bitmapCache = new HashMap();
    /**
     * Asset paths whose bitmaps are scaled on load; filled by initPreloadPaths, so no scaling
     * happens before that runs.
     */
    private static ArrayList preloadPaths = new ArrayList();

    public static float density = 1;
    public static int layoutOffset;
    public static int paddingTop = 20;
    public static int paddingSide = 10;
    public static int paddingBottom = 10;
    public static int itemSpacing = 10;
    public static float scaleX = 1;
    public static float scaleY = 1;
    public static float textSizeSmall = 14;
    public static float textSizeMedium = 16;
    public static float textSizeLarge = 16;
    public static float textSizeTitle = 18;
    public static float textSizeHeader = 20;
    public static float headerHeight = 80;
    public static float titleHeight = 40;
    public static int radius = 15;
    public static int borderSpacing = 5;
    public static int borderWidth = 5;
    public static int buttonTextSize = 20;
    public static int heightMedium = 55;
    public static int heightLarge = 80;
    public static int gapSmall = 20;
    public static Boolean useScaling = false;
    public static int maxCacheSize = 100;

    public static Bitmap getBitmap(Context context, String resName) {
        return loadBitmap(context, resName);
    }
	
    /**
     * Returns the cached bitmap for a path if present; otherwise decodes the asset, scales it when
     * the path is listed, stores it and returns it. A failed open or read logs and returns null
     * without caching anything, so a later call tries again.
     */
    public static Bitmap loadBitmap(Context context, String resName) {
		if(bitmapCache == null)
			bitmapCache = new HashMap();

        Bitmap cached = (Bitmap)bitmapCache.get(resName);

        if (cached != null) {
            return cached;
        }

        AssetManager asset = context.getAssets();
        try {
            InputStream is = asset.open(resName);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 drops alpha and uses two bytes per pixel.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap image = BitmapFactory.decodeStream(is, null, opt);
            is.close();

            if (isPreloaded(resName)) {
                Bitmap b = scaleBitmap(image);

                // scaleBitmap returns the same object when it does not scale; recycling it then
                // would leave a recycled bitmap in the cache.
                if(image != b){
                    image.recycle();
                    System.gc();
                }

                bitmapCache.put(resName, b);

                return b;
            }
            else {
                bitmapCache.put(resName, image);
                return image;
            }
        }
        catch (IOException e) {
            Logger.error("ReadImageFile", "read image fail.......");
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Recycles every cached bitmap not already recycled, so a caller still holding one must not
     * draw it afterwards; the map is then dropped and loadBitmap builds a new one.
     */
    public static void clearCache() {
        if (bitmapCache == null) return;
        Iterator iter = bitmapCache.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Bitmap bitmap = (Bitmap)entry.getValue();

            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        System.gc();
        bitmapCache.clear();
        bitmapCache = null;
    }

    /**
     * 加载时需要按屏幕比例缩放的图片路径
     */
    public static void initPreloadPaths() {
        // Clearing first keeps repeated calls from growing the list.
        if (preloadPaths.size() != 0) {
            preloadPaths.clear();
        }
        preloadPaths.add("dmiap/smsimage/vertical/title2_bg.png");   //0
        preloadPaths.add("dmiap/smsimage/vertical/button_back.png"); //1
        preloadPaths.add("dmiap/smsimage/vertical/icon_success.png");
        preloadPaths.add("dmiap/smsimage/vertical/icon_false.png");
        preloadPaths.add("dmiap/smsimage/vertical/icon_info.png");
        preloadPaths.add("dmiap/smsimage/vertical/infoline.png");
        preloadPaths.add("dmiap/smsimage/vertical/button_back.png");
        preloadPaths.add("dmiap/smsimage/vertical/button_back_Press.png");
        preloadPaths.add("dmiap/smsimage/vertical/top_button_back.png");
        preloadPaths.add("dmiap/smsimage/vertical/top_button_back_press.png");
    }

    private static boolean isPreloaded(String resName) {
        return preloadPaths.contains(resName);
    }
	
	public static Bitmap scaleBitmap(Bitmap bitmap)
	  {
	    // Any screen scale other than exactly 1 scales by scaleFactor; at exactly 1 the input
	    // comes back unchanged.
	    if (ContextHolder.screenScale > 1.0F)
	    	return scaleBitmapXY(scaleFactor, scaleFactor, bitmap);
	    if (ContextHolder.screenScale < 1.0F)
	    {
	    	return scaleBitmapXY(scaleFactor, scaleFactor, bitmap);
	    }
	    return bitmap;
	  }
	
	  /**
	   * Scales by sx and sy, but an axis of one pixel or less keeps its size: a 100 by 1 strip
	   * with sx 1.5 becomes 150 by 1. When both sides are at most 1, the height branch runs first,
	   * so only sx applies.
	   */
	  public static Bitmap scaleBitmapXY(float sx, float sy, Bitmap bitmap)
	  {
	    Matrix matrix = new Matrix();
	    int height = bitmap.getHeight();
	    int width = bitmap.getWidth();
	    if ((height > 1) && (width > 1))
	    {
	      matrix.postScale(sx, sy);
	      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    }
	    else if (height <= 1)
	    {
	      matrix.postScale(sx, 1.0F);
	      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    }
	    else if (width <= 1)
	    {
	      matrix.postScale(1.0F, sy);
	      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    }
	    return bitmap;
	  }

}
