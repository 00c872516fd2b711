/* Stand-in for the WeChat SDK's BaseResp: the result code and type a response handler reads. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
