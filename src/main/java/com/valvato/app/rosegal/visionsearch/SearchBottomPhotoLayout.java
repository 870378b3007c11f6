/*
 * Shows the bottom of an image search page: camera and album buttons, or, once storage permission
 * is granted, a horizontal strip. The strip holds a live camera tile, the 20 most recently added
 * images and a more tile. setActivity must be called first, since it supplies the activity that
 * every query, permission check and launch uses, and it triggers updatePhotoSection. Tapping a
 * photo starts the result activity with request code 4098, the more tile opens a single-image
 * picker with 4097, and the camera tile opens the photo-taking screen after 500 ms. Missing
 * permissions are requested through the host's PermissionCheck, after which the section is
 * rebuilt.
 */
package com.valvato.app.rosegal.visionsearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.util.GlideImageLoader;
import com.valvato.app.rosegal.util.ResUtil;
import com.valvato.app.rosegal.util.ScreenUtil;
import com.valvato.app.rosegal.view.AutoFitTextureView;
import com.im.sdk.utils.RxJavaUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.rosegal.R;

import java.util.ArrayList;

import commons.StringChecker;

public class SearchBottomPhotoLayout extends ConstraintLayout {
    @BindView(R.id.btns_group)
    Group btnsGroup;
    @BindView(R.id.vs_photos)
    ViewStub vsPhonts;
    /**
     * Index 1 (DATA) is the file path that is returned and index 6 (DATE_ADDED) is the sort key,
     * so the order of this array matters.
     */
    private String[] projection = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };
    /**
     * Set only after the photos ViewStub is inflated, which happens once.
     */
    private LinearLayout photoContainer;
    private String pageFrom;
    private LayoutInflater inflater;
    private FragmentActivity activity;
    /**
     * Created the first time the camera tile is built with camera permission held; while it
     * exists, refreshPhotoGrid restarts its preview instead of reloading photos.
     */
    private CameraController cameraController;
    private View cameraItemView;
    private AutoFitTextureView cameraPreview;
    private  PermissionCheck permissionCheck;

    public SearchBottomPhotoLayout(Context context) {
        this(context, null);
    }

    public SearchBottomPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.search_bottom_photo_layout, this, true);
        ButterKnife.bind(this, contentView);
    }

    /**
     * The tile is inflated once and reused across refreshes. Each call also starts the preview on
     * Lollipop and later when camera permission is held, creating the controller only the first
     * time.
     */
    private View getCameraItemView() {
        if (cameraItemView == null) {
            cameraItemView = inflater.inflate(R.layout.item_search_image_camera_item, photoContainer, false);
            cameraPreview = cameraItemView.findViewById(R.id.tv_camera_show);
            cameraItemView.setOnClickListener(view -> onCameraItemClick(view));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasPermission(activity, Manifest.permission.CAMERA)) {
                if(cameraController==null){
                    cameraController = new CameraController(activity, cameraPreview, true);
                }
                cameraController.startPreview();
            }
        }
        return cameraItemView;
    }

    private void getImagesFromPhotoAlbum() {
        RxJavaUtil.flowableCallable(() -> queryRecentImages(), new NetResultObserver<ArrayList<String>>(activity,false) {
            @Override
            public void onNext(ArrayList<String> images) {
                showImages(images);
            }
        });
    }

    /**
     * Without storage permission only the buttons show. With it, the stub is inflated only on the
     * first call, because a ViewStub can be inflated just once.
     */
    private void updatePhotoSection() {
        if(hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            btnsGroup.setVisibility(View.GONE);
            if(photoContainer==null) {
                View itemsContainer = vsPhonts.inflate();
                photoContainer = itemsContainer.findViewById(R.id.ll_image_container);
            }
            refreshPhotoGrid();
        }else{
            btnsGroup.setVisibility(View.VISIBLE);
        }
    }

    private void onCameraItemClick(View view) {
        if (hasPermission(activity, Manifest.permission.CAMERA)) {
            openCameraDelayed();
        } else {
            requestPermission(0);
        }
    }

    //查询最近的20张图片
    private ArrayList queryRecentImages()  throws Exception{
        // On Android 11 and later the limit, offset and descending sort go into query arguments;
        // earlier versions append them to the sort order string. Only the DATA path is collected.
        // A null cursor yields an empty list, which showImages treats as having no photos.
        ArrayList<String> images = new ArrayList<>();
        images.clear();
        Cursor cursor = null;
        ContentResolver mContentResolver = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 20);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{projection[6]});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);
        } else {
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    projection[6] + " DESC limit 20 offset 0");
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String image = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                images.add(image);
            }
            cursor.close();
        }
        return images;
    }

    private void onPhotoItemClick(String imagePath, View view) {
        openImageSearch(imagePath);
    }

    private void onMoreClick(View view) {
        openImagePicker();
    }

    private void openTakePhotoSearch() {
        // The preview is stopped before the photo-taking screen takes over the camera.
        if(cameraController!=null){
            cameraController.stopPreview();
        }
        Intent intent = new Intent(activity, TakePhotoSearchActivity.class);
        intent.putExtra("page_from", pageFrom);
        activity.startActivity(intent);
    }


    /**
     * When a controller exists, only the preview is restarted and photos are not queried again;
     * releaseCamera clears the controller so the next refresh reloads them.
     */
    private void refreshPhotoGrid(){
        if(cameraController==null){
            getImagesFromPhotoAlbum();
        }else{
            if(cameraController!=null) {
                cameraController.startPreview();
            }
        }
    }

    private void showImages(ArrayList<String> images) {
        // With no images the buttons come back and the strip is hidden.
        if (images == null || images.size() == 0) {
            btnsGroup.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
            return;
        }
        photoContainer.setVisibility(View.VISIBLE);
        photoContainer.removeAllViews();
        // Leaves room for five margins and fits four and a half tiles across. Example: on a 1080
        // px screen with a 16 px margin, (1080 - 80) / 4.5 gives tiles of 222 px.
        int margin = ResUtil.getDimen(R.dimen.x16);
        int spec = ScreenUtil.getScreenWidth() - margin * 5;
        int itemSize = (int) (spec / (4.5));
        //相机占位
        View cameraItemView = getCameraItemView();
        // The reused camera tile is detached from its previous parent first, because a view that
        // already has a parent cannot be added again.
        if (cameraItemView.getParent() != null) {
            if (cameraItemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cameraItemView.getParent()).removeView(cameraItemView);
            }
        }
        ViewGroup.LayoutParams layoutParams = cameraItemView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        photoContainer.addView(cameraItemView, layoutParams);

        for (String image : images) {
            View itemView = inflater.inflate(R.layout.item_search_image_item, photoContainer, false);
            layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            photoContainer.addView(itemView, layoutParams);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image_item);
            // Empty paths show the placeholder instead of loading an image.
            if (!StringChecker.isEmpty(image)) {
                ImageLoader2.loadImage(imageView, image);
            } else {
                imageView.setImageResource(R.drawable.common_place_holder);
            }
            itemView.setOnClickListener(view -> onPhotoItemClick(image, view));
        }
        //更多
        View moreItemView = inflater.inflate(R.layout.item_search_image_more_item, photoContainer, false);
        layoutParams = moreItemView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        photoContainer.addView(moreItemView, layoutParams);

        moreItemView.setOnClickListener(view -> onMoreClick(view));
    }

    /**
     * @param type 取值范围是0到1，0表示相机权限，1表示存储权限
     */
    public void requestPermission(int type) {
        // Does nothing until setPermissionCheck is called. When the host's check returns true, the
        // camera or picker is opened and the section is rebuilt, so granting storage replaces the
        // buttons with the photo strip.
        if(permissionCheck==null) return;
        if (type == 0) {
            boolean result =permissionCheck.check(0);
            if (result) { //有相机权限
                openCameraDelayed();
                updatePhotoSection();
            }
        } else {
            boolean result =permissionCheck.check(1);
            if (result) { //有存储权限
                openImagePicker();
                updatePhotoSection();
            }
        }
    }


    public boolean hasPermission(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
        updatePhotoSection();
    }

    @OnClick({R.id.tv_camera, R.id.tv_photo})
    @SuppressLint("WrongConstant")
    public void  onBtnClick(View view){
        int viewId = view.getId();
        if(viewId == R.id.tv_camera){
            requestPermission(0);
        }else if(viewId==R.id.tv_photo){
            requestPermission(1);
        }
    }

    public void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(false);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // The host receives the picked image under request code 4097; multi-mode off with a limit
        // of 1 allows exactly one uncropped image.
        activity.startActivityForResult(intent, 4097);
    }

    public void openImageSearch(String imagePath) {
        Intent intent = new Intent(activity, HwImageSearchProductResultActivity.class);
        intent.putExtra("upload_image_path", imagePath);
        intent.putExtra("flag", "search_image_photos");
        intent.putExtra("page_from", pageFrom);
        // The search result comes back to the host under request code 4098, with the page source
        // passed along.
        activity.startActivityForResult(intent, 4098);
    }


    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setPermissionCheck(PermissionCheck permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    /**
     * Stops the preview and drops the controller, so the next refresh reloads photos and the next
     * camera tile build creates a new controller.
     */
    public void releaseCamera(){
        if(cameraController!=null){
            cameraController.stopPreview();
            cameraController = null;
        }
    }

    public  void openCameraDelayed(){
        // The 500 ms delay is posted on this view; openTakePhotoSearch stops the preview before
        // starting the new screen.
        postDelayed(()-> openTakePhotoSearch(),500L);
    }

    /**
     * Supplied by the host; returning true lets requestPermission go on to open the camera or the
     * picker.
     */
    public interface PermissionCheck{
        /**
         * @param type 取值范围是0到1，0表示相机权限，1表示存储权限
         */
        public boolean check(int type);

    }
}
