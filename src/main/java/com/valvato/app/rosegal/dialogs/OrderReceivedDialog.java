/*
 * Dialog for confirming that an order was received: it shows a date (today at first), lets the
 * user change it through a date picker, and on confirm posts an order-complete request for the
 * order id passed in its arguments. onCreateView binds the views, wires the three clicks, sets the
 * initial date and reads "order_id"; onActivityCreated then sizes the window using the width
 * computed earlier. The request JSON carries the stored API token, the order id and the date
 * exactly as shown in tvDate, and the network call runs off the main thread. Progress and results
 * are reported only through the OnReceivedListener passed to setListener; without one they are
 * dropped.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.ServiceLocator;

import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.valvato.app.rosegal.util.DensityUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReceivedDialog extends BaseDialogFragment {

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Locale.US keeps the digits and separators fixed whatever the device language, which matters
     * because this text is sent to the server as the received date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * Written in onCreateView and read in onActivityCreated, so it depends on that call order.
     */
    private int dialogWidth;

    private String orderId;

    private OnReceivedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen width minus a 40dp margin on each side; if dp2px(40) returns 120, a 1080-pixel
        // screen gives 1080 - 240 = 840 pixels.
        dialogWidth = DeviceUtil.getScreenWidth() - 2 * DensityUtils.dp2px(40.0f);
        View view = inflater.inflate(R.layout.dialog_order_received, container, false);
        // Binding has to come before setupListeners, since the text views are null until
        // ButterKnife assigns them.
        ButterKnife.bind(this, view);
        setupListeners();
        // Without arguments orderId stays null, and org.json's put with a null value removes the
        // key, so "order_id" would be left out of the request.
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // setCancelable(false) runs last here and is also called on the fragment in
        // setupListeners, so a back press does not close the dialog; the Cancel button dismisses
        // it.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(false);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void setupListeners() {
        setCancelable(false);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        tvDate.setOnClickListener(this::onDateClick);
        // Shows today's date until the user picks another one.
        updateDateText(new Date());
    }

    private void onCancelClick(View v) {
        VdsAgent.lambdaOnClick(v);
        dismiss();
    }

    private void onConfirmClick(View v) {
        VdsAgent.lambdaOnClick(v);
        submitReceived();
    }

    private void onDateClick(View v) {
        VdsAgent.lambdaOnClick(v);
        showDatePicker();
    }

    /**
     * The JSON parameters are built first, then the listener hears onStart, and only after that is
     * the request sent.
     */
    private void submitReceived(){
        RequestParam requestParam = new RequestParam();
        requestParam.put("m_action", "v5_2.order.order_complete");
        JSONObject json = new JSONObject();
        try {
            // The token comes from the "group_user" preferences and falls back to an empty string
            // when none is stored.
            json.put("api_token", SharedPrefs.getValue("group_user", "user_api_token", ""));
            json.put("order_id", orderId);
            // The visible text is sent as the date, so changing dateFormat changes what the server
            // receives.
            json.put("recieved_date", tvDate.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParam.putDes("m_param",json.toString());
        if(listener != null){
            listener.onStart();
        }

        // The request runs on an IO thread and the results come back on the main thread, so
        // listener callbacks can update the UI.
        ServiceLocator.getMainService().request(requestParam.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultObserver<NetResult<Object>>(getActivity()) {
                    @Override
                    public void onNext(NetResult<Object> netResult) {
                        // The raw NetResult is passed on unchecked; deciding whether the server
                        // accepted the request is left to the listener.
                        if(listener != null){
                            listener.onResult(netResult);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The superclass handling runs first, then the listener is told the
                        // request has finished.
                        super.onComplete();
                        if(listener != null){
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The superclass gets the error first; in RxJava an error ends the stream,
                        // so onFinish is not called in this case.
                        super.onError(e);
                        if(listener != null){
                            listener.onError(e);
                        }
                    }
                });
    }

    /**
     * The picker always opens on today's date, not on the date currently shown.
     */
    private void showDatePicker(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        final DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar holds the current time of day; only year, month and day are
                // replaced, and the format shows only those.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
        VdsAgent.showDialog(picker);
    }

    private void updateDateText(Date date){
        tvDate.setText(dateFormat.format(date));
    }


    /**
    * @description:  设置回调
    */
    public void setListener(OnReceivedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback order for one request: onStart, then onResult for the response followed by
     * onFinish, or onError instead of onFinish if the request fails.
     */
    public interface OnReceivedListener{
        void onStart();
        void onResult(NetResult<Object> netResult);
        void onFinish();
        void onError(Throwable e);
    }
}
