package com.sdk.plugin.platform.entity;

import com.s.core.entity.ResultInfo;
import com.s.core.language.LanguageManager;

/**
 * Description : SDK Error
 */
public final class PlatformError extends ResultInfo {

    /**
     * Constructor
     */
    public PlatformError(int resultCode, String message) {
        // Result code and message are passed through unchanged; the factories below pick the
        // codes.
        super(resultCode, message);
    }

    /**
     * initialize error
     *
     * @param message message
     * @return instance
     */
    public static ResultInfo initError(String message) {
        // Code 30 marks init failure; a null message falls back to a fixed default text.
        return new PlatformError(30,
                null == message ? "初始化失败" : message);
    }

    /**
     * pay callback: pay cancelled
     *
     * @return instance
     */
    public static ResultInfo payCancelled() {
        // Code 22 separates a user cancel from a failure (21), so callers can tell them apart.
        return new PlatformError(22,
                LanguageManager.getInstance().getString("error_pay_cancel"));
    }

    /**
     * pay callback: pay failed
     *
     * @return instance
     */
    public static ResultInfo payFailed() {
        // Shares code 21 with payFailedWithMessage; only the message source differs.
        return new PlatformError(21,
                LanguageManager.getInstance().getString("error_pay_fail"));
    }

    /**
     * login callback: login fail
     *
     * @return instance
     */
    public static ResultInfo loginError() {
        return new PlatformError(11,
                LanguageManager.getInstance().getString("error_login_fail"));
    }

    /**
     * pay callback: pay failed with the given message
     *
     */
    public static ResultInfo payFailedWithMessage(String message) {
        // A null message falls back to the same localized text payFailed uses.
        return new PlatformError(21,
                null == message ? LanguageManager.getInstance().getString("error_pay_fail") : message);
    }
}
