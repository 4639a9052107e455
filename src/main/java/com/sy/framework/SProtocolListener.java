package com.sy.framework;

/**
 * Called once the player has accepted the protocols.
 */
public interface SProtocolListener {
    /**
     * Also called at once, with no dialog, once the protocols were accepted.
     */
    void onAccepted();
}
