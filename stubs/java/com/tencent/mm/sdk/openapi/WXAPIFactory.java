/*
 * Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here, so every payment answers unpaid.
 * sendReq starts the app's WXPayEntryActivity with a failed pay response (errCode -1) in the
 * Intent extras; handleIntent reads it back and hands the handler a pay response (type 5)
 * whose errCode is never 0 (success).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String ENTRY = "com.cyribex.business.activity.wxapi.WXPayEntryActivity";
    private static final String EXTRA_ERR_CODE = "_wxapi_payresp_errcode";
    private static final int TYPE_PAY = 5;
    private static final int ERR_COMM = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent().setClassName(context, ENTRY).putExtra(EXTRA_ERR_CODE, ERR_COMM);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return TYPE_PAY;
                }
            };
            // Only failure codes (negative) pass: nothing here can be paid.
            resp.errCode = Math.min(intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM), ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
