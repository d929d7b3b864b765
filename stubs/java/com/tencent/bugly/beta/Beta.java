// Stand-in for the Bugly upgrade/hotfix SDK: only the switch the app sets.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean enableHotfix;
}
