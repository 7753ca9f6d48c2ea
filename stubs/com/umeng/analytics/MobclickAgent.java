/*
 * Only stores the page mode; collects and sends nothing.
 */
package com.umeng.analytics;

/**
 * STAND-IN for the analytics service's event agent, which can't be had here.
 */
public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL}

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
