/*
 * Maps the SDK init result code to a wrapper outcome. Codes 1, 2 and 3 report an init failure with
 * a message, 0 means success, and any other code is ignored. The silent flag from InitCallback
 * picks the success path.
 */
package com.s.plugin.platform;

import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.sdk.plugin.platform.entity.PlatformError;

class InitFinishObserver implements IGPSDKInitObsv {
    final InitCallback callback;

    InitFinishObserver(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitFinish(GPSDKInitResult result) {
        switch (result.mInitErrCode) {
            case 1:
                // In silent mode, failures are dropped without any callback to the wrapper.
                if( ! callback.silent){
                    callback.wrapper.onInitFailed(PlatformError.initError("初始化网络错误"));
                }
                break;
            case 3:
                if( ! callback.silent){
                    callback.wrapper.onInitFailed(PlatformError.initError("游戏需要更新"));
                }
                break;
            case 2:
                if( ! callback.silent){
                    callback.wrapper.onInitFailed(PlatformError.initError("初始化配置错误"));
                }
                break;
            case 0:
                // Non-silent init ends with onInitSuccess; silent init, started from login, goes
                // straight to loginAfterInit.
                if( ! callback.silent){
                    callback.wrapper.onInitSuccess();
                }else{
                    callback.wrapper.loginAfterInit();
                }
                break;
            default:
                break;
        }
    }
}
