// Stand-in for the channel SDK's player info report (not in any registry): plain fields.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mGameVipLevel;
    public String mPartyName;
    public float mBalance;
}
