// Stand-in for the SDK core's settings, which no registry serves: holds what the game sets.
package com.quicksdk.utility;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private String productCode;
    private String productKey;
    private boolean isLandScape;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }
}
