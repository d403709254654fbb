// Stand-in for the uni-app host SDK (not served by any registry): the hooks a plug-in registers as
// "hooksClass"; the host calls them when its application starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onSubProcessCreate(Application application);

    void onCreate(Application application);
}
