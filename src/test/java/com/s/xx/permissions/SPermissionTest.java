/*
 * Tests SPermission.checkPermission on a Robolectric Activity. A tip dialog comes before the
 * system request unless the message is empty, and the result is fed to the PermissionFragment by
 * hand. A denial is reported and, with constant requests, followed by a forced dialog. An
 * undeclared permission raises MissingManifestPermissionException. Each check records listener
 * calls in answers, which the tests compare in order.
 */
package com.s.xx.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.s.core.common.ActivityHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Expected as the tip dialog's message by pressTipButton, and as the forced dialog's message
     * when requests are constant.
     */
    private static final String MESSAGE = "游戏需要相机权限";

    private Activity activity;
    /**
     * Listener calls in order: "success", or "failed " plus the denied list, e.g. "failed
     * [android.permission.CAMERA]".
     */
    private final List<String> answers = new ArrayList<String>();

    /** A plain game Activity; the app's manifest (INTERNET, ACCESS_NETWORK_STATE) also declares CAMERA. */
    @Before
    public void startGame() {
        ActivityHolder.getInstance().clearActivity(); // no init: the texts come through the Activity handed in
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adding CAMERA to the package's requested permissions makes it count as declared;
        // READ_CONTACTS stays undeclared for undeclaredPermissionRaises.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        List<String> declared = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        declared.add(CAMERA);
        info.requestedPermissions = declared.toArray(new String[0]);
    }

    private void check(String message, boolean constantRequest, String permission) {
        // A fresh SPermission for each call, always for a single permission.
        new SPermission(activity).checkPermission(Arrays.asList(permission), message, constantRequest, new PermissionListener() {
            @Override
            public void onRequestSuccess() {
                answers.add("success");
            }

            @Override
            public void onRequestFailed(List<String> denied) {
                answers.add("failed " + denied);
            }
        });
    }

    private void pressTipButton() {
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MESSAGE, shadowOf(tip).getMessage().toString());
        // The positive click starts the system request; idling the main looper runs whatever the
        // click posted.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer to the system's request. */
    private void answer(int result) {
        // SPermission adds the fragment under its TAG; calling onRequestPermissionsResult with its
        // REQUEST_CODE plays the system's answer for CAMERA.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
        fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, new String[]{CAMERA}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingPermissionAskedThroughTipDialog() {
        check(MESSAGE, false, CAMERA);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(tip).getTitle().toString());
        assertEquals("知道了", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        pressTipButton();
        // Pressing the tip answers nothing; only the request's result does.
        assertTrue(answers.isEmpty());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("success"), answers);
    }

    @Test
    public void grantedAnswersAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        check(MESSAGE, true, CAMERA);
        assertEquals(Arrays.asList("success"), answers);
        // A granted permission answers synchronously, with no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedReportedAndForcedWhenConstant() {
        check(MESSAGE, false, CAMERA);
        pressTipButton();
        answer(PackageManager.PERMISSION_DENIED);
        // Without constant requests, a denial only reports the denied list, and the one dialog
        // shown is the tip.
        assertEquals(Arrays.asList("failed [" + CAMERA + "]"), answers);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        check(MESSAGE, true, CAMERA);
        pressTipButton();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(2, answers.size());
        AlertDialog force = ShadowAlertDialog.getLatestAlertDialog();
        // With constant requests the denial is still reported, then a third dialog appears: two
        // tips plus the forced one, which stays showing with the same message.
        assertEquals(3, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(force.isShowing());
        assertEquals(MESSAGE, shadowOf(force).getMessage().toString());
    }

    @Test
    public void emptyMessageAsksAtOnce() {
        check("", false, CAMERA);
        // An empty message skips the tip, so the fragment is already waiting for answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("success"), answers);
    }

    @Test
    public void undeclaredPermissionRaises() {
        check(MESSAGE, false, Manifest.permission.READ_CONTACTS);
        // With a message, the request and so the exception come at the tip's click; with an empty
        // message, checkPermission itself throws. Neither reaches the listener.
        assertThrows(MissingManifestPermissionException.class, this::pressTipButton);
        assertThrows(MissingManifestPermissionException.class, () -> check("", false, Manifest.permission.READ_CONTACTS));
        assertTrue(answers.isEmpty());
    }
}
