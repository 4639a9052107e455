/*
 * Sends the login check to the server while a loading dialog shows, then dismisses the dialog and
 * answers the PlatformListener on the UI thread of the held Activity. All the work starts in the
 * constructor, so creating the object is the call. The response is parsed into an InitResponse
 * before the switch to the UI thread, and its success flag and result code pick the listener
 * method.
 */
package com.sdk.plugin.platform.request;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s.core.common.ActivityHolder;
import com.s.core.common.LoadingDialog;
import com.s.core.entity.ResultInfo;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpClient;
import com.s.core.network.RequestCallback;
import com.sdk.plugin.platform.entity.InitResponse;

import java.util.Map;

/**
 * Description : Login check of the channel's user by the SDK's server
 */
public final class ExtraRequest extends LoadingDialog {

    private PlatformListener listener;

    public ExtraRequest(Context context, final Map<String, String> parameters, PlatformListener platformListener) {
        super(context);

        // Set before the request starts, so the callbacks find the listener when they read the
        // field.
        listener = platformListener;
        show(LanguageManager.getInstance().getString("loading"));

        HttpClient.request(getContext(), 2, "login", parameters, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                final InitResponse initResponse = new InitResponse(response);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (initResponse.isSuccess) {
                            listener.onLoginSuccess(initResponse);
                        } else if (30002 == initResponse.resultCode) {
                            listener.onUpdate(initResponse.updateInfo);
                        } else {
                            listener.onLoginFailed(new ResultInfo(initResponse.resultCode, initResponse.message));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int resultCode, final String errorMessage) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        listener.onLoginFailed(new ResultInfo(resultCode, errorMessage));
                    }
                });
            }
        });
    }

    /**
     * Uses the Activity that ActivityHolder holds when the answer arrives; with none held, the
     * runnable is only logged and not run.
     */
    private void runOnUi(Runnable runnable) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (null != activity) {
            activity.runOnUiThread(runnable);
        } else {
            Log.w("SExtraRequest", "Activity为null，无法执行UI回调");
        }
    }
}
