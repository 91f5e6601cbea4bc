// Stand-in for the Alipay SDK's EnvUtils: selects the online or sandbox payment environment (the stand-in
// pays in neither).
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    /**
     * The stub ignores env and keeps nothing, while the SDK switches its payment environment.
     */
    public static void setEnv(EnvEnum env) {
    }
}
