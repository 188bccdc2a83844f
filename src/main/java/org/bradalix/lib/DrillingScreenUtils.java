/*
 * Classifies the display cutout of an Android 9+ activity window. testDrillingScreen reads the
 * cutout rectangles from the decor view's root window insets. When there is exactly one rectangle,
 * it passes it to checkDrillingCutout, which compares the rectangle's size and depth with the real
 * screen size from getScreenRealSize. The answer is one of the int codes declared below, and no
 * state is kept between calls.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.List;

public class DrillingScreenUtils {
    //---------------------------------------------------------------

    public static final int DrillingScreenNone = 0;  //不需要检查
    public static final int DrillingScreenYes = 1;  //检测到了挖孔屏
    public static final int DrillingScreenClip = 2;  //user clip
    public static final int DrillingScreenIgnore = 3;  //美颜水滴屏

    /**
     * Writes the larger of two measurements into the caller's Point for each axis. The first is
     * the window metrics, which on pre-API-28 devices are replaced by the hidden noncompat fields
     * read through reflection. The second is Display.getRealSize. A failure in the first step is
     * only logged, so size still receives getRealSize's result.
     */
    public static void getScreenRealSize(final Activity context, Point size) {
        Field field = null;
        Field field2 = null;
        int realWidth = 0;
        int realHeight = 0;
        try {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            realWidth = displayMetrics.widthPixels;
            realHeight = displayMetrics.heightPixels;
            Log.d("xgame-log", "Screen Ratio: [" + realWidth + "x" + realHeight + "]," + "density=" + displayMetrics.density + ",densityDpi=" + displayMetrics.densityDpi);
            Log.d("xgame-log", "Screen mDisplayMetrics: " + displayMetrics);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                //android9以上就不支持了
                field = DisplayMetrics.class.getDeclaredField("noncompatWidthPixels");
                field2 = DisplayMetrics.class.getDeclaredField("noncompatHeightPixels");
                if (field != null && field2 != null) {
                    field.setAccessible(true);
                    realWidth = field.getInt(displayMetrics);
                    realHeight = field2.getInt(displayMetrics);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("xgame-log", e.toString());
        } catch (Error e) {
            Log.e("xgame-log", e.toString());
        }

        try {
            context.getWindowManager().getDefaultDisplay().getRealSize(size);
            // Keeps the larger value per axis; for example, metrics of 1080x2160 against a real
            // size of 1080x2340 give 1080x2340.
            if (realWidth > size.x) size.x = realWidth;
            if (realHeight > size.y) size.y = realHeight;
        } catch (Exception e) {
            Log.e("xgame-log", e.toString());
        } catch (Error e) {
            Log.e("xgame-log", e.toString());
        }
        Log.d("xgame-log", "ScreenRealSize: [" + size.x + "x" + size.y + "]");
    }
    //---------------------------------------------------------------

    public static int testDrillingScreen(final Activity activity) {
        // Cutout insets exist only from API 28, so older devices always get DrillingScreenNone. So
        // do null insets (the view is not attached yet), no cutout, and an empty rectangle list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return DrillingScreenNone;
        }

        try {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) return DrillingScreenNone;
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if(cutout==null) return DrillingScreenNone;
            List<Rect> rects = cutout.getBoundingRects();
            if (rects == null || rects.size() <= 0) {
                return DrillingScreenNone;
            }

            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                if (rect != null) {
                    Log.i("xgame-log", "---->Android9 Cutout Rect[" + i + "]: Left:" + rect.left + " Right:" + rect.right + " Top:" + rect.top + " Bottom:" + rect.bottom);
                }
            }

            //只检测一个屏幕挖孔
            if (rects.size() == 1) {
                // More than one cutout rectangle is not classified and falls through to
                // DrillingScreenNone, as does any exception caught below.
                int result = checkDrillingCutout(activity, rects.get(0));
                Log.i("xgame-log", "-------->Android9 检测是挖孔屏:" + result);
                return result;
            }
        } catch (Exception e) {
            Log.e("xgame-log", "isDrillingScreen Exception" + e.toString());
        }
        return DrillingScreenNone;
    }

    /**
     * Returns DrillingScreenIgnore for a cutout that is small relative to the screen height,
     * otherwise DrillingScreenYes. isnotch is true when the cutout's vertical centre lies within
     * 10% of the height from the middle of the screen; in that case only the horizontal depth from
     * the nearer side edge counts. Otherwise the depth is the larger of that horizontal depth and
     * the vertical depth from the nearer top or bottom edge.
     */
    private static int checkDrillingCutout(final Activity activity, Rect cutout) {
        Point screenSize = new Point();
        getScreenRealSize(activity, screenSize);
        final int screenWidth = screenSize.x;
        final int screenHeight = screenSize.y;
        Log.i("xgame-log", "EvtHelper.isDrillingCutout screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);

        // 刘海位于屏幕中间高度时是左右刘海，否则还要考虑上下刘海
        boolean isnotch = Math.abs((cutout.bottom + cutout.top) / 2 - screenHeight / 2) <= screenHeight * 0.1;   //屏幕中间高度
        boolean isLeft = cutout.left < (screenWidth - cutout.right);
        boolean isTop = cutout.top < (screenHeight - cutout.bottom);

        // 刘海宽高
        int notchWidth = cutout.width();
        int notchHeight = cutout.height();
        //刘海的深度
        int notchDepth = Math.max(isLeft ? cutout.right : (screenWidth - cutout.left),
                isnotch ? 0 : (isTop ? cutout.bottom : (screenHeight - cutout.top)));

        // 各尺寸都按屏幕高度计算比例，足够小的挖孔忽略
        float height = screenHeight;
        // Example on 1080x2400 with the rect at left 40, right 120, top 30, bottom 110: the cutout
        // is not centred and lies nearer the left and top, so depth = max(120, 110) = 120. The
        // ratios 80/2400, 80/2400 and 120/2400 are all under the limits, giving Ignore. Dividing
        // by the float height keeps the ratios from truncating to zero.
        if (notchWidth / height < 0.12 && notchHeight / height < 0.18 && notchDepth / height < 0.12)
        {
            return DrillingScreenIgnore;
        }

        return DrillingScreenYes;
    }


}
