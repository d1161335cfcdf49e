/*
 * Wraps Glide so callers can load an address or local path into an ImageView with one call.
 * loadImage and loadCircleImage both go to load. load skips finishing or destroyed activities,
 * remembers the application context for clearMemory, and shows the placeholder directly for an
 * empty address. Otherwise it starts a Glide request that uses the placeholder both while loading
 * and on error. Circular images pass through CircleTransformation before display. The loading
 * methods are static and share only appContext.
 */
package com.zenvirix.jiubaihui.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载（Glide）：网络地址或本地路径，加载中和失败时显示占位图，可圆形裁剪
 */
public final class ImageLoader {

    /** 图片形状 */
    public enum ImageShape {
        /** 矩形 */
        RECTANGLE,
        /** 圆形 */
        CIRCLE
    }

    private static ImageLoader instance;
    /** 最近一次加载用到的应用上下文，供清理内存缓存使用 */
    private static Context appContext;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context     上下文
     * @param placeholder 占位图
     * @param url         图片地址或本地路径
     * @param imageView   显示控件
     */
    public static void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        load(context, placeholder, url, imageView, false);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, int placeholder, String url, ImageView imageView) {
        load(context, placeholder, url, imageView, true);
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemory() {
        // Does nothing before the first load sets appContext, and also does nothing off the main
        // thread, since Glide's clearMemory must run there.
        if (appContext != null && Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
    }

    private static void load(Context context, int placeholder, String url, ImageView imageView, boolean circle) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity, so loads for a finishing or
        // destroyed one are dropped. isDestroyed exists only from API 17, so older devices check
        // isFinishing alone.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
        }
        // Recorded on every load that passes the activity checks, so clearMemory works once any
        // image has been requested.
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(url)) {
            // Cancels any pending request on this view, so an earlier load cannot later replace
            // the placeholder. With placeholder 0, no resource is set after clearing.
            Glide.clear(imageView);
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        if (circle) {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                    .transform(new CircleTransformation(context)).into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }

    /**
     * 圆形裁剪：取中间的正方形，画成圆
     */
    private static final class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Takes the centered square of the source. For a 300x200 bitmap, size is 200, x is 50
            // and y is 0. The output is always size by size, whatever outWidth and outHeight ask
            // for.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // createBitmap can return the source itself when the square covers all of it. That is
            // why squared is recycled below only when it is a different object; the source stays
            // with Glide.
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (squared != toTransform) {
                squared.recycle();
            }
            return result;
        }

        /**
         * Glide uses this id in its cache keys, so it must stay unique to this transformation and
         * change whenever the drawing changes.
         */
        @Override
        public String getId() {
            return "com.zenvirix.jiubaihui.CircleTransformation";
        }
    }
}
