/*
 * A singleton holding the latest extension text. Setting it also pushes the same value into
 * CPConfigManager, so the two stay equal.
 */
package com.talnerix.cpsdk.manager;

/**
 * Where the publisher SDK hands a channel's extension (set by reflection from
 * PUBSDKPlatform.setThirdExtension); it becomes the CP layer's extension in deviceEnv.
 */
public class CPExtraInfo {
    private static final CPExtraInfo instance = new CPExtraInfo();
    private String thirdExtension;

    public static CPExtraInfo getInstance() {
        return instance;
    }

    public void setThirdExtension(String thirdExtension) {
        this.thirdExtension = thirdExtension;
        CPConfigManager.getInstance().setExtension(thirdExtension);
    }
}
