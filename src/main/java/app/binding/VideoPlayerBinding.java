/*
 * Binds a video player layout: four image buttons, a controller Group, a LottieAnimationView, a
 * SeekBar, a VideoView and a time TextView, all under a ConstraintLayout root. bind looks them up
 * one id at a time in a fixed order, stops at the first one missing and throws a
 * NullPointerException with that id's resource name; otherwise it hands all of them to the private
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.rosegal.R;

public final class VideoPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView btnClose;

    @NonNull
    public final AppCompatImageView btnFull;

    @NonNull
    public final AppCompatImageView btnPlay;

    @NonNull
    public final AppCompatImageView btnPlaySmall;

    /**
     * A constraint Group is itself a View in the layout, so it is found by id like the other
     * children.
     */
    @NonNull
    public final Group groupController;

    @NonNull
    public final LottieAnimationView lotLoading;

    /**
     * root and rootView hold the same ConstraintLayout; getRoot returns rootView.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SeekBar sbProgress;

    @NonNull
    public final VideoView svVideo;

    @NonNull
    public final TextView tvTime;

    private VideoPlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView btnClose, @NonNull AppCompatImageView btnFull,
            @NonNull AppCompatImageView btnPlay, @NonNull AppCompatImageView btnPlaySmall,
            @NonNull Group groupController, @NonNull LottieAnimationView lotLoading,
            @NonNull ConstraintLayout root, @NonNull SeekBar sbProgress,
            @NonNull VideoView svVideo, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnFull = btnFull;
        this.btnPlay = btnPlay;
        this.btnPlaySmall = btnPlaySmall;
        this.groupController = groupController;
        this.lotLoading = lotLoading;
        this.root = root;
        this.sbProgress = sbProgress;
        this.svVideo = svVideo;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is written before each lookup so that, after a break, it names the view that was
            // not found.
            id = R.id.btn_close;
            AppCompatImageView btnClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_full;
            AppCompatImageView btnFull = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnFull == null) {
                break missingId;
            }

            id = R.id.btn_play;
            AppCompatImageView btnPlay = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btn_play_small;
            AppCompatImageView btnPlaySmall = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnPlaySmall == null) {
                break missingId;
            }

            id = R.id.group_controller;
            Group groupController = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupController == null) {
                break missingId;
            }

            id = R.id.lot_loading;
            LottieAnimationView lotLoading = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (lotLoading == null) {
                break missingId;
            }

            // The root cast sits between the lookups, so a root of another type passes the first
            // six lookups and then fails here with ClassCastException.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.sb_progress;
            SeekBar sbProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (sbProgress == null) {
                break missingId;
            }

            // The VideoView is found under the id sv and stored in the field svVideo.
            id = R.id.sv;
            VideoView svVideo = (VideoView) ViewBindings.findChildViewById(rootView, id);
            if (svVideo == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, with root between lotLoading and
            // sbProgress; swapping two of the same type, such as btnPlay and btnPlaySmall, would
            // still compile but bind the wrong views.
            return new VideoPlayerBinding((ConstraintLayout) rootView, btnClose, btnFull, btnPlay,
                    btnPlaySmall, groupController, lotLoading, root, sbProgress, svVideo, tvTime);
        }
        // getResourceName turns the id that failed into its name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
