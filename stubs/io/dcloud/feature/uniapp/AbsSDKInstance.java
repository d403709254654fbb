// Stand-in for the uni-app host SDK (not served by any registry): the page instance a module runs
// in. Only the members the plug-in calls; the host example supplies what it does.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public abstract class AbsSDKInstance {

    public abstract Context getContext();

    /**
     * Hands an event to every JavaScript listener of eventName.
     */
    public abstract void fireGlobalEventCallback(String eventName, Map<String, Object> params);
}
