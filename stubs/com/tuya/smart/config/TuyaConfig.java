/* Stand-in for the base SDK's TuyaConfig (not to be had here): another name for the EZ broadcaster. */
package com.tuya.smart.config;

public class TuyaConfig {
    public static TuyaEZConfig getEZInstance() {
        return TuyaEZConfig.getInstance();
    }
}
