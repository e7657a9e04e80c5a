package com.snail.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * 描述:图片加载
 */
public class GlideUtil {

    /**
     * Loads the url resized to width x height pixels.
     */
    public static void load(Context context, ImageView imageView, String url, int width, int height) {
        Glide.with(context).load(url).override(width, height).into(imageView);
    }

    public static void load(Context context, ImageView imageView, @DrawableRes int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Shows the url as a circle; placeholder shows while it loads and if it fails.
     */
    public static void loadCircle(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        intoCircle(Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder), imageView);
    }

    /**
     * Shows the local image file as a circle.
     */
    public static void loadLocalCircle(Context context, ImageView imageView, String path) {
        intoCircle(Glide.with(context).load(new File(path)).asBitmap(), imageView);
    }

    /**
     * Glide 3 has no circle transformation, so the loaded bitmap is shown as a circular drawable.
     */
    private static void intoCircle(BitmapRequestBuilder<?, Bitmap> request, final ImageView imageView) {
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
