/*
 * Lets the user pick an address by typing: each edit of at least three characters asks the backend
 * for matching places, and the results fill a list. Callers launch it with start, passing a
 * country code, an address to prefill and an optional hint. Tapping a suggestion fetches that
 * place's details and returns them as the "google_place" extra. Tapping the echoed text row
 * returns the typed text as "input_place". Both paths finish with RESULT_OK. The adapter and the
 * response callbacks share predictionList.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.adapters.PlacePredictionAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.PlaceDetailsBean;
import com.valvato.app.rosegal.entitys.PlacePredictionBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.view.ClearEditText;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacePredictionActivity extends BaseActivity implements View.OnClickListener {
    private TextView moduleNameTextView;
    private ImageView leftImageView;
    private ClearEditText addressEditText;
    private TextView showInputTextView;
    private TextView tvNoResult;
    private RecyclerView recyclerPrediction;
    private TextView addressTipsView;

    /**
     * The adapter is built on this same list, which is only changed in place (clear, addAll) and
     * then refreshed with notifyDataSetChanged, so it must never be reassigned.
     */
    private List<PlacePredictionBean.DataBean> predictionList = new ArrayList<>();
    private PlacePredictionAdapter predictionAdapter;
    /**
     * Taken from the "country_code" extra, or "" when that extra is absent; it is sent as
     * "country" in both backend requests.
     */
    private String countryCode;

    @Override
    public void initViews(Bundle bundle) {
        moduleNameTextView = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        leftImageView = (ImageView) findViewById(R.id.top_bar_left_image_view);
        addressEditText = (ClearEditText) findViewById(R.id.editPlace);
        showInputTextView = (TextView) findViewById(R.id.tvPlaceShowInput);
        tvNoResult = (TextView) findViewById(R.id.tvPlaceNotice);
        recyclerPrediction = (RecyclerView) findViewById(R.id.recyclerPlacePrediction);
        addressTipsView = findViewById(R.id.tv_address1_tips);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_place_prediction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                onBackPressed();
                break;
            case R.id.tvPlaceShowInput:
                // This row mirrors the edit text whenever it holds three or more characters, so
                // this returns what the user typed.
                returnInputPlace(showInputTextView.getText().toString());
                break;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        moduleNameTextView.setText(R.string.new_address);
        predictionAdapter = new PlacePredictionAdapter(predictionList);
        // The parent is passed only so the footer gets proper layout params; attachToRoot is false
        // because the adapter adds the view itself below the items.
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_iv_powered_by_google, (ViewGroup) recyclerPrediction.getParent(), false);
        predictionAdapter.addFooterView(footer);
        recyclerPrediction.setAdapter(predictionAdapter);
        recyclerPrediction.setLayoutManager(new WrapLinearLayoutManager(this));

        readIntentAddress();
    }

    @Override
    public void bindListeners(Bundle bundle) {
        leftImageView.setOnClickListener(this);
        showInputTextView.setOnClickListener(this);
        predictionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes into predictionList, whose place_id is the key for the
                // details request.
                fetchPlaceDetails(predictionList.get(position).getPlace_id());
            }
        });
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below three characters the list is cleared and no request is sent, e.g. "ab"
                // clears while "abc" fetches. Each longer edit sends its own request, and onNext
                // drops replies that no longer match the text.
                if (s.length() < 3) {
                    clearPredictions();
                } else {
                    fetchPredictions(s.toString());
                    showInputTextView.setVisibility(View.VISIBLE);
                    showInputTextView.setText(s);
                }
            }
        });
    }

    public static void start(Activity activity, String countryCode, String address, String addressTips) {
        Intent intent = new Intent(activity, PlacePredictionActivity.class);
        intent.putExtra("address_line1", address);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("address_line1_tips", addressTips);
        // The result arrives in the caller with request code 10000, carrying either "input_place"
        // or "google_place".
        activity.startActivityForResult(intent, 10000);
    }

    private void clearPredictions() {
        showInputTextView.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(predictionList)) {
            predictionList.clear();
        }
        // Refreshes even when the list was already empty, so the adapter always shows the cleared
        // state.
        predictionAdapter.notifyDataSetChanged();
    }

    private void readIntentAddress() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        countryCode = intent.getStringExtra("country_code");
        String addressLine1 = intent.getStringExtra("address_line1");
        String addressLine1Tips = intent.getStringExtra("address_line1_tips");
        // Normalised to "" so later requests never put a null country into the JSON.
        if (countryCode == null) {
            countryCode = "";
        }
        // Without a prefilled address, the hint extra is ignored and the hint view keeps its
        // layout state.
        if (addressLine1 == null) {
            return;
        }
        // Trimmed before display, and the cursor is placed after the text, e.g. "  12 Main St "
        // shows "12 Main St" with the cursor at 10.
        addressLine1 = addressLine1.trim();
        addressEditText.setText(addressLine1);
        addressEditText.setSelection(addressLine1.length());
        // Hidden when the hint is null or empty, shown otherwise.
        addressTipsView.setVisibility(TextUtils.isEmpty(addressLine1Tips) ? View.GONE : View.VISIBLE);
        addressTipsView.setText(addressLine1Tips);
    }

    /**
     * 选中用户输入的地址后，返回给调用方
     */
    private void returnInputPlace(String input) {
        Intent intent = new Intent();
        intent.putExtra("input_place", input);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 将地址详情返回给调用方
     */
    private void returnPlaceDetails(PlaceDetailsBean.DataBean placeDetails) {
        Intent intent = new Intent();
        intent.putExtra("google_place", placeDetails);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据用户输入的地址，获取联想
     */
    private void fetchPredictions(final String s) {
        // A JSONException is logged and the request still goes out with whatever keys were set
        // before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("input", s);
            jsonObject.put("country", countryCode);
            jsonObject.put("source_lang", LocaleUtil.getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkRequestParams okParams = new RequestParam();
        // m_action selects the backend operation and m_param carries the JSON body as a string.
        okParams.put("m_action", "v2_9.address.address_prompt");
        okParams.put("m_param", jsonObject.toString());

        ServiceLocator.getMainService().addressPrompt(okParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<PlacePredictionBean>(this) {
                    @Override
                    public void onNext(PlacePredictionBean placePredictionBean) {
                        try {
                            // s is the text this request was sent for; if the field has changed
                            // since, e.g. a reply for "Main" arrives after the user typed "Main
                            // S", the reply is dropped so older results cannot replace newer ones.
                            if (!s.equals(addressEditText.getText().toString())) {
                                return;
                            }
                            // A missing body or missing data leaves the current suggestions on
                            // screen unchanged.
                            if (placePredictionBean == null || placePredictionBean.getData() == null) {
                                return;
                            }
                            // The list is cleared before checking success, so a failed reply that
                            // still has data empties the list and shows the no-result notice.
                            predictionList.clear();
                            if (placePredictionBean.isSuccess()) {
                                predictionList.addAll(placePredictionBean.getData());
                            }
                            showPredictions(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 根据地址联想ID，获取地址详情
     */
    private void fetchPlaceDetails(final String placeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("place_id", placeId);
            jsonObject.put("country", countryCode);
            jsonObject.put("source_lang", LocaleUtil.getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkRequestParams okParams = new RequestParam();
        okParams.put("m_action", "v2_9.address.address_detail");
        okParams.put("m_param", jsonObject.toString());
        // The dialog is closed at the start of onNext and again in onComplete, so it also closes
        // when a stream completes without emitting a result.
        showLoadingDialog();
        ServiceLocator.getMainService().addressDetail(okParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<PlaceDetailsBean>(this) {
                    @Override
                    public void onNext(PlaceDetailsBean placeDetailsBean) {
                        dismissLoadingDialog();
                        try {
                            // Returns with no message when there is no body, or on success without
                            // data. A failed reply shows the server's message instead of
                            // returning.
                            if (placeDetailsBean == null || (placeDetailsBean.isSuccess() && placeDetailsBean.getData() == null)) {
                                return;
                            }
                            if (placeDetailsBean.isSuccess()) {
                                returnPlaceDetails(placeDetailsBean.getData());
                            } else {
                                ToastHelper.showShort(placeDetailsBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoadingDialog();
                    }
                });

    }

    /**
     * Shows the no-result notice only when the list is empty, then passes the typed text to the
     * adapter before refreshing it.
     */
    private void showPredictions(String input) {
        if (CollectionUtils.isNotEmpty(predictionList)) {
            tvNoResult.setVisibility(View.GONE);
        } else {
            tvNoResult.setVisibility(View.VISIBLE);
            tvNoResult.setText(R.string.place_prediction_no_result);
        }
        predictionAdapter.setKeyword(input);
        predictionAdapter.notifyDataSetChanged();
    }
}
