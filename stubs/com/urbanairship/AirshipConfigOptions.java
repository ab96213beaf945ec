// Stand-in for Urban Airship 2.x (com.urbanairship.AirshipConfigOptions): no registry serves it.
package com.urbanairship;

public class AirshipConfigOptions {
    public String transport;
    public String gcmSender;
    public boolean inProduction;
    public String productionAppKey;
    public String productionAppSecret;
    public String developmentAppKey;
    public String developmentAppSecret;

    /** A key and secret for the chosen mode, and a GCM sender for the gcm transport. */
    public boolean isValid() {
        String key = inProduction ? productionAppKey : developmentAppKey;
        String secret = inProduction ? productionAppSecret : developmentAppSecret;
        return key != null && key.length() > 0 && secret != null && secret.length() > 0
                && (!"gcm".equals(transport) || (gcmSender != null && gcmSender.length() > 0));
    }
}
