/*
 * Lets the user adjust a crop frame over an image file and returns the cropped result to the
 * caller. initData loads the bitmap from the intent's filePath and restores any earlier cropRect.
 * Pressing confirm takes the cropped bitmap and the frame. cropAndSave, run through RxJavaUtil,
 * writes them as a JPEG and finishes the activity with result code 100, the new path and the
 * frame.
 */
package com.valvato.app.rosegal.visionsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.util.BitmapUtils;
import com.im.sdk.R;
import com.im.sdk.utils.RxJavaUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import commons.StringChecker;

import logging.ImLogger;

import config.AppConstants;

public class ImageCropFragment extends RGBaseFragment {

    @BindView(R.id.civ_image)
    CropImageView cropImageView;
    private String filePath;

    @Override
    protected int getLayoutId() {
        return com.rosegal.R.layout.fragment_image_crop;
    }

    @Override
    protected void initData() {
        // A missing or empty path leaves the crop view without an image.
        filePath = mActivity.getIntent().getStringExtra("filePath");
        if(!StringChecker.isEmpty(filePath)){
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if(bitmap!=null){
                Log.e("ImageCropActivity","width="+bitmap.getWidth()+", height="+bitmap.getHeight());
            }
            cropImageView.setImageBitmap(bitmap);
        }
        // Passing back the frame from an earlier crop lets the user resume from the same
        // selection.
        Rect  cropRect = mActivity.getIntent().getParcelableExtra("cropRect");
        if(cropRect!=null) {
            cropImageView.setCropRect(cropRect);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        showContentView();
    }

    /**
     * Scales the cropped bitmap and writes it at JPEG quality 100 to a file in the image directory
     * named IMG_, then the current time as yyyyMMddHHmmss, then .jpg. It returns true. With a null
     * bitmap no file is written, no result is set and the activity stays open. The bitmap is
     * recycled in every case, so callers must not use it afterwards.
     */
    private Boolean cropAndSave(Bitmap bitmap, Rect cropRect) throws Exception{
        File  file = null;
        try {
            if(bitmap!=null) {
                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap);
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
                String name = "IMG_" + fileName;
                file = new File(AppConstants.Dirs.IMAGE_DIR, name);
                // The folders and file are created first because FileOutputStream cannot create
                // missing parent directories.
                if (!file.exists()){
                    //按照指定的路径创建文件夹
                    file.getParentFile().mkdirs();
                    //在指定的文件夹中创建文件
                    file.createNewFile();
                }
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
            if(file!=null) {
                Intent  data= new Intent();
                data.putExtra("newImagePath", file.getAbsolutePath());
                data.putExtra("cropRect",cropRect);
                mActivity.setResult(100,data);
                mActivity.finish();
            }
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return true;
    }

    @OnClick(R.id.tv_confirm)
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId ==R.id.tv_confirm) {
            // The bitmap and frame are read here, before the work is handed to RxJavaUtil, so the
            // callable only uses these captured values.
            Bitmap bitmap = cropImageView.getCroppedImage();
            Rect cropRect = cropImageView.getCropRect();
            RxJavaUtil.flowableCallable(() -> cropAndSave(bitmap,cropRect), new NetResultObserver<Boolean>(mActivity) {
                @Override
                public void onNext(Boolean result) {
                    ImLogger.log("ImageCropActivity", "Success");
                }

                @Override
                public void onError(Throwable e) {
                    // Errors go through NetResultObserver's own handling before being logged.
                    super.onError(e);
                    ImLogger.log("ImageCropActivity", "onError");
                }
            });
        }
    }

}
