/*
 * Groups integer resource identifiers for one drawable, one string and two styles into nested
 * classes of constants.
 */
package com.norritro.agent;

public final class AppResources6 {
    
    public static final class DrawableIds {
        public static final int ic_launcher = 2130837599;
    }
    
    public static final class StringIds {
        public static final int app_name = 2131099648;
    }
    
    public static final class StyleIds {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }

}
