package cn.jiguang.verifysdk.api;

/**
 * STAND-IN (carrier one-tap sign-in service): one agreement listed on the auth page.
 */
public class PrivacyBean {
    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
