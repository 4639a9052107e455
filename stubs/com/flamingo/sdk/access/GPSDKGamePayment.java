// Stand-in for the channel SDK's payment request (not in any registry): plain fields.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mItemPrice;
    public int mItemCount;
    public float mRate;
    public Activity mCurrentActivity;
}
