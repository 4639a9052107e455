package com.s.core.common;

/**
 * Positive button of SUtils.showTipDialog.
 */
public interface SDialogOnClickListener {
    /**
     * The only callback; the interface has no negative-button method.
     */
    void onPositiveButtonClicked();
}
