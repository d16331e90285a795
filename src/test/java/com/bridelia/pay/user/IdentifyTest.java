/*
 * Takes an unverified user from the bank list's add row, through the identity guide, to the photo
 * screen. The test then takes three photos and checks the upload's outcome on the result page.
 * openCamera reaches the photo screen the way the app does, then calls the preview's
 * surfaceCreated itself before any photo is taken. takeAndUse presses the shutter and accept
 * buttons while checking the prompt for each photo. Success and failure are told apart by the
 * result intent's isSuccess extra and, on success, by reading the profile back from the server.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.user.bank.BankListInUserCenterActivity;
import com.bridelia.pay.user.bank.CameraPreview;
import com.bridelia.pay.user.bank.UserIdentifyGuideActivity;
import com.bridelia.pay.user.bank.UserIdentifyTakePicturesActivity;
import com.bridelia.pay.user.bank.UserIdentifyUploadResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Identity verification from the bank list's add row of a user whose identity is not verified: the
 * guide, three photos through the camera, their upload and submission, and the result page.
 */
public class IdentifyTest extends UserTestCase {
    /** Account open, identity not verified. */
    static final String UNVERIFIED = "13800000004";

    /**
     * Runs before each test: it declares the camera feature and registers two cameras, id 0 facing
     * back and id 1 facing front, so the photo screen can open either one.
     */
    @Before
    public void cameras() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The photo screen as the guide's button opens it, its preview surface ready. */
    static UserIdentifyTakePicturesActivity openCamera() {
        // For this user the add row must lead to the identity guide; the assert fails if it opens
        // anything else.
        BankListInUserCenterActivity list = BankCardTest.openList(UNVERIFIED);
        Intent intent = BankCardTest.clickRow(list, "添加银行卡");
        assertEquals(UserIdentifyGuideActivity.class.getName(), className(intent));
        UserIdentifyGuideActivity guide = start(UserIdentifyGuideActivity.class, intent);
        click(guide, R.id.btn_identify_guide_submit);
        intent = nextStarted(guide);
        assertEquals(UserIdentifyTakePicturesActivity.class.getName(), className(intent));
        UserIdentifyTakePicturesActivity camera = start(UserIdentifyTakePicturesActivity.class, intent);
        // The preview is the frame layout's first child; calling surfaceCreated with its own
        // holder readies it before any shutter click.
        CameraPreview preview = (CameraPreview) ((FrameLayout) camera.findViewById(R.id.ly_camera_preview)).getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        return camera;
    }

    /** Takes and accepts a photo; the hand-held one (the third) uses the front camera. */
    static void takeAndUse(UserIdentifyTakePicturesActivity camera, String tip) {
        assertEquals(tip, BankCardTest.text(camera, R.id.tv_take_pic_tip_View));
        // After the shutter the screen shows the accept button and relabels cancel as retake;
        // accepting moves on to the next prompt.
        click(camera, R.id.btn_take_shutter);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_take_pic_use).getVisibility());
        assertEquals("重拍", BankCardTest.text(camera, R.id.tv_take_pic_to_cancel));
        click(camera, R.id.tv_take_pic_use);
    }

    @Test
    public void threePhotosAreUploadedAndSubmittedForReview() {
        UserIdentifyTakePicturesActivity camera = openCamera();
        takeAndUse(camera, "身份证正面");
        takeAndUse(camera, "身份证反面");
        CameraPreview preview = (CameraPreview) ((FrameLayout) camera.findViewById(R.id.ly_camera_preview)).getChildAt(0);
        // After two accepted photos the preview has switched to the front camera for the hand-held
        // one.
        assertTrue(preview.isFrontCamera);
        takeAndUse(camera, "手持身份证");
        // Accepting the third photo starts the upload; the result screen is only started once the
        // upload ends, so it is awaited rather than read at once.
        Intent result = BankCardTest.awaitStarted(camera);
        assertEquals(UserIdentifyUploadResultActivity.class.getName(), className(result));
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertFalse(LoadingHelper.isShowing());
        // Reads the profile back from the server to confirm the submission reached it.
        assertEquals("2", OpenAccountTest.serverProfile().getString("operateCode"));

        UserIdentifyUploadResultActivity page = start(UserIdentifyUploadResultActivity.class, result);
        assertEquals("已成功提交", BankCardTest.text(page, R.id.tv_identify_state));
        // Confirming on the result page returns to the bank list.
        click(page, R.id.btn_identify_confirm);
        assertEquals(BankListInUserCenterActivity.class.getName(), className(nextStarted(page)));
    }

    @Test
    public void leavingAfterOnePhotoStartsAgainWithThreeNewOnes() throws InterruptedException {
        UserIdentifyTakePicturesActivity camera = openCamera();
        takeAndUse(camera, "身份证正面");
        // The activity's own Instrumentation is read by reflection, so the lifecycle calls run
        // directly on this instance and keep its views and preview in place.
        Instrumentation app = ReflectionHelpers.getField(camera, "mInstrumentation");
        app.callActivityOnPause(camera);
        app.callActivityOnStop(camera);
        Thread.sleep(1000); // the next photos' files get other names (one per second)
        app.callActivityOnRestart(camera);
        app.callActivityOnStart(camera);
        app.callActivityOnResume(camera);
        CameraPreview preview = (CameraPreview) ((FrameLayout) camera.findViewById(R.id.ly_camera_preview)).getChildAt(0);
        // The preview is readied again after the restart, just as openCamera does.
        preview.surfaceCreated(preview.getHolder());
        // The prompt is back at the first photo, so the photo accepted earlier was dropped and
        // three new ones follow.
        takeAndUse(camera, "身份证正面");
        takeAndUse(camera, "身份证反面");
        takeAndUse(camera, "手持身份证");
        assertTrue(BankCardTest.awaitStarted(camera).getBooleanExtra("isSuccess", false));
    }

    @Test
    public void aRefusedUploadEndsTheLoadingBoxAndShowsTheFailurePage() {
        UserIdentifyTakePicturesActivity camera = openCamera();
        takeAndUse(camera, "身份证正面");
        takeAndUse(camera, "身份证反面");
        // the session ends on the server before the uploads
        http("POST", "/standin/session", "mobile", UNVERIFIED);
        takeAndUse(camera, "手持身份证");
        Intent result = BankCardTest.awaitStarted(camera);
        // With a default of true, this passes only when isSuccess is present and false.
        assertFalse(result.getBooleanExtra("isSuccess", true));
        // The loading box must be closed on the failure path too, not only on success.
        assertFalse(LoadingHelper.isShowing());
        UserIdentifyUploadResultActivity page = start(UserIdentifyUploadResultActivity.class, result);
        assertEquals("上传失败，请重试", BankCardTest.text(page, R.id.tv_identify_state));
    }
}
