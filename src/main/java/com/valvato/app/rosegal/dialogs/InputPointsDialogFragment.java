/*
 * Lets the user choose how many reward points to spend, from a preset 10, 20 or 50 or a custom
 * amount, out of a total passed in the arguments. The radio group listener updates the shared
 * points and customInput fields, and a text watcher caps custom input at the total. On confirm, a
 * custom entry is parsed into points, and each PointsDialogListener callback receives the request
 * code and points; on cancel, each PointsDismissListener receives them instead. Instances should
 * come from the two factory methods so the arguments are present.
 */
package com.valvato.app.rosegal.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.util.Json.PriceParser;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import java.util.List;

import listener.PointsDialogListener;
import listener.PointsDismissListener;

public class InputPointsDialogFragment extends BaseDialogFragment {

    /**
     * 0 until a preset is checked; when "other" is picked it keeps the last preset until confirm
     * reads the typed text.
     */
    private int points = 0;
    private boolean customInput = false;

    /**
     * Both factories store the same two keys; the target variant also sets a target fragment with
     * request code 0 and carries the caller's code only in the arguments.
     */
    public static InputPointsDialogFragment newInstance(int requestCode, int totalPoints) {
        Bundle args = new Bundle();
        args.putInt("REQUEST_CODE", requestCode);
        args.putInt("total_points", totalPoints);

        InputPointsDialogFragment fragment = new InputPointsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static InputPointsDialogFragment newInstanceForTarget(Fragment fragment, int targetRequestCode, int totalPoints) {
        Bundle args = new Bundle();
        args.putInt("total_points", totalPoints);
        args.putInt("REQUEST_CODE", targetRequestCode);

        InputPointsDialogFragment frg = new InputPointsDialogFragment();
        frg.setTargetFragment(fragment, 0);
        frg.setArguments(args);
        return frg;


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int totalPoints = getArguments().getInt("total_points");

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.dialog_reward_point_layout, null);
        ((TextView) contentView.findViewById(R.id.dialog_total_points_text_view)).setText(PriceParser.formatPoints(totalPoints));

        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.dialog_radio_group);
        RadioButton radioButton10 = (RadioButton) contentView.findViewById(R.id.dialog_input_points_10_radio_button);
        RadioButton radioButton20 = (RadioButton) contentView.findViewById(R.id.dialog_input_points_20_radio_button);
        RadioButton radioButton50 = (RadioButton) contentView.findViewById(R.id.dialog_input_points_50_radio_button);
        final EditText customPointsEdit = (EditText) contentView.findViewById(R.id.dialog_input_points_edit_text);
        TextView delete = (TextView) contentView.findViewById(R.id.delete);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        TypefaceManager.getInstance().applyTypeface(cancel, Typeface.BOLD);
        customPointsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with a total of 120, typing 150 replaces the text with the formatted
                // 120; that setText runs this watcher again, parses 120, which is not greater, and
                // stops.
                int points = PriceParser.parsePoints(s.toString());
                LogUtil.logInfo("afterTextChanged>>>points:" + points);
                if (points > totalPoints) {
                    customPointsEdit.setText(PriceParser.formatPoints(totalPoints));
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "other" case only reveals the edit text and leaves points unchanged; its
                // value is read at confirm.
                switch (checkedId) {
                    case R.id.dialog_input_points_10_radio_button:
                        points = 10;
                        customInput = false;
                        customPointsEdit.setVisibility(View.GONE);
                        break;
                    case R.id.dialog_input_points_20_radio_button:
                        points = 20;
                        customInput = false;
                        customPointsEdit.setVisibility(View.GONE);
                        break;
                    case R.id.dialog_input_points_50_radio_button:
                        points = 50;
                        customInput = false;
                        customPointsEdit.setVisibility(View.GONE);
                        break;
                    case R.id.dialog_input_points_other_radio_button:
                        customPointsEdit.setVisibility(View.VISIBLE);
                        customInput = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // Presets the total cannot cover stop responding to taps but keep the same text color;
        // with a total of 35, 10 and 20 are tappable and 50 is not.
        radioButton10.setClickable(totalPoints >= 10);
        // The change listener is registered above, so checking 10 here sets points to 10; with a
        // total under 10 nothing is checked and points stays 0.
        radioButton10.setChecked(totalPoints >= 10);
        radioButton20.setClickable(totalPoints >= 20);
        radioButton50.setClickable(totalPoints >= 50);

        int textColor = ContextCompat.getColor(requireContext(), R.color.common_txt);
        radioButton10.setTextColor(textColor);
        radioButton20.setTextColor(textColor);
        radioButton50.setTextColor(textColor);

        // Tapping delete confirms: the dialog closes first, then the chosen amount goes to the
        // listeners.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // Text over the total has already been capped by the watcher, so the parsed value
                // does not exceed it.
                if (customInput) {
                    int points = PriceParser.parsePoints(customPointsEdit.getText().toString().trim());
                    InputPointsDialogFragment.this.points = points;
                }

                // Every matching callback collected by the base class is notified, in the order it
                // returns them.
                for (PointsDialogListener listener : getRewardListeners()) {
                    listener.onPointsSelected(requestCode, points);

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel also passes the current points, which may be a preset checked before
                // cancelling.
                for (PointsDismissListener listener : getCancelListeners()) {
                    listener.onPointsDismissed(requestCode, points);
                }
            }
        });
        return contentView;

    }

    /**
     * Both lookups delegate to the base class's getCallbacksOfType, filtered by listener
     * interface.
     */
    protected List<PointsDismissListener> getCancelListeners() {
        return getCallbacksOfType(PointsDismissListener.class);
    }

    protected List<PointsDialogListener> getRewardListeners() {
        return getCallbacksOfType(PointsDialogListener.class);
    }
}
