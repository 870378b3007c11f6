/*
 * Fetches an AtmosphereBean from the server and downloads its images for the bottom navigation bar
 * and three top logos. requestAtmosphere clears old state and sends the request; the response
 * starts downloadIcons, which downloads every image on an io thread. The resulting list is
 * delivered to the main thread, followed by an EventBusManager change notice. applyBottomNav uses
 * the downloaded icons only when all eight arrived and otherwise restores the built-in selectors.
 * The manager is a lazily created singleton, so all callers share the same files.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.AtmosphereBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationBarItemView;
import com.rosegal.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.network.crypto.AsyncLoadTask;
import app.events.EventBusManager;
import app.api.ServiceLocator;

public class AtmosphereManager {


    /**
     * Downloaded bottom icons in fixed order: pairs from homeUrl, newUrl, inspirationUrl and
     * accountUrl, each pair with its true variant first. The list is shorter when any download
     * failed.
     */
    private List<File> bottomIconFiles;
    private AtmosphereBean atmosphere;
    /**
     * The logo fields are assigned on the io thread during download, so they read null until their
     * download finishes, and stay null when it fails or its flag is off.
     */
    private File logoFile;
    private File inspirationTopLogoFile;
    private File newTopLogoFile;

    /**
     * The number of files applyBottomNav requires. It matches the eight downloads in
     * fetchIconFiles and the indices 0 to 7 that applyBottomNav reads.
     */
    public int bottomIconCount = 8;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AtmosphereManager instance;

    private AtmosphereManager() {
    }

    /**
     * Skips a null file, so a failed download shortens the list instead of leaving a null entry.
     */
    private void addIfNotNull(List<File> files, File file) {
        if (files != null && file != null) {
            files.add(file);
        }
    }

    /**
     * Resets every downloaded file before starting, so stale images disappear at once. A null bean
     * stops here with nothing downloaded.
     */
    private void downloadIcons(Context context, AtmosphereBean atmosphere) {
        logoFile = null;
        newTopLogoFile = null;
        inspirationTopLogoFile = null;
        if (this.bottomIconFiles != null) {
            this.bottomIconFiles.clear();
        }
        if (atmosphere == null) {
            return;
        }
        // The download runs on the io scheduler because downloadFile blocks. The list comes back
        // on the main thread, where it is stored before listeners are notified.
        Flowable.<List<File>>create(emitter -> fetchIconFiles(context, atmosphere, emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<List<File>>(context) {
                    @Override
                    public void onNext(List<File> files) {
                        bottomIconFiles = files;
                        EventBusManager.getInstance().notifyChanged();
                    }
                });
    }


    /**
     * Blocks until Glide has the file and returns it, so it must run off the main thread. Any
     * failure returns null.
     */
    private File downloadFile(Context context, String uri) {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null file throws inside the try and returns null. An undecodable file yields a drawable
     * without a bitmap, because decodeFile returns null in that case.
     */
    private Drawable loadDrawable(Context context, File file) {
        try {
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
            return new BitmapDrawable(context.getResources(), bmp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the icon view inside the navigation item with this menu id. An id that is not in the
     * bar makes findViewById return null, and the next call throws.
     */
    private View getIconContainer(BottomNavigationView navigation, int viewId) {
        NavigationBarItemView nav = (NavigationBarItemView) navigation.findViewById(viewId);
        return nav.findViewById(R.id.navigation_bar_item_icon_view);
    }

    private ImageView getIconView(BottomNavigationView navigation, int viewId) {
        NavigationBarItemView nav = (NavigationBarItemView) navigation.findViewById(viewId);
        return (ImageView) nav.findViewById(R.id.navigation_bar_item_icon_view);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * lock, stops two threads from both creating one.
     */
    public static AtmosphereManager getInstance() {
        if (instance == null) {
            synchronized (AtmosphereManager.class) {
                if (instance == null) {
                    instance = new AtmosphereManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each logo is fetched only when its own flag is set, and the eight bottom icons only when
     * isBottomOk is. Exactly one list is emitted, and it is empty when isBottomOk is false.
     */
    private void fetchIconFiles(Context context, AtmosphereBean atmosphere, FlowableEmitter emitter) throws Exception {
        if (atmosphere.isLogoOk()) {
            logoFile = downloadFile(context, atmosphere.logoUrl());
        }
        if (atmosphere.isNewLogoOk()) {
            newTopLogoFile = downloadFile(context, atmosphere.newTopLogoUrl());
        }
        if (atmosphere.isInspirationLogoOk()) {
            inspirationTopLogoFile = downloadFile(context, atmosphere.inspirationTopLogoUrl());
        }
        List<File> files = new ArrayList<>();
        // Order matters because applyBottomNav reads the list in pairs, using the true URL as the
        // pressed/selected image. For example, if accountUrl(false) fails, the list holds 7 files
        // and applyBottomNav falls back to the built-in icons.
        if (atmosphere.isBottomOk()) {
            addIfNotNull(files, downloadFile(context, atmosphere.homeUrl(true)));
            addIfNotNull(files, downloadFile(context, atmosphere.homeUrl(false)));
            addIfNotNull(files, downloadFile(context, atmosphere.newUrl(true)));
            addIfNotNull(files, downloadFile(context, atmosphere.newUrl(false)));
            addIfNotNull(files, downloadFile(context, atmosphere.inspirationUrl(true)));
            addIfNotNull(files, downloadFile(context, atmosphere.inspirationUrl(false)));
            addIfNotNull(files, downloadFile(context, atmosphere.accountUrl(true)));
            addIfNotNull(files, downloadFile(context, atmosphere.accountUrl(false)));
        }
        emitter.onNext(files);
    }

    private void setNavIconSize(BottomNavigationView navigation, int size) {
        // Besides setting the bar-wide icon size, gives each of the four item icon views an
        // explicit width and height.
        navigation.setItemIconSize(size);
        setViewSize(getIconContainer(navigation, R.id.nav_home), size);
        setViewSize(getIconContainer(navigation, R.id.nav_home_cms1), size);
        setViewSize(getIconContainer(navigation, R.id.nav_home_cms2), size);
        setViewSize(getIconContainer(navigation, R.id.nav_account), size);
    }


    /**
     * StateListDrawable uses the first matching entry, so pressed or selected shows on. The empty
     * state set matches everything and must stay last, so it supplies off in every other state.
     */
    private void setIconState(ImageView imageView, Drawable on, Drawable off) {
        StateListDrawable iconStates = new StateListDrawable();
        iconStates.addState(new int[]{android.R.attr.state_pressed}, on);
        iconStates.addState(new int[]{android.R.attr.state_selected}, on);
        iconStates.addState(new int[]{}, off);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(iconStates);
    }

    /**
     * Requires the view to already have layout params; null params throw here.
     */
    private void setViewSize(View view, int size) {
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = size;
        mLayoutParams.height = size;
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Uses the downloaded icons only when exactly bottomIconCount files exist. Otherwise labels
     * and 24dp built-in selectors are restored. With all eight, labels are hidden and icons grow
     * to 50dp; for example, files 2 and 3 become the selected and normal images of nav_home_cms1.
     */
    public void applyBottomNav(Context context, BottomNavigationView navigation) {
        if (bottomIconFiles == null || bottomIconFiles.size() != bottomIconCount) {
            navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            setNavIconSize(navigation, CommonUtils.dpToPx(24.0F));

            getIconView(navigation, R.id.nav_home).setImageResource(R.drawable.selector_nav_home);
            getIconView(navigation, R.id.nav_home_cms1).setImageResource(R.drawable.selector_nav_cms1);
            getIconView(navigation, R.id.nav_home_cms2).setImageResource(R.drawable.selector_nav_cms2);
            getIconView(navigation, R.id.nav_account).setImageResource(R.drawable.selector_nav_account);
        } else {
            navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
            setNavIconSize(navigation, CommonUtils.dpToPx(50.0F));

            setIconState(getIconView(navigation, R.id.nav_home),
                    loadDrawable(context, bottomIconFiles.get(0)),
                    loadDrawable(context, bottomIconFiles.get(1)));
            setIconState(getIconView(navigation, R.id.nav_home_cms1),
                    loadDrawable(context, bottomIconFiles.get(2)),
                    loadDrawable(context, bottomIconFiles.get(3)));
            setIconState(getIconView(navigation, R.id.nav_home_cms2),
                    loadDrawable(context, bottomIconFiles.get(4)),
                    loadDrawable(context, bottomIconFiles.get(5)));
            setIconState(getIconView(navigation, R.id.nav_account),
                    loadDrawable(context, bottomIconFiles.get(6)),
                    loadDrawable(context, bottomIconFiles.get(7)));
        }
    }

    public void requestAtmosphere(Context context) {
        // Clears the previous bean and empties the shared icon list before the request, so an
        // applyBottomNav call made meanwhile falls back to the built-in icons.
        this.atmosphere = null;
        if (this.bottomIconFiles != null) {
            this.bottomIconFiles.clear();
        }
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v5_2.atmosphere.index");
        ServiceLocator.getMainService()
                .fetchAtmosphere(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<AtmosphereBean>(context) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(AtmosphereBean atmosphere) {
                        // Stores the bean before downloading, so hasLogo and the related checks
                        // answer from it while the images are still loading.
                        AtmosphereManager.this.atmosphere = atmosphere;
                        downloadIcons(context, atmosphere);
                    }
                });
    }

    public AtmosphereBean getAtmosphere() {
        return atmosphere;
    }

    public File getLogoFile() {
        return logoFile;
    }

    public File getInspirationTopLogoFile() {
        return inspirationTopLogoFile;
    }

    public File getNewTopLogoFile() {
        return newTopLogoFile;
    }

    /**
     * The has checks read the bean's flags, not the files, so they can return true while the
     * matching file getter still returns null.
     */
    public boolean hasInspirationLogo() {
        return atmosphere != null && atmosphere.isInspirationLogoOk();
    }

    public boolean hasLogo() {
        return atmosphere != null && atmosphere.isLogoOk();
    }

    public boolean hasNewLogo() {
        return atmosphere != null && atmosphere.isNewLogoOk();
    }
}
