/*
 * Requests a pay order from the server while a loading dialog is shown, then routes the parsed
 * OrderResponse to the PlatformCallback. Both network callbacks hop to the UI thread of the
 * activity held by ActivityHolder before dismissing the loader; with no activity they only log a
 * warning. A successful paid order goes to handlePayResult, and a successful free-pay order shows
 * a delayed remaining-count dialog. A server error code opens a modal dialog whose button reports
 * onError, and a network failure reports onError along with a toast.
 */
package com.sdk.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s.core.common.ActivityHolder;
import com.s.core.common.LoadingDialog;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.ResultInfo;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpClient;
import com.s.core.network.RequestCallback;
import com.sdk.plugin.platform.entity.OrderResponse;

import java.util.Map;

/**
 * Description : Get Pay Order Number
 */
public final class PayOrderHandler extends LoadingDialog {

    /**
     * Set once in the constructor and read by every response branch.
     */
    private PlatformCallback listener;

    /**
     * 构造函数
     *
     * @param context         外部Context
     * @param parameters      请求参数
     * @param platformListener 回调接口
     */
    public PayOrderHandler(Context context, final Map<String, String> parameters, PlatformCallback platformListener) {
        super(context);

        listener = platformListener;
        // The loader is shown before the request starts and is dismissed only inside the UI-thread
        // runnables below.
        show(LanguageManager.getInstance().getString("loading"));

        HttpClient.request(getContext(), 2, "order", parameters, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Parsing runs on whichever thread HttpClient calls onSuccess on; only the dialog
                // and listener work is posted to the UI thread.
                final OrderResponse orderResponse = new OrderResponse(response);
                Activity activity = ActivityHolder.getInstance().getActivity();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();

                            if (orderResponse.isSuccess) {
                                // Free-pay orders never reach handlePayResult; the count dialog
                                // appears unless freePayCount is "-1".
                                if (orderResponse.isFreePay) {
                                    if (!orderResponse.freePayCount.equals("-1")) {
                                        showFreeCountDialog(orderResponse.freePayCount);
                                    }
                                } else {
                                    listener.handlePayResult(orderResponse);
                                }
                            } else {
                                showPayDialog(orderResponse);
                            }
                        }
                    });
                } else {
                    Log.w("SPayOrderHandler", "Activity为null，无法执行UI回调");
                }
            }

            @Override
            public void onFailure(int resultCode, final String errorMessage) {
                Activity activity = ActivityHolder.getInstance().getActivity();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (null != listener) {
                                // Network failures are reported with code 30010, the same code
                                // showPayDialog labels with continue_the_game, while the toast
                                // shows the HttpClient error text.
                                listener.onError(new ResultInfo
                                        (30010,
                                                "下单请求超时"));
                            }
                            SUtils.showToast(getContext(), errorMessage);
                        }
                    });
                } else {
                    Log.w("SPayOrderHandler", "Activity为null，无法执行UI回调");
                }

            }
        });
    }

    private void showFreeCountDialog(String freeCount) {
        // The builder is created now but shown 1.5 s later on the main looper, after the loading
        // dialog has been dismissed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("您的免费充值剩余" + freeCount + "次");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭弹出框
                dialog.dismiss();
            }
        });

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                builder.show();
            }
        }, 1500);//1.5秒后执行Runnable中的run方法
    }

    private void showPayDialog(final OrderResponse orderResponse) {
        String yesMessage = LanguageManager.getInstance().getString("confirm");
        // Result code 30010 swaps the button label to the continue_the_game string; any other
        // failure uses confirm.
        if (30010 == orderResponse.resultCode) {
            SLog.e("充值关闭");
            yesMessage = LanguageManager.getInstance().getString("continue_the_game");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(orderResponse.title);
        builder.setMessage(orderResponse.message);
        // Not cancelable, so the dialog ends only through the button. Its handler passes the
        // server result code and message, or a fallback text, to onError.
        builder.setCancelable(false);
        builder.setPositiveButton(yesMessage,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onError(new ResultInfo(orderResponse.resultCode,
                                    null == orderResponse.message ? "充值关闭" : orderResponse.message));
                        }
                    }
                }
        );
        builder.show();
    }
}
