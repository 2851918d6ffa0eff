package androidx.lifecycle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import kotlin.jvm.functions.Function0;

/**
 * The app's merged Function0 lambdas. Role 3: the install stamp of the context's package, which
 * changes with every install or upgrade (UpgradeGuard compares it with its guard file).
 */
public final class o0_2 implements Function0<Object> {
   private final Object target;
   private final int role;

   public o0_2(Object target, int role) {
      this.target = target;
      this.role = role;
   }

   @Override
   public Object invoke() {
      if (role != 3) {
         throw new IllegalStateException("no lambda for role " + role);
      }
      Context context = (Context) target;
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
         return version + ":" + info.lastUpdateTime;
      } catch (Exception e) {
         throw new IllegalStateException("install stamp unavailable", e);
      }
   }
}
