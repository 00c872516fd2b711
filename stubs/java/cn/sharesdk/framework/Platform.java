/* Stand-in for ShareSDK's Platform: the platform name and the per-platform share parameters a callback may change. */
package cn.sharesdk.framework;

public abstract class Platform {
    public abstract String getName();

    public static class ShareParams {
        private String url;
        private String text;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
