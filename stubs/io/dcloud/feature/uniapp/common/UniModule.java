// Stand-in for the uni-app host SDK (not served by any registry): base class of a JavaScript
// callable module; the host sets the page instance before it calls a method.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    public AbsSDKInstance mUniSDKInstance;
}
