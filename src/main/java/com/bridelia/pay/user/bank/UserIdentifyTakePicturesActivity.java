/*
 * Guides the user through three identity photos in order: the card front, the card back, and the
 * user holding the card. Each shutter press ends in onPictureTaken, which shows the shot and saves
 * a compressed JPEG to the cache directory; the use button queues that file and moves state to the
 * next step. After the third step, the queued files upload one at a time, each started by
 * uploadPicture and followed by onPicUploaded. Once all three server paths are stored, they are
 * submitted together with submitCallback. onStop releases the camera and deletes the saved files
 * unless an upload has begun.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class UserIdentifyTakePicturesActivity extends BaseActivity implements Camera.PictureCallback {
	String TAG = "UserIdentifyTakePicturesActivity";
	@ViewInject(R.id.tv_take_pic_to_cancel)
	private TextView cancelText;// 取消和重拍按钮

	@ViewInject(R.id.tv_take_pic_use)
	private TextView useText;// 使用按钮

	@ViewInject(R.id.btn_take_shutter)
	private Button shutterButton;// 快门按钮

	@ViewInject(R.id.im_take_pic_image_preView)
	private ImageView previewImage;// 全屏预览

	@ViewInject(R.id.im_take_pic_water_image)
	private ImageView waterImage; // 水印

	@ViewInject(R.id.tv_take_pic_tip_View)
	private TextView tipText;// 提示信息

	@ViewInject(R.id.tool_bar_take_pic)
	private View toolBar;

	/**
	 * While true, cancel leaves the screen; while false, a taken photo is on show and cancel
	 * returns to the camera for a retake.
	 */
	private boolean isPreview = false;// 标识当前模式为预览模式
	/**
	 * Set when uploading starts, so that onStop keeps the saved files that are still to be sent.
	 */
	private boolean isUploading = false;// 标识正在上传

	CameraPreview cameraPreview;// 相机预览view

	private FrameLayout previewContainer; // 相机预览容器
	private CameraOverlayView overlayView; // 用于显示mask
	/**
	 * Index into pathsToUpload of the file being uploaded. It advances only when the previous
	 * upload reports back through onPicUploaded.
	 */
	int pictureIndex = 0;// 当前上传图片的索引(0,1,2)

	private String[] stepTitles = { "身份证正面", "身份证反面", "手持身份证" }; // 视图里备注信息
	private List<String> savedPaths = new ArrayList<String>();// 存储照片地址
	private List<String> pathsToUpload = new ArrayList<String>();// 待上传到服务器的图片地址

	Map<String,String> picPathMap=new HashMap<String, String>();//按图片名称存放服务器返回的图片地址
	//图片名称
	String[] picKeys={"picFrontPath","picReversePath","picHandPath"};

	/**
	 * Indexes stepTitles; useBtnClick raises it past 2 to start the upload.
	 */
	private int state;// 当前显示阶段 0：身份证正面；1：身份证反面；2：手持身份证；

	DisplayMetrics displayMetrics;// 屏幕显示参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture);
		ViewUtils.inject(this);
		previewContainer = (FrameLayout) findViewById(R.id.ly_camera_preview);
		cameraPreview = new CameraPreview(this);// 初始化预览
		// 将预览view添加到预览容器
		previewContainer.addView(cameraPreview);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	}

	@Override
	public void onResume() {
		super.onResume();
		overlayView = new CameraOverlayView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		overlayView.setLayoutParams(layoutParams);
		previewContainer.addView(overlayView);
		// The step resets to the card front each time the activity resumes.
		state = 0;
		switchMode(true);
		// The preview size is applied 300 ms later from a daemon Timer thread, not here on the UI
		// thread.
		AutoFocusTask task = new AutoFocusTask(this);
		Timer timer = new Timer(true);
		timer.schedule(task, 300);

	}

	/**
	 * 设置模式
	 */
	private void switchMode(boolean isPreview) {
		this.isPreview = isPreview;
		if (isPreview) {
			shutterButton.setVisibility(View.VISIBLE);
			useText.setVisibility(View.INVISIBLE);
			previewContainer.setVisibility(View.VISIBLE);
			previewImage.setVisibility(View.INVISIBLE);
			// Only the hand-held step rotates the controls and hides the watermark and the
			// overlay.
			if (state == 2)
				rotateViews();
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(stepTitles[state]);
			cancelText.setText("取消");
		} else {
			previewContainer.setVisibility(View.INVISIBLE);
			tipText.setVisibility(View.INVISIBLE);
			useText.setVisibility(View.VISIBLE);
			cancelText.setText("重拍");
			shutterButton.setVisibility(View.INVISIBLE);
			previewImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 快门按钮点击，通知相机拍照
	 */
	@OnClick(R.id.btn_take_shutter)
	public void shutterButtonClick(View view) {
		cameraPreview.takePicture(this);
	}

	/**
	 * 拍照完成后回调，显示图片到全屏预览
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The preview stops before the shot is shown; decodeSampledBitmap also writes the file
		// that useBtnClick later queues.
		cameraPreview.stopPreview();
		switchMode(false);
		Bitmap bt = decodeSampledBitmap(data);
		previewImage.setImageBitmap(bt);

	}

	/**
	 * 取消，重置预览
	 */
	@OnClick(R.id.tv_take_pic_to_cancel)
	public void cancelButtonClick(View view) {
		if (isPreview) {
			onBackPressed();
		} else {
			// A retake keeps the same step, since state changes only in useBtnClick and onResume.
			cameraPreview.startPreview();
			switchMode(true);
		}
	}

	/**
	 * 使用，处理设置下步按钮逻辑
	 */
	@OnClick(R.id.tv_take_pic_use)
	public void useBtnClick(View view) {
		// Only the most recently saved file is queued, so a retake before accepting leaves the
		// earlier file out of the upload list. With no saved file the step does not advance and
		// its preview opens again.
		int size=savedPaths.size();
		if (size > 0) {
			state++;
			pathsToUpload.add(savedPaths.get(size-1));
		}
		// Example: accepting the hand-held photo moves state from 2 to 3, so the toolbar hides and
		// the upload starts from the first queued file instead of a preview reopening.
		if (state > 2) {
			toolBar.setVisibility(View.INVISIBLE);
			pictureIndex = 0;
			uploadPicture(pictureIndex);
			return;
		} else if (state == 2) {
			cameraPreview.startHandPreview();
		} else {
			cameraPreview.startPreview();
		}
		switchMode(true);
	}

	/*
	 * 手持身份证预览模式，UI旋转。
	 */
	private void rotateViews() {
		cancelText.setRotation(-90);
		useText.setRotation(-90);
		tipText.setRotation(-90);
		if (cameraPreview.isFrontCamera) // 前置摄像头旋转180°
			previewImage.setRotation(180);
		waterImage.setVisibility(View.INVISIBLE);
		overlayView.hidden = true;
	}

	/*
	 * 将拍摄所得的数据转化为bitmap，并压缩 如果不是手持模式，并且字节数据大于500K时，按密度的2倍压缩
	 * 如果是手持模式或者字节数据小于 500K时,按密度大小压缩。
	 * return Bitmap
	 */
	private Bitmap decodeSampledBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[200 * 1024]; // 200K
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		options.inPurgeable = true;// 设定让解码器以节省内存的方式存储位图
		int density = (int) displayMetrics.density;
		// Example: at density 2.0, a 600 KB card shot gets inSampleSize 4 while a hand-held shot
		// gets 2; the int cast turns density 1.5 into 1, which leaves small shots at the default
		// sampling.
		if (state != 2 && data.length > 500 * 1024)
			options.inSampleSize = density * 2;
		else if (density > 1)
			options.inSampleSize = density;
		options.inInputShareable = true;
		Bitmap bt = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return saveBitmap(bt);
	}

	private Bitmap saveBitmap(Bitmap bt) {

			FileOutputStream fos = null;
			ByteArrayOutputStream bos =new ByteArrayOutputStream();
			int quality = 100;// 压缩比率 0-100
			bt.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 压缩
			// Dividing by 1024 rounds down, so up to 1023 bytes over 200 KB still passes. Each
			// pass re-encodes at the current quality and then lowers it by one, starting again
			// from 100.
			while (bos.toByteArray().length/1024 > 200) {// 循环判断如果压缩后图片是否大于200KB,
				// 大于继续压缩
				bos.reset();// 重置bos即清空bos
				bt.compress(Bitmap.CompressFormat.JPEG, quality, bos);// 按当前质量重新压缩
				quality--;
			}

			File picture = createImageFile();
			try {
				fos = new FileOutputStream(picture);
				fos.write(bos.toByteArray());
				// The path is recorded only after the bytes are written, so a failed write leaves
				// savedPaths unchanged.
				savedPaths.add(picture.getAbsolutePath()); // 保存路径
				fos.flush();
				fos.close();
			} catch (IOException e) {
				try {
					if (fos != null)
						fos.close();
					bos.reset();
				} catch (IOException e2) {
					Log.e(TAG, e.getMessage(), e);
				}

				Log.e(TAG, e.getMessage(), e);
			}

		return bt;
	}

	/**
	 * 创建暂存图片文件
	 * 
	 * @return file
	 */
	private File createImageFile() {
		File storageDir = getCacheDir(); // 应用私有缓存目录
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(storageDir.getPath() + File.separator + "IMAGE_" + timeStamp + ".jpg");
	}

	private RequestCallBack<String> uploadCallback = new IdentifyUploadCallback(this);

	/**
	 * Expects index to be within pathsToUpload. The loading dialog opens only if it is not already
	 * showing, so each upload in the chain reuses the same dialog.
	 */
	private void uploadPicture(int index) {
		isUploading = true;
		if(!LoadingHelper.isShowing()){
			LoadingHelper.show(this, "");
		}
		UserVO uservo = UserManager.getInstance().currentUser;
		String path = pathsToUpload.get(index);
		// Each upload sends the current user's id and token along with the file.
		ImageUploadHelper.uploadIdentifyImage(path, uservo.userId, uservo.token, uploadCallback);
	}

	final void onPicUploaded(String picPath,String picKey) {
		picPathMap.put(picKey, picPath);
		// Submission waits until three distinct keys are present; a repeated key overwrites its
		// entry without growing the map, so the next file is uploaded instead. Example: after the
		// front and back uploads the map holds two entries, and pictureIndex moves from 1 to 2.
		if (picPathMap.size()==3) {
			new UserRequest().uploadIdentification(picPathMap.get(picKeys[0]),picPathMap.get(picKeys[1]),picPathMap.get(picKeys[2]), submitCallback);
			return;
		}
		pictureIndex++;
		uploadPicture(pictureIndex);
	}

	// 供提交结果回调打开结果页
	static void startResultPage(UserIdentifyTakePicturesActivity activity, boolean isSuccess) {
		activity.openResultPage(isSuccess);
	}

	void openResultPage(boolean isSuccess) {
		hideLoading();
		Intent intent = new Intent();
		intent.setClass(UserIdentifyTakePicturesActivity.this, UserIdentifyUploadResultActivity.class);
		// UserIdentifyUploadResultActivity reads this flag on resume and treats a missing flag as
		// failure.
		intent.putExtra("isSuccess", isSuccess);
		startActivity(intent);
	}

	private ResponseCallback submitCallback = new IdentifyResultHandler(this);

	@Override
	protected void onStop() {
		super.onStop();
		cameraPreview.releaseCamera();
		// Nothing is deleted once uploading has started, because those files may still be in use.
		if (!isUploading && savedPaths.size() > 0)
			deleteTempFiles();
	}

	public void finishActivity() {
		finish();
	}

	/*
	 * 删除临时文件
	 */
	private void deleteTempFiles() {
		for (String path : savedPaths) {
			File f =new File(path);
			f.delete();
		}
		// The deleted files are no longer queued; onResume starts again at the first step.
		savedPaths.clear();
		pathsToUpload.clear();
	}

}
