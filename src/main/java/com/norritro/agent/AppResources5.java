/*
 * Fixed integer resource identifiers, grouped as constants in nested classes by kind: one
 * drawable, one string and two styles.
 */
package com.norritro.agent;

public final class AppResources5 {
   public static final class DrawableRes {
      public static final int ic_launcher = 2130837599;
   }

   public static final class StringRes {
      public static final int app_name = 2131099648;
   }

   public static final class StyleRes {
      public static final int AppBaseTheme = 2131165184;
      public static final int AppTheme = 2131165185;
   }
}
