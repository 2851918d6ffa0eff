/*
 * Wraps single newer Android platform calls in static methods so callers reach them through one
 * class. Most methods forward their argument to one framework call or return a fixed flags object;
 * the methods share no state and need no call order.
 */
package compat;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;

import java.util.ArrayList;

/**
 * AndroidCompat - wrappers around newer Android API calls.
 */
public abstract class AndroidCompat {

    public static void applyPrivateFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void applyUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void applyMaxImages4(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
        // GET_META_DATA makes the returned ApplicationInfo carry its metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // GET_PERMISSIONS makes the returned PackageInfo include its requested permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        // A value of 0L applies no extra match flags.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static ArrayList getSelectedItems(Bundle outState) {
        // Reads the "selectedItems" entry as a list of Parcelable with the type-checked lookup.
        return outState.getParcelableArrayList("selectedItems", Parcelable.class);
    }

    public static void doNothing() {
    }

    public static void awaitFence(SyncFence syncFence) {
        // Blocks the calling thread with no timeout until the fence signals.
        syncFence.awaitForever();
    }

    public static void applyMaxImages7(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void applyVisibleSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void applyCrop(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl, Rect crop) {
        transaction.setCrop(surfaceControl, crop);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static PackageManager.ResolveInfoFlags matchDefaultOnlyResolveFlags() {
        // MATCH_DEFAULT_ONLY limits resolution to components declaring the default category.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }
}
