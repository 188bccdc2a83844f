/*
 * Factory that hands out a new XGameSDK behind the IPlatformSDK interface.
 */
package quadalia;

import org.bradalix.lib.IPlatformSDK;

public class XGameSDKCreater {
    public static IPlatformSDK create() {
        return new XGameSDK();
    }
}
