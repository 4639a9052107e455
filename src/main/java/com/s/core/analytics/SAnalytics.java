/*
 * Sends analytics events, network diagnostic reports and Lua error text to the server through
 * HttpClient.send, always passing 2 as its second argument, and logs each outcome through SLog.
 * Each callback parses the reply into a JsonResponse and branches on isSuccess. The two report
 * methods also keep helper storage in step with delivery. A stored NetworkReport is deleted once
 * any reply arrives and kept on transport failure. A stored Lua error entry is deleted on a reply
 * and passed to update on failure.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.NetworkReport;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.HttpClient;
import com.s.core.network.JsonResponse;
import com.s.core.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public final class SAnalytics {

    /**
     * Fire-and-forget form: the send is queued on the main looper and run later through the
     * listener overload with a null listener, so this returns before the request starts and the
     * catch covers only the posting.
     */
    public static void sendData(Context context, String eventName, Map<String, String> params) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendData(context, eventName, params, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param eventName 事件名
     * @param params 添加的字典
     * @param listener 成功的回调
     */
    public static void sendData(Context context, String eventName, Map<String, String> params, final SAnalyticsListener listener) {
        // The listener is called only when the reply parses as successful; a server-side error or
        // a transport failure is logged and the caller hears nothing.
        HttpClient.send(context, 2, eventName, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                JsonResponse res = new JsonResponse(response);

                if (res.isSuccess()) {
                    SLog.i("Analytics " + eventName + " 提交成功");

                    if (listener != null) {
                        listener.onSuccess(res);
                    }
                } else {
                    SLog.e("Analytics " + eventName + " 提交失败，error is " + res.getErrorMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                SLog.e("Analytics " + eventName + " 提交失败，error is " + error);
            }
        });
    }

    /**
     * 上报网络诊断数据
     *
     * @param context     上下文
     * @param reportData  需要上报的数据
     */
    public static void sendReportData(final Context context, final NetworkReport reportData) {
        if (reportData == null) return;
        // NetworkReport.getPropertys builds a new HashMap on each call, so adding event_name here
        // leaves the report's own fields unchanged.
        Map<String, String> properties = reportData.getPropertys();
        properties.put("event_name", "network");
        HttpClient.send(context, 2, "clientevent", properties, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                // Runs whenever the server answered, even if isSuccess is false, so the stored
                // report is deleted after a rejected upload too.
                JsonResponse res = new JsonResponse(response);
                if (res.isSuccess()) {
                    SLog.i("reportData clientevent 提交成功");
                } else {
                    SLog.e("reportData clientevent 提交失败，error is " + res.getErrorMessage());
                }
                // 上传成功了删除数据
                SNetworkConfigHelper.getInstance(context).delete(reportData);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Transport failure only logs; the stored report is not deleted.
                SLog.e("reportData clientevent 提交失败，error is " + error);
            }
        });
    }

    /**
     * 上报Lua错误数据
     */
    public static void sendLuaErrorData(final Context context, final String luaErrorData) {

        // Null or empty text sends nothing and leaves the helper's stored data untouched.
        if (TextUtils.isEmpty(luaErrorData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_name", "gameLuaError");
        params.put("lua_err_data", luaErrorData);
        HttpClient.send(context, 2, "clientevent2", params, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                // As with network reports, the stored entry is deleted after any reply, successful
                // or not.
                JsonResponse res = new JsonResponse(response);
                if (res.isSuccess()) {
                    SLog.i("reportData clientevent2 提交成功");
                } else {
                    SLog.e("reportData clientevent2 提交失败，error is " + res.getErrorMessage());
                }
                // 上传成功了删除数据
                SLuaErrorDataHelper.getInstance(context).delete(luaErrorData);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // 失败了更新数据
                SLog.e("reportData clientevent2 提交失败，error is " + error);
                // Update rather than delete keeps the entry stored after a transport failure.
                SLuaErrorDataHelper.getInstance(context).update(luaErrorData);
            }
        });
    }
}
