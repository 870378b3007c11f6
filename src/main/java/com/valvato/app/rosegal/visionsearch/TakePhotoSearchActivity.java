/*
 * Camera screen for searching by image, with two sources for the image: a live camera preview and
 * a single-image gallery picker. Camera captures arrive through `pathListener` with type 1.
 * Gallery picks arrive through `onActivityResult` with type 0. Both are posted as message 1 to the
 * handler, and `onHandleMessage` shows the image, picks a flag from the type and calls
 * `deliverImagePath`, which either returns the path to the caller or opens the result screen and
 * then finishes. The camera is opened only after a permission check, run 300 ms after each resume,
 * and it is closed on every pause.
 */
package com.valvato.app.rosegal.visionsearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvato.app.rosegal.util.GlideImageLoader;
import com.valvato.app.rosegal.util.PermissionUtils;
import com.valvato.app.rosegal.view.AutoFitTextureView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.rosegal.R;

import java.io.File;
import java.util.ArrayList;

import handler.CallbackHandler;
import commons.StringChecker;
import com.fenvatec.library.util.ToastUtil;

public class TakePhotoSearchActivity extends AppCompatActivity implements CallbackHandler.Callback {
    /**
     * Messages obtained from this handler are handled by `onHandleMessage` below; `onDestroy`
     * clears any still pending.
     */
    protected final CallbackHandler handler = new CallbackHandler(this);
    @BindView(R.id.fl_container)
    RelativeLayout flContainer;
    @BindView(R.id.iv_show_take_photo)
    ImageView ivShowTakePhoto;
    @BindView(R.id.iv_flash)
    ImageView ivSwitchFlash;
    private Unbinder unbinder;
    private CameraController presenter;
    private boolean fromResult;
    /**
     * Holds 0, 1 or 2. It starts at 1, which `toggleFlashMode` pairs with the auto-flash icon, and
     * the value is passed to the presenter unchanged.
     */
    private int flashMode = 1;
    private String pageFrom;
    /**
     * Set when a permission request comes back not fully granted; no shown code sets it back to
     * false, so later resume checks stop re-requesting until the permissions are actually held.
     */
    private boolean permissionDenied;
    /**
     * Posted to the container in `onResume` and removed in `onPause`, so a check only runs while
     * the activity is still resumed.
     */
    private final Runnable resumeCheck = () -> checkCameraOnResume();

    private final String[] appOpPermissions = new String[]{
            AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE,
            AppOpsManager.OPSTR_CAMERA};

    private final String[] runtimePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Receives the file path of a camera capture; empty paths are dropped, and the rest go on as
     * type 1, which later selects the camera flag.
     */
    ImagePathListener pathListener = new ImagePathListener() {
        @Override
        public void onPathReady(String path) {
            if (StringChecker.isEmpty(path)) {
                return;
            }
            sendImagePath(path, 1);
        }
    };

    @SuppressLint("WrongConstant")
    private void checkCameraPermissions() {
        // With the permissions held, the camera opens at once; otherwise a request is made with
        // code 2, which `onRequestPermissionsResult` matches.
        if (PermissionUtils.hasPermissions(this, appOpPermissions, runtimePermissions)) {
            if (presenter != null) {
                presenter.openCamera();
            }
        } else {
            try {
                //动态请求相机和保存图片权限
                ActivityCompat.requestPermissions(this, runtimePermissions, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkCameraOnResume() {
        // Once denied, the request is not made again on each resume unless the permissions have
        // since been granted; in that case it falls through and opens the camera.
        if (permissionDenied && !PermissionUtils.hasPermissions(this, appOpPermissions, runtimePermissions)) {
            return;
        }
        checkCameraPermissions();
    }

    /**
     * Wraps the path in message 1 with the source in arg1 (1 = camera, 0 = gallery), so both
     * sources take the same path through `onHandleMessage`.
     */
    private void sendImagePath(String path, int type) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = type;
        message.obj = path;
        message.sendToTarget();
    }

    // Cycles the flash mode 1 -> 2 -> 0 -> 1
    private void toggleFlashMode() {
        switch (flashMode) {
            case 1:
                flashMode = 2;
                ivSwitchFlash.setImageResource(R.drawable.camera_flash_lamp);
                break;
            case 2:
                flashMode = 0;
                ivSwitchFlash.setImageResource(R.drawable.camera_not_flash_lamp);
                break;
            case 0:
                flashMode = 1;
                ivSwitchFlash.setImageResource(R.drawable.camera_flash_auto_lamp);
                break;
        }
        // The presenter gets the new mode only after the icon has changed; without a presenter,
        // just the icon changes.
        if (presenter != null) {
            presenter.setFlashMode(flashMode);
        }
    }

    /**
     * Opens the picker for exactly one image; request code 1 is what `onActivityResult` checks
     * for.
     */
    public void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(false);//显示拍照按钮
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);//是否多选
        imagePicker.setSelectLimit(1);//最大照片选择数量
        imagePicker.setCrop(false);//是否圆形裁剪框

        Intent intent = new Intent(this, ImageGridActivity.class);
        this.startActivityForResult(intent, 1);
    }

    /**
     * If the screen was opened with `is_from_result`, the path goes back to the caller as result
     * code 0; otherwise the result activity starts with the path, the flag and `page_from`. Both
     * branches finish this screen.
     */
    public void deliverImagePath(String path, String flag) {
        if (fromResult) {
            Intent intent = new Intent();
            intent.putExtra("upload_image_path", path);
            setResult(0, intent);
        } else {
            Intent intent = new Intent(this, HwImageSearchProductResultActivity.class);
            intent.putExtra("upload_image_path", path);
            intent.putExtra("flag", flag);
            intent.putExtra("page_from", pageFrom);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (null != msg.obj) {
                    String path = (String) msg.obj;
                    if (StringChecker.isEmpty(path)) {
                        return;
                    }
                    File file = new File(path);
                    ivShowTakePhoto.setImageURI(Uri.fromFile(file));

                    // Only arg1 == 1 gives "search_image_camera"; any other value, such as the 0
                    // used for gallery picks, gives "search_image_photos".
                    String flag = msg.arg1 != 1 ? "search_image_photos" : "search_image_camera";
                    deliverImagePath(path, flag);
                }
                break;
            // Shows a bitmap preview only; unlike case 1, nothing is delivered and the screen
            // stays open.
            case 2:
                if (null != msg.obj) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (null != bitmap) {
                        ivShowTakePhoto.setImageBitmap(bitmap);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (data != null && requestCode == 1) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (null != images && images.size() > 0) {
                // Single-selection mode means only the first item matters; it is sent with type 0
                // (gallery).
                String path = images.get(0).path;
                sendImagePath(path, 0);
            }
        }
    }

    @OnClick({
            R.id.iv_back,
            R.id.iv_show_take_photo,
            R.id.iv_flash,
            R.id.iv_take_photo,
            R.id.iv_switch_camera})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Camera actions are skipped while the presenter is null; back and the preview image work
        // regardless.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_flash:
                toggleFlashMode();
                break;
            case R.id.iv_show_take_photo:
                openImagePicker();
                break;
            case R.id.iv_switch_camera:
                if (presenter != null) {
                    presenter.switchCamera();
                }
                break;
            case R.id.iv_take_photo:
                if (presenter != null) {
                    presenter.takePicture();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 23 and above the immersive UI and window flags are set before `super.onCreate`
        // and `setContentView`, so they are already in place when the layout is first laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            //修改软键盘模式
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            //全透状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_search);

        // Binding must come before the container is used, since `flContainer` is filled in by the
        // binding.
        unbinder = ButterKnife.bind(this);
        flContainer.removeAllViews();

        // Inflated with the container as parent for layout params but not attached; it is added
        // only after the presenter has been created and given the path listener.
        View cameraView = getLayoutInflater().inflate(R.layout.include_take_photo_lolipop, flContainer, false);
        AutoFitTextureView surfaceView;
        surfaceView = cameraView.findViewById(R.id.sv_take_photo);

        presenter = new CameraController(this, surfaceView, false);
        presenter.setImagePathListener(pathListener);

        flContainer.addView(cameraView);

        // Read after the camera is set up; `deliverImagePath` uses both values when the image is
        // delivered.
        fromResult = getIntent().getBooleanExtra("is_from_result", false);
        pageFrom = getIntent().getStringExtra("page_from");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != unbinder) unbinder.unbind();
        // A null token removes every pending message, so no image is delivered or shown after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        // The pending permission check is cancelled before the camera closes, so it cannot reopen
        // the camera after the pause.
        flContainer.removeCallbacks(resumeCheck);
        if (presenter != null) {
            presenter.closeCamera();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            boolean granted = false;
            // Every result must be granted; an empty or null array, as when the request is
            // interrupted, counts as a denial.
            if (grantResults != null && grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                if (presenter != null) {
                    presenter.openCamera();
                }
            } else {
                // Marks the denial so later resume checks do not re-request, then shows the
                // camera-permission message.
                permissionDenied = true;
                ToastUtil.show(R.string.need_camera_permission);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive flags are applied again on every resume, not just in `onCreate`.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The camera opens only via this delayed check (or the permission callback); a pause
        // within 300 ms cancels it.
        flContainer.postDelayed(resumeCheck, 300);
    }
}
