/* Stand-in for the WeChat SDK's BaseReq: only the base type that IWXAPI.sendReq and the event handler take. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
