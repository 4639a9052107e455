/*
 * Receives the login check's outcome: the parsed response, the update info for code 30002, or the
 * failure.
 */
package com.sdk.plugin.platform.request;

import com.s.core.entity.ResultInfo;
import com.s.core.entity.UpdateInfo;
import com.sdk.plugin.platform.entity.InitResponse;

/**
 * Answers of the login check (ExtraRequest).
 */
public interface PlatformListener {
    void onLoginSuccess(InitResponse response);

    void onUpdate(UpdateInfo updateInfo);

    void onLoginFailed(ResultInfo error);
}
