/*
 * Gives a Function0 that reads the package's version code and last update time and joins them as
 * text, so version 42 updated at time T gives "42:T". A failed lookup becomes an
 * IllegalStateException.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import kotlin.jvm.functions.Function0;

/**
 * The install stamp of the context's package, which changes with every install or upgrade
 * (UpgradeGuard compares it with its guard file).
 */
public final class InstallStamp implements Function0<Object> {
   private final Context context;

   public InstallStamp(Context context) {
      this.context = context;
   }

   @Override
   public Object invoke() {
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         // getLongVersionCode exists from API 28; older releases have only the int versionCode.
         long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
         return version + ":" + info.lastUpdateTime;
      } catch (Exception e) {
         throw new IllegalStateException("install stamp unavailable", e);
      }
   }
}
