/*
 * Holds typed references to the children of a layout with a LinearLayout root, among them a
 * MotionLayout, several AppCompatImageView icons and some text views. The static bind method is
 * the only source of instances. It checks twelve child ids in a fixed order and throws naming the
 * first id with no matching view; otherwise it passes every reference to the private constructor.
 * The fields are final, and getRoot returns the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class PushNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout cslBar;

    /**
     * Filled from the id csl_motion_layout. The view there must be a MotionLayout, not just a
     * ConstraintLayout, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final ConstraintLayout cslPushNotice;

    @NonNull
    public final AppCompatImageView ivMenuContact;

    @NonNull
    public final AppCompatImageView ivMenuMessage;

    @NonNull
    public final AppCompatImageView ivMenuSetting;

    @NonNull
    public final AppCompatImageView ivMenuShow;

    @NonNull
    public final AppCompatImageView ivNoticeClose;

    @NonNull
    public final Space pushDivide;

    @NonNull
    public final TextView tvNoticeOpen;

    @NonNull
    public final TextView tvNoticeTips;

    /**
     * Typed TextView despite its v prefix, so the view under v_message_tips must be a TextView or
     * a subclass.
     */
    @NonNull
    public final TextView vMessageTips;

    /**
     * Private, and called only from bind. Arguments are matched by position, and runs of
     * parameters share the types AppCompatImageView or TextView. The order in bind must therefore
     * follow this list, or fields end up bound to the wrong views with no compile error.
     */
    private PushNoticeBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout cslBar,
            @NonNull MotionLayout motionLayout, @NonNull ConstraintLayout cslPushNotice,
            @NonNull AppCompatImageView ivMenuContact, @NonNull AppCompatImageView ivMenuMessage,
            @NonNull AppCompatImageView ivMenuSetting, @NonNull AppCompatImageView ivMenuShow,
            @NonNull AppCompatImageView ivNoticeClose, @NonNull Space pushDivide,
            @NonNull TextView tvNoticeOpen, @NonNull TextView tvNoticeTips,
            @NonNull TextView vMessageTips) {
        this.rootView = rootView;
        this.cslBar = cslBar;
        this.motionLayout = motionLayout;
        this.cslPushNotice = cslPushNotice;
        this.ivMenuContact = ivMenuContact;
        this.ivMenuMessage = ivMenuMessage;
        this.ivMenuSetting = ivMenuSetting;
        this.ivMenuShow = ivMenuShow;
        this.ivNoticeClose = ivNoticeClose;
        this.pushDivide = pushDivide;
        this.tvNoticeOpen = tvNoticeOpen;
        this.tvNoticeTips = tvNoticeTips;
        this.vMessageTips = vMessageTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PushNoticeBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id for the error below.
        int id;
        // Lookups run in this order, so if csl_bar and iv_menu_show are both missing, only csl_bar
        // is reported.
        missingId: {
            id = R.id.csl_bar;
            ConstraintLayout cslBar = ViewBindings.findChildViewById(rootView, id);
            if (cslBar == null) {
                break missingId;
            }

            id = R.id.csl_motion_layout;
            MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
            if (motionLayout == null) {
                break missingId;
            }

            id = R.id.csl_push_notice;
            ConstraintLayout cslPushNotice = ViewBindings.findChildViewById(rootView, id);
            if (cslPushNotice == null) {
                break missingId;
            }

            id = R.id.iv_menu_contact;
            AppCompatImageView ivMenuContact = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuContact == null) {
                break missingId;
            }

            id = R.id.iv_menu_message;
            AppCompatImageView ivMenuMessage = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuMessage == null) {
                break missingId;
            }

            id = R.id.iv_menu_setting;
            AppCompatImageView ivMenuSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuSetting == null) {
                break missingId;
            }

            id = R.id.iv_menu_show;
            AppCompatImageView ivMenuShow = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuShow == null) {
                break missingId;
            }

            id = R.id.iv_notice_close;
            AppCompatImageView ivNoticeClose = ViewBindings.findChildViewById(rootView, id);
            if (ivNoticeClose == null) {
                break missingId;
            }

            // A Space is found like any other view, so it must carry push_divide for bind to
            // succeed.
            id = R.id.push_divide;
            Space pushDivide = ViewBindings.findChildViewById(rootView, id);
            if (pushDivide == null) {
                break missingId;
            }

            id = R.id.tv_notice_open;
            TextView tvNoticeOpen = ViewBindings.findChildViewById(rootView, id);
            if (tvNoticeOpen == null) {
                break missingId;
            }

            id = R.id.tv_notice_tips;
            TextView tvNoticeTips = ViewBindings.findChildViewById(rootView, id);
            if (tvNoticeTips == null) {
                break missingId;
            }

            id = R.id.v_message_tips;
            TextView vMessageTips = ViewBindings.findChildViewById(rootView, id);
            if (vMessageTips == null) {
                break missingId;
            }

            // Reached only when all twelve views were found. The LinearLayout cast of the root is
            // checked last, after every child lookup.
            return new PushNoticeBinding((LinearLayout) rootView, cslBar, motionLayout,
                    cslPushNotice, ivMenuContact, ivMenuMessage, ivMenuSetting, ivMenuShow,
                    ivNoticeClose, pushDivide, tvNoticeOpen, tvNoticeTips, vMessageTips);
        }
        // id is the value assigned right before the failing lookup. For a missing v_message_tips,
        // the name ends in id/v_message_tips and is appended to the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers of bind need no throws clause; it fires at bind time, not when a
        // field is later used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
