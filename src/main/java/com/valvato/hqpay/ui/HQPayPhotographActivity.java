/*
 * A full-screen capture screen built on the legacy android.hardware.Camera API: a SurfaceView
 * shows the back-camera preview, a shutter tap takes a JPEG, and the picture is decoded and
 * center-cropped to the 0.63 height-to-width band drawn by the aperture overlay. Confirming
 * re-encodes the crop as JPEG into HQPayConfig.cardImg and finishes with RESULT_OK. The surface
 * callbacks open and release the camera, and CameraFocusManager signals when an auto-focus pass
 * may start. The shared capturing flag switches the screen between capture and confirm states and
 * gates taps, focus and the shutter.
 */
package com.valvato.hqpay.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.utils.CameraFocusManager;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.ApertureView;
import com.valvato.hqpay.config.HQPayManager;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HQPayPhotographActivity extends HQPayBaseActivity implements View.OnClickListener {

    // view
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AppCompatImageView cancelButton, takePictureButton, flashlightButton, okButton;
    private TextView tipView;
    private ApertureView apertureView;
    // other
    private CameraFocusManager focusManager;
    /**
     * Null whenever no camera is open; every release path sets it back to null, and startPreview
     * expects any previous instance to be released first.
     */
    private Camera camera;
    /**
     * True from the shutter press until cancel or a surface change; blocks tap-to-focus and a
     * second shot meanwhile.
     */
    private boolean capturing;
    private PictureCallback pictureCallback;
    /**
     * Set by requestAutoFocus and cleared 200 ms after the focus callback, so focus passes never
     * overlap.
     */
    private boolean focusing = false;
    private Handler handler = new Handler();
    /**
     * Filled asynchronously by PictureCallback, so the OK button does nothing until decoding and
     * cropping finish.
     */
    private Bitmap capturedBitmap;

    /**
     * Called from startPreview after the camera is opened and before the preview starts, so the
     * size and rotation apply to the next picture taken.
     */
    private void configurePictureSize() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.getPreviewSize();
            Camera.Size size = parameters.getPictureSize();
            double scaleRatio = (double) size.width / (double) size.height;
            size = chooseBestPictureSize(parameters.getSupportedPictureSizes(), scaleRatio);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            // Matches the 90-degree display orientation set in startPreview.
            parameters.setRotation(90);
            camera.setParameters(parameters);
        }
    }

    private void setupSurface() {
        // A tap on the preview runs one auto-focus pass when not capturing; returning false leaves
        // the touch unconsumed, and the empty callback leaves focusing untouched.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!capturing && camera != null) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });
                }
                return false;
            }
        });
        SurfaceCallback callback = new SurfaceCallback();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(callback);
        surfaceHolder.lockCanvas();
    }

    /**
     * Returns null for a null or empty list; otherwise the list is sorted in place and then
     * searched in two passes.
     */
    private Camera.Size chooseBestPictureSize(List<Camera.Size> supportedPictureSizes, double honrizontalFloat) {
        if (supportedPictureSizes == null) return null;
        //从大到小排列
        Collections.sort(supportedPictureSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size, Camera.Size t1) {
                Double r1 = new Double(t1.width);
                Double r2 = new Double(size.width);
                return r1.compareTo(r2);
            }
        });
        // Smallest size between 700 and 2000 px per side with an aspect ratio close to 16:9
        Camera.Size size = null;
        for (int i = supportedPictureSizes.size() - 1; i >= 0; i--) {
            Camera.Size csize = supportedPictureSizes.get(i);
            if (700 < csize.width && csize.width < 2000 && 700 < csize.height && csize.height < 2000) {
                // Accepts ratios from about 1.378 to 2.178, e.g. 1280x720 (1.778) passes, and
                // being scanned before 1920x1080 it wins when both exist.
                if (Math.abs((float) csize.width / csize.height - 16f / 9.f) <= 0.40) {
                    size = csize;
                    break;
                }
            }
        }

        // Fallback when no size passes: the ratio closest to 1.6 over the whole list; strict
        // less-than keeps the earlier, wider size on ties, so of 4032x3024 and 640x480 (both
        // 1.333) the first is chosen.
        if (size == null) {
            double minDiffValue = 100;
            for (Camera.Size csize : supportedPictureSizes) {
                double value = Math.abs((float) csize.width / csize.height - 1.6);
                if (value < minDiffValue) {
                    size = csize;
                    minDiffValue = value;
                }
            }
        }

        return size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStateView.setContentLayoutId(R.layout.hqpay_layout_photograph_activity).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText("");
        init();
        findViews();
        initToolbar();
        setupSurface();
        bindClickListeners();
    }

    private void init() {
        pictureCallback = new PictureCallback();
    }

    private void showCaptureState() {
        okButton.setVisibility(View.GONE);
        takePictureButton.setVisibility(View.VISIBLE);
        flashlightButton.setVisibility(View.VISIBLE);
        tipView.setText(ResourceUtils.getString(HQPayPhotographActivity.this, "soa_recoframe"));
    }

    /**
     * Runs after takePicture with the JPEG bytes; stopping the preview leaves the shot frozen on
     * screen while the user confirms or cancels.
     */
    class PictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            camera.stopPreview();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // JPEGs over 2 MiB (2,097,152 bytes) are decoded with inSampleSize 3 to shrink the
            // bitmap.
            if (data.length > 1024 * 1024 * 2) { //2M
                options.inSampleSize = 3;
            }
            // If decoding returns null, cropToFrame throws and the catch leaves capturedBitmap
            // null; if only the crop fails, the uncropped bitmap stays.
            try {
                capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                capturedBitmap = cropToFrame(capturedBitmap);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the back camera cannot be opened; startPreview then fails on
     * setPreviewDisplay and ends in its catch.
     */
    public static Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * Always opens a fresh camera, so callers release the old one first, as surfaceChanged and the
     * cancel branch do.
     */
    private void startPreview() {
        try {
            camera = openCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            configurePictureSize();
            camera.startPreview();
        } catch (Exception e) {
            // Releasing on failure keeps the device camera from staying held by a half-configured
            // instance.
            if (camera != null) camera.release();
            camera = null;
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        cancelButton = (AppCompatImageView) findViewById(R.id.iv_cancel);
        takePictureButton = (AppCompatImageView) findViewById(R.id.iv_take_picture);
        flashlightButton = (AppCompatImageView) findViewById(R.id.iv_flashlight);
        okButton = (AppCompatImageView) findViewById(R.id.iv_take_ok);
        apertureView = (ApertureView) findViewById(R.id.apertureView);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setText(ResourceUtils.getString(HQPayPhotographActivity.this, "soa_recoframe"));

        // Aperture height is (screen width minus 2 x 32dp) x 0.63; on a 1080 px screen at 3x
        // density, (1080 - 192) x 0.63 = 559 px, the same 0.63 cropToFrame uses.
        int height = (int) ((ViewUtils.getScreenWidth(this) - ViewUtils.dpToPx(this, 32.0F) * 2) * 0.63);

        ViewGroup.LayoutParams layoutParams = apertureView.getLayoutParams();
        layoutParams.height = height;
        apertureView.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when a focus pass was actually started, which onFocusReady uses to decide
     * whether to call focusManager.startFocus.
     */
    private boolean requestAutoFocus() {
        if (camera != null && !focusing) {
            focusing = true;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode("auto");
            camera.cancelAutoFocus();
            try {
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Whether focus succeeded or not, waits 200 ms before allowing the next pass and reporting
     * completion to focusManager.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    focusing = false;
                    focusManager.onFocusFinished();
                }
            }, 200L);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            if (capturing) {
                showCaptureState();
                capturing = false;
                capturedBitmap = null;
                camera.release();
                camera = null;
                startPreview();
                focusManager.resume();
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("actionCode", "callCamera");
                map.put("actionValue", "cancel");
                PayNavigator.track(this, map);
                finish();
            }
        } else if (id == R.id.iv_take_ok) {
            // Re-encodes at quality 100; RESULT_OK is set even when no config exists to receive
            // the bytes.
            if (capturedBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                HQPayConfig config = HQPayManager.getConfig();
                if (config != null) {
                    config.cardImg = bytes;
                }
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.iv_flashlight) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Only the exact mode "off" (any case) switches to torch; any other mode,
                // including null, turns the flash off.
                if ("off".equalsIgnoreCase(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashlightButton.setImageResource(R.drawable.hqpay_vector_flashlight_pressed);
                } else {
                    flashlightButton.setImageResource(R.drawable.hqpay_vector_flashlight);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(parameters);
            }
        } else if (id == R.id.iv_take_picture) {
            // The focus manager is paused first so no auto-focus starts during capture; the
            // confirm UI shows at once while the bitmap arrives later.
            if (camera != null && !capturing) {
                //进行拍照
                focusManager.pause();
                capturing = true;
                camera.takePicture(null, null, pictureCallback);
                showRecognitionState();
            }
        }
    }

    private void showRecognitionState() {
        okButton.setVisibility(View.VISIBLE);
        takePictureButton.setVisibility(View.GONE);
        flashlightButton.setVisibility(View.GONE);
        tipView.setText(ResourceUtils.getString(HQPayPhotographActivity.this, "soa_recognition"));
    }

    /**
     * surfaceChanged follows surfaceCreated, so on first display the camera is opened, released
     * and opened again.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            capturing = false;
            if (camera != null) {
                camera.release();
                camera = null;
            }
            startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 依照取景器的位置将图片裁减
     *
     * @param src 原始图
     * @return 裁减后的相片
     */
    public Bitmap cropToFrame(Bitmap src) {
        // Portrait input keeps full width and centers vertically, e.g. 3000x4000 gives height 1890
        // and y = 1055; landscape keeps full height with width = height x 0.63, e.g. 4000x3000
        // gives width 1890 and x = 1055.
        int x, y, width, height;
        if (src.getHeight() >= src.getWidth()) {
            width = src.getWidth();
            height = (int) (width * 0.63);
            x = 0;
            y = (src.getHeight() - height) / 2;
        } else {
            height = src.getHeight();
            width = (int) (height * 0.63);
            x = (src.getWidth() - width) / 2;
            y = 0;
        }
        return Bitmap.createBitmap(src, x, y, width, height, null, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("actionCode", "callCamera");
                map.put("actionValue", "cancel");
                PayNavigator.track(this, map);
                onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        focusManager = CameraFocusManager.create(this);
        focusManager.setFocusListener(new CameraFocusManager.FocusListener() {
            @Override
            public void onFocusReady() {
                if (camera != null) {
                    if (!focusManager.isFocusing()) {
                        if (requestAutoFocus()) {
                            focusManager.startFocus();
                        }
                    }
                }
            }
        });
        focusManager.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            focusManager.pause();
            focusManager.release();
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
        }
    }
}
