/* Stand-in for ShareSDK's Weibo platform: only its platform name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
