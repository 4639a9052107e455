/*
 * Callback that receives the user's accept or refuse choice from a consent dialog.
 */
package com.s.core.ui;

public interface ChoiceCallback {
    public void onChoice(boolean isAccept);
}
