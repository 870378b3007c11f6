/*
 * Runs the screen for adding or editing a shipping address, with region pickers, zip code lookup,
 * location autofill and a per-country phone block. onCreate registers the AddressViewModel
 * observers, takes the inner EditTexts out of their AddressListItem wrappers, attaches listeners
 * and then reads the intent extras. Those extras either prefill a stored address and resolve its
 * country, or fetch a default country and then try to autofill from the device location. Country,
 * province and city choices come back from SelectPlaceActivity through DataCache and pass through
 * applyCountry, applyProvince and applyCity. Each of these starts the next level's load, and the
 * isPickingRegion flag decides whether a loaded list opens a picker or only resolves a stored
 * name. Saving runs every AddressValidator check, posts through UserBusinessUtil.editAddress and
 * then routes by where the screen was opened from.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.account.AddressValidator;
import com.valvato.app.rosegal.adapters.CityPredictionsAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.Address1TipsBean;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.entitys.CityPredictionsBean;
import com.valvato.app.rosegal.entitys.LocationBean;
import com.valvato.app.rosegal.entitys.PlaceDetailsBean;
import com.valvato.app.rosegal.entitys.ZipCodeListBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.CommunityRequest;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.valvato.app.rosegal.view.AddressListItem;
import com.valvato.app.rosegal.view.CommonSinglePicker;
import com.rosegal.R;

import app.address.AddressViewModel;
import app.api.ServiceLocator;
import app.events.EventBusManager;
import app.network.ResponseCallback;
import app.network.crypto.AsyncLoadTask;

import http.HttpHeader;

import keyboard.KeyboardVisibilityHelper;
import keyboard.KeyboardVisibilityListener;

import app.support.CollectionUtils;
import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and focus listener for many fields, so onClick and onFocusChange
 * tell the views apart by the ids that findFieldViews assigns.
 */
public class NewAddressFragmentActivity extends RGBaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Scrolled by showCityPredictions so the prediction card below the city field stays on screen
     * above the keyboard.
     */
    @BindView(R.id.svContainer)
    ScrollView svContainer;

    /**
     * Holds the city predictions list; it is hidden when the city text becomes empty, when the
     * city field loses focus, when the keyboard closes or when a prediction is picked.
     */
    @BindView(R.id.cvCityPredictions)
    CardView cvCityPredictions;
    @BindView(R.id.rvCity)
    RecyclerView rvCity;

    @BindView(R.id.itemFirstName)
    AddressListItem itemFirstName;
    @BindView(R.id.itemLastName)
    AddressListItem itemLastName;
    @BindView(R.id.tilEmail)
    AddressListItem tilEmail;
    @BindView(R.id.tilAddressLine1)
    AddressListItem tilAddressLine1;
    @BindView(R.id.tilAddressLine2)
    AddressListItem tilAddressLine2;
    @BindView(R.id.tilCountry)
    AddressListItem tilCountry;
    @BindView(R.id.tilState)
    AddressListItem tilState;
    @BindView(R.id.tilCity)
    AddressListItem tilCity;
    @BindView(R.id.tilIDCard)
    AddressListItem tilIDCard;
    @BindView(R.id.tilZipCode)
    AddressListItem tilZipCode;
    @BindView(R.id.tilPhoneNumber)
    AddressListItem tilPhoneNumber;
    @BindView(R.id.tilWhatsApp)
    AddressListItem tilWhatsApp;

    @BindView(R.id.groupDef)
    Group groupDef;
    @BindView(R.id.swDefault)
    Switch swDefault;
    @BindView(R.id.tvSaveAddress)
    Button tvSaveAddress;

    @BindView(R.id.llCod)
    LinearLayout llCod;
    @BindView(R.id.llCodInfo)
    LinearLayout llCodInfo;
    @BindView(R.id.llYun1)
    LinearLayout llYun1;
    @BindView(R.id.llYun2)
    LinearLayout llYun2;
    @BindView(R.id.tvCodQu)
    TextView tvCodQu;
    @BindView(R.id.editCodNumber)
    EditText editCodNumber;
    @BindView(R.id.ivCodTop)
    ImageView ivCodTop;

    @BindView(R.id.tvCodYun)
    TextView tvCodYun;
    @BindView(R.id.tvCodQu2)
    TextView tvCodQu2;
    @BindView(R.id.editCodNumber2)
    EditText editCodNumber2;
    @BindView(R.id.ivCodTop2)
    ImageView ivCodTop2;
    @BindView(R.id.tvCodYun2)
    TextView tvCodYun2;

    @BindView(R.id.ivQuestion)
    ImageView ivQuestion;
    @BindView(R.id.tvCodPhoneError)
    TextView tvCodPhoneError;

    /**
     * These stay null until findFieldViews copies them out of the AddressListItem wrappers, so
     * bindListeners and readIntentExtras must run after it.
     */
    EditText firstNameEdit;
    EditText lastNameEdit;
    EditText emailEdit;
    EditText addressLine1Edit;
    EditText addressLine2Edit;
    EditText countryEdit;
    EditText stateEdit;
    EditText cityEdit;
    EditText idCardEdit;
    EditText zipEdit;
    EditText phoneEdit;
    EditText whatsAppEdit;

    /**
     * The names here are the ones the region lists are matched against: readIntentExtras,
     * fetchDefaultCountry and applyPlaceDetails set them before a load, and applyCountry,
     * applyProvince and applyCity overwrite them with what was resolved.
     */
    private String countryId, countryName, provinceName, cityName;

    private AddressViewModel addressViewModel;
    private PopupWindow codPopup;

    /**
     * True only when the "tag" extra equals "edit"; in that case the form is prefilled from the
     * extras and no default country is fetched.
     */
    private boolean isEditMode;
    /**
     * When non-empty (see hasOrderSn) the address belongs to an order: region clicks return early,
     * several fields are locked, the zip arrow is hidden and a successful save toasts and
     * finishes.
     */
    private String orderSn;
    private boolean isFromAccount;
    private boolean isFromOrderDetail;
    private String isNewUser;
    private AlertDialog idCardDialog;

    /**
     * Set just before a click-driven province or city load, so the LiveData observer opens the
     * picker instead of resolving the stored name; each observer resets it after every delivery.
     */
    private boolean isPickingRegion;
    private boolean autoCompleteEnabled;
    private LocationManager locationManager;
    /**
     * Created only once location permission is granted, which is why removeLocationUpdates checks
     * it for null.
     */
    private LocationListener locationListener;
    /**
     * 位置权限name
     */
    private final String[] locationPermissionNames = {"android:coarse_location", "android:fine_location", "android:read_phone_state"};

    /**
     * 自动填充地址定位所需的权限
     */
    private final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private String clientIp;
    /**
     * Sent as the "place" extra to SelectPlaceActivity; each open*Picker method sets it right
     * before openSelectPlace.
     */
    private String pickerType = "country";

    /**
     * The current choices at each level; onActivityResult resets all three before reading the
     * picker's cached results.
     */
    private AddressBean.CountryBean selectedCountry;
    private AddressBean.ProvinceBean selectedProvince;
    private AddressBean.CityBean selectedCity;

    private CityPredictionsAdapter cityAdapter;
    /**
     * True when the country's card number length is "0" or empty; the ID card field is then hidden
     * and the validator treats it as optional.
     */
    private boolean cardNumberOptional = true;

    //data
    private String phoneCode;
    /**
     * Comes from the chosen country as text, either one length or a comma-separated list; "0" or
     * empty turns off the second-number length check in validateCodNumber.
     */
    private String phoneLength;
    /**
     * Built by splitting the country's operator string on commas; both operator popups list these
     * entries in order.
     */
    private String[] codOperators;
    /**
     * True when the country's open_operator is "1"; the single phone field is then hidden and the
     * llCod block with two numbers and operators is used instead.
     */
    private boolean codEnabled;
    /**
     * The first operator goes with the main cod number and the second with editCodNumber2; both
     * are sent on save and reset to "" whenever the cod block is turned off.
     */
    private String codOperator, altCodOperator;
    /**
     * Stays 0 for a new address; in edit mode it is parsed from the "address_id" extra and sent
     * back with the save and in the update event.
     */
    private int addressId = 0;
    /**
     * While false, refreshZipCode returns without a lookup, so fillRegionFields can write country,
     * state and city without the three text watchers each firing a zip request.
     */
    private boolean fieldsReady = true;

    List<String> fieldKeys = Arrays.asList(new String[]{"country", "province", "city", "firstname", "lastname", "tel", "addressline1", "addressline2", "zipcode"});

    //arrow
    private boolean codTopArrowUp, codTop2ArrowUp;

    /**
     * The number sent on save; the ID card watcher updates it only from unmasked text, so a masked
     * number shown in edit mode keeps the value from the extras.
     */
    private String idCardNumber;
    /**
     * Per-field error messages parsed from the "errors" extra; applyServerErrors shows them again
     * after every applyCountry call.
     */
    private JSONObject serverErrors;
    /**
     * When true, leaving through the confirm dialog also opens the cart screen.
     */
    private boolean backToCart;
    /**
     * Stored by loadCountries before the request so onCountriesLoaded can branch: 1 comes from
     * fetchDefaultCountry and leads to the location permission request, 0 marks the fields ready
     * and refreshes the zip options.
     */
    private int countryPickerMode = 0;
    /**
     * Index of the last zip picked in CommonSinglePicker, passed back so the picker opens on that
     * entry.
     */
    private int selectedZipIndex = 0;
    /**
     * The zip code from the edit extras; it is shown whenever a lookup fails or a region field is
     * empty, and it wins over a single fetched code. onActivityResult clears it after a region
     * pick.
     */
    private String defaultZipCode;
    /**
     * Options from the last successful zip lookup; null or empty means openZipPicker does nothing
     * and no arrow is shown.
     */
    private String[] zipCodes = null;
    /**
     * Set by the first accepted location fix (and by onDestroy), after which
     * fetchAddressByLocation ignores every later fix from either provider.
     */
    private boolean locationHandled = false;
    private String addressLine1Tip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_address2;
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    protected int getTitleRes() {
        return R.string.address_selection;
    }

    /**
     * Must run after findFieldViews because it registers listeners on the extracted EditTexts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        tvCodYun.setOnClickListener(this);
        tvCodYun2.setOnClickListener(this);
        ivCodTop.setOnClickListener(this);
        ivCodTop2.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        addressLine1Edit.setOnClickListener(this);
        countryEdit.setOnClickListener(this);
        stateEdit.setOnClickListener(this);
        // Only warns when no country is set; returning false leaves the touch to the field's
        // normal click and focus handling.
        stateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String countryName = countryEdit.getText().toString();
                if (TextUtils.isEmpty(countryName)) {
                    ToastHelper.showShortResource(R.string.pls_select_a_country);
                }
                return false;
            }
        });
        cityEdit.setOnClickListener(this);
        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmptySequence(s)) {
                    hideCityPredictions();
                } else {
                    // Only text typed while the field has focus and the tag is null asks for
                    // predictions; a picked prediction sets the tag so writing its text doesn't
                    // query again.
                    if (cityEdit.hasFocus() && cityEdit.getTag() == null) {
                        fetchCityPredictions(s.toString());
                    }
                }
                // Every change to city, state or country text reruns the zip lookup, which then
                // applies its own fieldsReady and empty-field checks.
                refreshZipCode();
            }
        });
        stateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshZipCode();
            }
        });
        countryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedCountry != null) {
                    fetchAddressTips(selectedCountry.getRegion_code());
                }
                refreshZipCode();
            }
        });
        tvSaveAddress.setOnClickListener(this);
        tilState.setOnClickListener(this);

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text containing "*" is never kept as the entered value: the masked number shown
                // for an edited address keeps the stored one, and typing into it clears the field.
                if (!text.contains("*")) {
                    idCardNumber = text;
                } else if (idCardEdit.hasFocus()) {
                    idCardEdit.setText("");
                }
            }
        });
        firstNameEdit.setOnFocusChangeListener(this);
        lastNameEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        addressLine1Edit.setOnFocusChangeListener(this);
        cityEdit.setOnFocusChangeListener(this);
        idCardEdit.setOnFocusChangeListener(this);
        zipEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);

        //for idcard question icon
        idCardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is tested; down and move events fall through so the
                // field keeps normal touch behaviour.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // rightCard icon
                    int rightCard = tilIDCard.getRightIcon().getMeasuredWidth();
                    // x坐标大于card icon的值就认为点击了这个图标
                    if (event.getRawX() >= idCardEdit.getRight() - rightCard) {
                        // The dialog is built once and reused; both its buttons are routed to this
                        // activity's onClick, which just dismisses it.
                        if (idCardDialog == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressFragmentActivity.this);
                            builder.create();
                            View idCardView = LayoutInflater.from(NewAddressFragmentActivity.this).inflate(R.layout.dialog_idcard, null);
                            idCardView.findViewById(R.id.idcard_delete).setOnClickListener(NewAddressFragmentActivity.this);
                            idCardView.findViewById(R.id.idcard_ok).setOnClickListener(NewAddressFragmentActivity.this);
                            builder.setView(idCardView);

                            idCardDialog = builder.show();
                        } else {
                            idCardDialog.show();
                        }

                        // Consuming the event keeps the EditText from also handling this tap on
                        // the icon.
                        return true;
                    }
                }
                return false;
            }
        });

        // Closing the keyboard hides the predictions card, and showCityPredictions also refuses to
        // show results while the keyboard is hidden.
        KeyboardVisibilityHelper.setListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                LogUtil.logDebug("caolz", "keyboard onVisibilityChanged: " + isOpen);
                if (!isOpen && cvCityPredictions.getVisibility() == View.VISIBLE) {
                    hideCityPredictions();
                }
            }
        });
        FastClickUtil.attach(countryEdit);
        FastClickUtil.attach(stateEdit);

        // Both name watchers go through validateNameInput, which removes a newly typed invalid
        // last character and shows the field's error.
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateNameInput(s, itemFirstName, R.string.first_name_can_not_enter_invalid_char);
            }
        });
        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateNameInput(s, itemLastName, R.string.last_name_can_not_enter_invalid_char);
            }
        });

        // Touches whose raw X is past this value open the zip picker; for example, with a 1080 px
        // wide screen and DisplayUtil.dpToPx(64) returning 192, the threshold is 888.
        int zipClickThreshold = DeviceUtil.getScreenWidthFor(this) - DisplayUtil.dpToPx(64);
        zipEdit.setOnTouchListener((v, event) -> onZipFieldTouch(zipClickThreshold, v, event));
        // Sets the IME Next order that setImeNextFocus's switch defines; fields without this
        // listener keep the keyboard's default Next behaviour.
        setImeNextFocus(firstNameEdit);
        setImeNextFocus(lastNameEdit);
        setImeNextFocus(emailEdit);
        setImeNextFocus(addressLine2Edit);
        setImeNextFocus(stateEdit);
        setImeNextFocus(cityEdit);
        setImeNextFocus(idCardEdit);
        setImeNextFocus(zipEdit);
        setImeNextFocus(editCodNumber);
        setImeNextFocus(editCodNumber2);
    }

    /**
     * Only a finger-up past the threshold opens the picker and consumes the event; every other
     * touch returns false so the zip text can still be edited normally.
     */
    private boolean onZipFieldTouch(int zipClickThreshold, View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if ((int) event.getRawX() > zipClickThreshold) {
            openZipPicker();
            return true;
        }
        return false;
    }

    /**
     * Every fix from either provider goes to fetchAddressByLocation, which handles only the first
     * one and then removes the updates.
     */
    private void initLocationListener() {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fetchAddressByLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }


    /**
     * Must run before bindListeners and readIntentExtras, since both use these EditTexts and the
     * ids set here.
     */
    private void findFieldViews() {
        firstNameEdit = itemFirstName.getEditText();
        lastNameEdit = itemLastName.getEditText();
        emailEdit = tilEmail.getEditText();
        addressLine1Edit = tilAddressLine1.getEditText();
        addressLine2Edit = tilAddressLine2.getEditText();
        countryEdit = tilCountry.getEditText();
        stateEdit = tilState.getEditText();
        cityEdit = tilCity.getEditText();
        idCardEdit = tilIDCard.getEditText();
        zipEdit = tilZipCode.getEditText();
        phoneEdit = tilPhoneNumber.getEditText();
        whatsAppEdit = tilWhatsApp.getEditText();
        // The fields are told apart by these ids in onClick, onFocusChange and the IME handling.
        firstNameEdit.setId(R.id.firstname_edittext);
        lastNameEdit.setId(R.id.lastname_edittext);
        emailEdit.setId(R.id.email_edittext);
        addressLine1Edit.setId(R.id.address_line1_edittext);
        addressLine2Edit.setId(R.id.address_line2_edittext);
        countryEdit.setId(R.id.country_edittext);
        stateEdit.setId(R.id.state_province_region_edit);
        cityEdit.setId(R.id.city_edittext);
        idCardEdit.setId(R.id.idcard_edittext);
        zipEdit.setId(R.id.zip_code_edittext);
        phoneEdit.setId(R.id.phone_number_edittext);
    }

    /**
     * Only the first result is used, and the fields are filled only when its country code matches
     * the selected country's region code (case ignored); a result for another country leaves the
     * form unchanged.
     */
    private void applyLocationResult(LocationBean data) {
        if (data == null || CollectionUtils.isEmpty(data.data) || data.data.size() == 0) {
            return;
        }
        LocationBean.Data location = data.data.get(0);
        if (location == null) {
            return;
        }
        LocationBean.Data.AddressComponents address = location.addressComponents;
        if (address != null && selectedCountry != null && selectedCountry.getRegion_code().equalsIgnoreCase(address.countryCode)) {
            // fillRegionFields holds back zip lookups while writing the three names, and the
            // postcode from the result is then written straight into the zip field.
            fillRegionFields(address.country, address.state, address.city);
            zipEdit.setText(address.postcode);
        }
    }

    private boolean hasOrderSn() {
        return StringUtils.isNotEmpty(orderSn);
    }

    /**
     * Only the GPS provider's state is checked here, even though requestLastLocation also uses the
     * network provider.
     */
    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * An empty list returns at once and leaves fieldsReady as it was. Mode 0 sets it back to true
     * and refreshes the zip options; mode 1 only requests location permission.
     */
    private void onCountriesLoaded(List<AddressBean.CountryBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        applyCountries(list);
        if (countryPickerMode == 1) {
            requestLocationPermission();
        } else {
            fieldsReady = true;
            refreshZipCode();
        }
    }

    /**
     * The same province LiveData serves two uses: with isPickingRegion set, a non-empty list opens
     * the state picker; otherwise the list is used to resolve provinceName and to set up the state
     * field.
     */
    private void onProvincesLoaded(List<AddressBean.ProvinceBean> list) {
        if (isPickingRegion) {
            if (CollectionUtils.isNotEmpty(list)) {
                openStatePicker();
            }
        } else {
            applyProvinces(list);
            // A non-empty list makes the state field picker-only, with an arrow and no focus; an
            // empty list allows free typing unless the address is tied to an order.
            setStateFieldEnabled(CollectionUtils.isNotEmpty(list));
        }
        isPickingRegion = false;
    }

    /**
     * Works like onProvincesLoaded one level down: a click-driven load opens the city picker,
     * while any other load resolves cityName and sets up the city field.
     */
    private void onCitiesLoaded(List<AddressBean.CityBean> list) {
        if (isPickingRegion) {
            if (CollectionUtils.isNotEmpty(list)) {
                openCityPicker();
            }
        } else {
            applyCities(list);
            setCityFieldEnabled(CollectionUtils.isNotEmpty(list));
        }
        isPickingRegion = false;
    }

    /**
     * The positive button of the leave dialog saves instead of leaving.
     */
    private void onSaveConfirmed(CommonDialog dialog, View v) {
        dialog.dismiss();
        submitAddressSafely();
    }

    private void onLeaveConfirmed(CommonDialog dialog, View v) {
        dialog.dismiss();
        // super.goBack is used because this class overrides goBack to show the dialog; calling the
        // override would show the dialog again.
        super.goBack();
        if (backToCart) {
            CartActivity.start(this);
        }
    }

    /**
     * The index is kept so the next openZipPicker starts at it, and the cursor is put at the end
     * of the chosen code.
     */
    private void selectZipCode(int index, String selectedValue) {
        selectedZipIndex = index;
        zipEdit.setText(selectedValue);
        zipEdit.setSelection(selectedValue.length());
    }

    /**
     * Returns unless fine or coarse location is granted. For each provider, a cached fix is used
     * at once; otherwise it subscribes with 0 ms and 0 m limits. Both providers may deliver, but
     * locationHandled lets only the first fix start a request.
     */
    private void requestLastLocation() {
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gpsLocation != null) {
            fetchAddressByLocation(gpsLocation);
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        if (networkLocation != null) {
            fetchAddressByLocation(networkLocation);
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * Registered in onCreate before any load is started, so the first list delivered by the view
     * model already has an observer.
     */
    private void observeViewModel() {
        addressViewModel.getCountryList().observe(this, countries -> onCountriesLoaded(countries));

        addressViewModel.getProvinceList().observe(this, provinces -> onProvincesLoaded(provinces));

        addressViewModel.getCityList().observe(this, cities -> onCitiesLoaded(cities));
    }

    /**
     * When GPS is off it opens the system location settings with request code 1315, and
     * onActivityResult checks GPS again on return before asking for a location.
     */
    private void checkLocationSettings() {
        if (isGpsEnabled()) {
            requestLastLocation();
        } else {
            Intent locationSource = new Intent();
            locationSource.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(locationSource, 1315);
        }
    }

    private void openPlacePrediction() {
        String country = countryId == null ? "" : countryId;
        String line1 = addressLine1Edit.getText().toString();
        PlacePredictionActivity.start(this, country, line1, addressLine1Tip);
    }

    /**
     * 统一跳转选择地点
     */
    private void openSelectPlace(int requestCode) {
        // Sends the names currently shown; the picked beans come back through DataCache keys that
        // onActivityResult reads, not through the result intent.
        String country = countryEdit.getText().toString();
        String state = stateEdit.getText().toString();
        String city = cityEdit.getText().toString();
        Intent selectPlaceIntent = new Intent(this, SelectPlaceActivity.class);
        selectPlaceIntent.putExtra("place", pickerType);
        selectPlaceIntent.putExtra("country_name", country);
        selectPlaceIntent.putExtra("state_name", state);
        selectPlaceIntent.putExtra("city_name", city);
        startActivityForResult(selectPlaceIntent, requestCode);
    }

    /**
     * Resolves countryName in the list; a match loads provinces, which onProvincesLoaded resolves
     * against provinceName and which in turn loads cities. A null match is still applied, which
     * resets the phone block and hides the ID card field.
     */
    private void applyCountries(List<AddressBean.CountryBean> list) {
        selectedCountry = DataCache.getInstance().findCountry(list, countryName);
        if (selectedCountry != null) {
            addressViewModel.loadProvinces(selectedCountry.getRegion_id());
        }
        applyCountry(selectedCountry);
    }

    private void applyCities(List<AddressBean.CityBean> list) {
        selectedCity = DataCache.getInstance().findCity(list, cityName);
        applyCity(selectedCity);
    }

    /**
     * The same step one level down: a matched province starts the city load for the selected
     * country and that province.
     */
    private void applyProvinces(List<AddressBean.ProvinceBean> list) {
        selectedProvince = DataCache.getInstance().findProprovince(list, provinceName);
        if (selectedProvince != null) {
            addressViewModel.loadCities(selectedCountry.getRegion_id(), selectedProvince.getProvince_id());
        }
        applyProvince(selectedProvince);
    }

    /**
     * "Enabled" means a city list exists: the arrow shows and the field is not focusable, so text
     * only comes from the picker. Otherwise the field can be typed in unless the address is tied
     * to an order.
     */
    private void setCityFieldEnabled(boolean enabled) {
        if (enabled) {
            tilCity.setArrowVisible(true);
            setEditableState(cityEdit, false);
        } else {
            tilCity.setArrowVisible(false);
            setEditableState(cityEdit, !hasOrderSn());
        }
    }

    private void setStateFieldEnabled(boolean enabled) {
        if (enabled) {
            tilState.setArrowVisible(true);
            setEditableState(stateEdit, false);
        } else {
            tilState.setArrowVisible(false);
            setEditableState(stateEdit, !hasOrderSn());
        }
    }

    /**
     * Both focus flags are set so a field that is not editable can still be clicked to open a
     * picker but cannot take keyboard input.
     */
    private void setEditableState(EditText field, boolean editable) {
        field.setFocusableInTouchMode(editable);
        field.setFocusable(editable);
    }

    /**
     * Sets the handled flag before removing the listener, so fixes that are already queued, or
     * that arrive when no listener exists, are still ignored.
     */
    private void removeLocationUpdates() {
        locationHandled = true;
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * The mode must be stored before the load, because onCountriesLoaded reads it when the list
     * arrives.
     */
    private void loadCountries(int mode) {
        countryPickerMode = mode;
        addressViewModel.loadCountries();
    }

    /**
     * 获取address line1的提示
     *
     * @param countryCode 国家代码
     */
    private void fetchAddressTips(String countryCode) {
        // The request uses the m_action plus JSON m_param form. A non-empty addressline1 in the
        // response becomes the tip; an empty response or an error clears it, so a tip from the
        // previous country is never left showing.
        String action = "user.address.get_address_input_tips";
        OkRequestParams requestParams = new RequestParam();
        requestParams.put("m_action", action);
        JSONObject body = new JSONObject();
        try {
            body.put("country_code", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("m_param", body.toString());
        ServiceLocator.getMainService()
                   .getAddressInputTips(requestParams.createRequestBody())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new AsyncLoadTask<Address1TipsBean>() {
                       @Override
                       public void onNext(Address1TipsBean address1TipsBean) {
                           if (address1TipsBean == null || address1TipsBean.getData() == null || TextUtils.isEmpty(address1TipsBean.getData().getAddressline1())) {
                               addressLine1Tip = null;
                               tilAddressLine1.setTips(null);
                           } else {
                               addressLine1Tip = address1TipsBean.getData().getAddressline1();
                               tilAddressLine1.setTips(addressLine1Tip);
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           super.onError(e);
                           addressLine1Tip = null;
                           tilAddressLine1.setTips(null);
                       }
                   });
    }

    private void fetchCityPredictions(String input) {
        // Filters by the selected country's region code and the current provinceName, sending
        // empty strings when either is unset. A non-empty result shows the card, while an empty
        // result or an error hides it.
        CommunityRequest.getInstance().loadCityPredictions(input, selectedCountry == null ? "" : selectedCountry.getRegion_code(), this.provinceName == null ? "" : this.provinceName,
                new AsyncLoadTask<List<CityPredictionsBean.DataBean>>() {
                    @Override
                    public void onNext(List<CityPredictionsBean.DataBean> dataBeans) {
                        if (CollectionUtils.isNotEmpty(dataBeans)) {
                            showCityPredictions(dataBeans);
                        } else {
                            hideCityPredictions();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideCityPredictions();
                    }
                }
        );
    }

    /**
     * Used only for a new address. A returned country sets countryName and loads the country list
     * in mode 1, which then leads to the location permission request; a null result only closes
     * the loading dialog.
     */
    private void fetchDefaultCountry() {
        showProgressLoadingDialog();
        CommunityRequest.getInstance().loadDefaultCountry(new AsyncLoadTask<AddressBean.CountryBean>() {
            @Override
            public void onNext(AddressBean.CountryBean countryBean) {
                dismissLoadingDialog();
                if (countryBean != null) {
                    countryName = countryBean.getRegion_name();
                    loadCountries(1);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                dismissLoadingDialog();
            }
        });
    }


    private void fetchAddressByLocation(Location location) {
        // The handled flag is checked and set before the request, so a second fix arriving while
        // the first request is in flight starts no second lookup.
        if (location == null || locationHandled) {
            return;
        }
        removeLocationUpdates();
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        OkRequestParams params = new RequestParam();
        JSONObject data = new JSONObject();
        try {
            // Latitude and longitude go as decimal strings next to the client IP from the
            // permission callback, the current language code and the user id.
            data.put("user_ip", clientIp);
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            data.put("out_language", LocaleUtil.getLanguageCode());
            data.put("user_id", UserSessionHelper.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "user.address.auto_complete_by_lat_lng");
        params.put("m_param", data.toString());
        showProgressLoadingDialog();
        ServiceLocator.getMainService()
               .autoCompleteByLatLng(params.createRequestBody())
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new AsyncLoadTask<LocationBean>() {
                   @Override
                   public void onNext(LocationBean locationBean) {
                       // A result that arrives after the activity is destroyed is dropped so no
                       // views are touched; the loading dialog is closed in onError or onComplete,
                       // not here.
                       if (NewAddressFragmentActivity.this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                           return;
                       }
                       applyLocationResult(locationBean);
                   }

                   @Override
                   public void onError(Throwable t) {
                       super.onError(t);
                       dismissLoadingDialog();
                   }

                   @Override
                   public void onComplete() {
                       super.onComplete();
                       dismissLoadingDialog();
                   }
               });
    }

    /**
     * 刷新邮政编码的下拉选项
     */
    private void refreshZipCode() {
        // Options are cleared first so a stale list from the previous city is never offered, even
        // on the early returns. For example, with country and state set but city empty, the field
        // shows defaultZipCode, which is null for a new address and so leaves the zip field empty.
        zipCodes = null;
        if (!fieldsReady) {
            return;
        }
        if (TextUtils.isEmpty(countryEdit.getText().toString()) || TextUtils.isEmpty(stateEdit.getText().toString()) || TextUtils.isEmpty(cityEdit.getText().toString())) {
            setZipCodeText(defaultZipCode);
            return;
        }
        if (selectedCountry != null) {
            fetchZipCodes(selectedCountry.getRegion_code(), stateEdit.getText().toString(), cityEdit.getText().toString());
        } else {
            setZipCodeText(defaultZipCode);
        }
    }

    /**
     * 获取邮政编码
     *
     * @param countryName 国家代码
     * @param state       州名称
     * @param city        城市名称
     */
    private void fetchZipCodes(String countryName, String state, String city) {
        // The first argument receives the country's region code and is sent as country_code.
        String action = "user.address.get_zipcode_by_city";
        OkRequestParams requestParams = new RequestParam();
        requestParams.put("m_action", action);
        JSONObject body = new JSONObject();
        try {
            body.put("country_code", countryName);
            body.put("state", state);
            body.put("city_name", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("m_param", body.toString());
        ServiceLocator.getMainService()
                   .getZipcodeByCity(requestParams.createRequestBody())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new AsyncLoadTask<ZipCodeListBean>() {
                       @Override
                       public void onNext(ZipCodeListBean bean) {
                           // Success needs status 0 and a non-empty postcode list. With
                           // ["10001","10002"] and no defaultZipCode the field is left empty and
                           // the arrow shows; with ["10001"] the field gets "10001"; a non-null
                           // defaultZipCode is shown in either case.
                           if (bean == null || bean.getStatus() != 0 || bean.getData() == null || !CollectionUtils.isNotEmpty(bean.getData().getPostcode())) {
                               setZipCodeText(defaultZipCode);
                           } else {
                               zipCodes = new String[bean.getData()
                                                         .getPostcode()
                                                         .size()];
                               bean.getData()
                                   .getPostcode()
                                   .toArray(zipCodes);
                               String zipCode = zipCodes.length == 1 ? zipCodes[0] : "";
                               String formatText = defaultZipCode != null ? defaultZipCode : zipCode;
                               setZipCodeText(formatText);
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           super.onError(e);
                           setZipCodeText(defaultZipCode);
                       }
                   });
    }

    /**
     * Opens only when a province is selected; the request code here (3, like 1 and 2 for country
     * and state) is not checked in onActivityResult.
     */
    private void openCityPicker() {
        pickerType = "city";
        if (selectedProvince != null) {
            openSelectPlace(3);
        }
    }

    private void openCountryPicker() {
        pickerType = "country";
        openSelectPlace(1);
    }

    private void openStatePicker() {
        pickerType = "state";
        if (selectedCountry != null) {
            openSelectPlace(2);
        }
    }

    /**
     * The flag is set back to true at the end whatever its earlier value was, and no zip lookup is
     * started here; callers that want one call refreshZipCode.
     */
    private void fillRegionFields(String country, String state, String city) {
        fieldsReady = false;
        countryEdit.setText(country);
        stateEdit.setText(state);
        cityEdit.setText(city);
        fieldsReady = true;
    }

    /**
     * Each key is mapped to its field's error text and unknown keys are ignored. "tel" goes to the
     * cod error label when the cod block is active and to the phone field otherwise.
     */
    private void applyServerErrors() {
        if (serverErrors == null) {
            return;
        }
        Iterator<String> keys = serverErrors.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String error = serverErrors.optString(key);
            switch (key) {
                case "firstname":
                    AddressValidator.setErrorText(itemFirstName, error);
                    break;
                case "lastname":
                    AddressValidator.setErrorText(itemLastName, error);
                    break;
                case "addressline1":
                    AddressValidator.setErrorText(tilAddressLine1, error);
                    break;
                case "addressline2":
                    AddressValidator.setErrorText(tilAddressLine2, error);
                    break;
                case "country":
                    AddressValidator.setErrorText(tilCountry, error);
                    break;
                case "province":
                    AddressValidator.setErrorText(tilState, error);
                    break;
                case "city":
                    AddressValidator.setErrorText(tilCity, error);
                    break;
                case "zipcode":
                    AddressValidator.setErrorText(tilZipCode, error);
                    break;
                case "tel":
                    if (codEnabled) {
                        tvCodPhoneError.setVisibility(View.VISIBLE);
                        tvCodPhoneError.setText(error);
                    } else {
                        AddressValidator.setErrorText(tilPhoneNumber, error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only for an address tied to an order: email, country, state, city, WhatsApp and zip are
     * locked, while names, address lines and phone stay editable.
     */
    private void lockLocationFields() {
        if (hasOrderSn()) {
            tilEmail.setEditTextEditable(false);
            tilCountry.setEditTextEditable(false);
            tilState.setEditTextEditable(false);
            tilCity.setEditTextEditable(false);
            tilWhatsApp.setEditTextEditable(false);
            tilZipCode.setEditTextEditable(false);
        }
    }

    /**
     * Each new zip text clears the old error. The arrow shows only when options exist and the
     * address is not tied to an order; any exception from the views is only printed.
     */
    private void setZipCodeText(String newText) {
        try {
            zipEdit.setText(newText);
            tilZipCode.setError(null);
            tilZipCode.setArrowVisible(zipCodes != null && zipCodes.length > 0 && !hasOrderSn());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCityPredictions(List<CityPredictionsBean.DataBean> dataBeans) {
        // Results that come back late are dropped if the city text was cleared or the keyboard was
        // closed in the meantime.
        if (StringUtils.isEmptySequence(cityEdit.getText())) {
            return;
        }
        if (!KeyboardVisibilityHelper.isKeyboardVisible(this)) {
            return;
        }

        // The adapter and the spacing decoration are created once; later calls only replace the
        // data and the highlight keyword, so the decoration is not added again.
        if (cityAdapter == null) {
            rvCity.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    // Every item but the first gets a top gap of the x11 dimension.
                    if (pos != 0) {
                        outRect.top = (int) getResources().getDimension(R.dimen.x11);
                    } else {
                        outRect.top = 0;
                    }
                }
            });
            cityAdapter = new CityPredictionsAdapter(dataBeans);
            cityAdapter.setKeyword(cityEdit.getText().toString());
            cityAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    hideCityPredictions();
                    CityPredictionsBean.DataBean item = (CityPredictionsBean.DataBean) cityAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    // The tag makes the city watcher skip the prediction request while the chosen
                    // name is written; it is cleared straight after, and the zip refresh still
                    // runs.
                    cityEdit.setTag("ignoreTextChange");
                    cityEdit.setText(item.getCity());
                    cityEdit.setSelection(item.getCity()
                                              .length());
                    cityEdit.setTag(null);
                }
            });
            rvCity.setLayoutManager(new WrapLinearLayoutManager(this));
            rvCity.setAdapter(cityAdapter);
        } else {
            cityAdapter.setKeyword(cityEdit.getText().toString());
            cityAdapter.setNewData(dataBeans);
        }

        if (cvCityPredictions.getVisibility() != View.VISIBLE) {
            cvCityPredictions.setVisibility(View.VISIBLE);
        }

        // Posted so the card is measured after it becomes visible. For example, if the card bottom
        // is 1500 on screen and the visible frame ends at 1200, the scroll view moves up by 300.
        svContainer.post(new Runnable() {
            @Override
            public void run() {
                // 获取窗口的可视区域Rect
                Rect scrollViewRect = new Rect();
                svContainer.getWindowVisibleDisplayFrame(scrollViewRect);

                // 获取CardView的位置
                int[] location = new int[2];
                cvCityPredictions.getLocationOnScreen(location);
                int cardViewBottom = location[1] + cvCityPredictions.getHeight();

                // 如果CardView的底部超出可视区域底部，则向上滚动ScrollView
                if (cardViewBottom > scrollViewRect.bottom) {
                    int scrollY = cardViewBottom - scrollViewRect.bottom;
                    svContainer.smoothScrollBy(0, scrollY);
                }
            }
        });
    }

    private void hideCityPredictions() {
        cvCityPredictions.setVisibility(View.GONE);
    }

    /**
     * Also called from validateCodNumber when the two cod numbers are the same.
     */
    private void showIdCardHint() {
        CommonUtils.showPwdTips(this, ivQuestion, R.string.text_question);
    }

    /**
     * Despite the name, this only hides the soft keyboard for each listed field; onDestroy calls
     * it.
     */
    private void clearFieldErrors() {
        CommonUtils.hideKeyboard(mContext, firstNameEdit);
        CommonUtils.hideKeyboard(mContext, lastNameEdit);
        CommonUtils.hideKeyboard(mContext, addressLine1Edit);
        CommonUtils.hideKeyboard(mContext, addressLine2Edit);
        CommonUtils.hideKeyboard(mContext, countryEdit);
        CommonUtils.hideKeyboard(mContext, cityEdit);
        CommonUtils.hideKeyboard(mContext, zipEdit);
        CommonUtils.hideKeyboard(mContext, phoneEdit);
    }

    /**
     * Without extras nothing is set up: the title, the default switch and auto-complete keep their
     * initial values, and no country is fetched.
     */
    private void readIntentExtras() {
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        autoCompleteEnabled = GroupSettings.getValue("group_setting", "is_address_auto_complete", 0) == 0;
        isFromAccount = data.getBoolean("is_from_account");
        isEditMode = "edit".equals(data.getString("tag"));
        if (isEditMode) {
            // Holds back zip lookups while the extras are written; fillRegionFields sets the flag
            // to true again at its end.
            fieldsReady = false;
            setTitleRes(R.string.edit_address1);
            isFromOrderDetail = data.getBoolean("isFromOrderDetail");
            firstNameEdit.setText(data.getString("firstname"));
            lastNameEdit.setText(data.getString("lastname"));
            emailEdit.setText(data.getString("email"));
            addressLine1Edit.setText(data.getString("addressline1"));
            addressLine2Edit.setText(data.getString("addressline2"));
            provinceName = data.getString("province");
            cityName = data.getString("city");
            defaultZipCode = data.getString("zipcode");
            // The zip from the extras doubles as defaultZipCode, so later lookups keep showing it
            // unless a region pick clears it.
            zipEdit.setText(defaultZipCode);
            phoneEdit.setText(data.getString("tel"));
            editCodNumber.setText(data.getString("tel"));
            editCodNumber2.setText(data.getString("alt_tel"));
            whatsAppEdit.setText(data.getString("whats_app"));
            altCodOperator = data.getString("alt_operator");
            String addressIdString = data.getString("address_id", "0");
            addressId = Integer.valueOf(addressIdString);
            countryId = data.getString("country");
            countryName = data.getString("country_str");
            idCardNumber = data.getString("id_card", "");
            codOperator = data.getString("operator", "");
            // A non-empty order_sn switches on the order-bound rules (see hasOrderSn).
            orderSn = data.getString("order_sn");

            //set province and city
            fillRegionFields(countryName, provinceName, cityName);

            String serverErrorsString = data.getString("errors");
            if (!TextUtils.isEmpty(serverErrorsString)) {
                try {
                    serverErrors = new JSONObject(serverErrorsString);
                } catch (Exception ignore) {
                }
            }

            // A 10-character number is masked to six asterisks plus its last four characters, so
            // "1234567890" shows as "******7890"; other lengths are shown as they are. The watcher
            // ignores text containing "*", so idCardNumber keeps the full number.
            String idCardNumberTemp = idCardNumber;
            String idcardNumberNew = "";
            if (idCardNumberTemp.length() == 10) {
                idcardNumberNew = "******";
                idcardNumberNew += idCardNumberTemp.substring(6, idCardNumberTemp.length());
            } else {
                idcardNumberNew = idCardNumberTemp;
            }
            idCardEdit.setText(idcardNumberNew);
            // Resolves countryName, then the province and city, through the cascading loads in
            // mode 0, and lockLocationFields then locks fields if the address is tied to an order.
            loadCountries(0);
            lockLocationFields();
            LogUtil.logDebug("NewAddressFragment", "从已有地址中传递过来的参数,address_id:" + addressIdString + ",country:" + countryId + ",country_str:" + countryName);
        } else {
            setTitleRes(R.string.new_address);
            isNewUser = data.getString("isNewUser");
            backToCart = data.getBoolean("isBackToCart", false);
            emailEdit.setText(UserSessionHelper.getEmail2());
            // A new address starts from the server's default country and may then be filled from
            // the device location.
            fetchDefaultCountry();
        }

        // Opened from the account, the default switch is hidden (and on) when the address is
        // already the default, and otherwise shown off. From anywhere else it is hidden and forced
        // on, so the saved address becomes the default.
        boolean isDefault = data.getInt("is_default", 0) == 1;
        if (isFromAccount) {
            groupDef.setVisibility(isDefault ? View.GONE : View.VISIBLE);
            swDefault.setChecked(isDefault);
        } else {
            groupDef.setVisibility(View.GONE);
            swDefault.setChecked(true);
        }
        tilAddressLine1.setFocusable(!autoCompleteEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the location settings screen: the GPS check is repeated, and the other
        // branches are skipped because this result carries no picker data.
        if (requestCode == 1315) {
            if (isGpsEnabled()) {
                requestLastLocation();
            }
            return;
        }
        // A cancelled picker with no data leaves all current selections as they are.
        if (data == null) {
            return;
        }
        if (requestCode == 10000) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("google_place")) {
                PlaceDetailsBean.DataBean bean = bundle.getParcelable("google_place");
                applyPlaceDetails(bean);

            } else if (bundle.containsKey("input_place")) {
                addressLine1Edit.setText(bundle.getString("input_place"));
            }
            AddressValidator.validateAddressLine(tilAddressLine1, addressLine1Edit.getText().toString());
            return;
        }
        //处理选择国家、省份、城市返回的结果
        Object countrySelected = DataCache.getInstance().getCache("country_bean");
        Object provinceSelected = DataCache.getInstance().getCache("state_bean");
        Object citySelected = DataCache.getInstance().getCache("city_bean");

        // Any other result is a region pick. All three levels and the default zip are reset first,
        // so a level with no cached bean ends up cleared; each level is then applied in order, and
        // the apply methods clear lower fields when a value changes.
        selectedCountry = null;
        selectedProvince = null;
        selectedCity = null;
        defaultZipCode = null;

        if (countrySelected != null && countrySelected instanceof AddressBean.CountryBean) {
            selectedCountry = (AddressBean.CountryBean) countrySelected;
            addressViewModel.loadProvinces(selectedCountry.getRegion_id());
        }
        applyCountry(selectedCountry);
        AddressValidator.validateCountry(tilCountry, selectedCountry, countryEdit.getText().toString());

        if (provinceSelected != null && provinceSelected instanceof AddressBean.ProvinceBean) {
            selectedProvince = (AddressBean.ProvinceBean) provinceSelected;
            // Uses countryId, which applyCountry has just updated from the selected country.
            addressViewModel.loadCities(countryId, selectedProvince.getProvince_id());
        }
        applyProvince(selectedProvince);
        AddressValidator.validateState(tilState, selectedProvince, stateEdit.getText().toString());

        if (citySelected != null && citySelected instanceof AddressBean.CityBean) {
            selectedCity = (AddressBean.CityBean) citySelected;
        }
        applyCity(selectedCity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // This local is true when the address is tied to an order; the region cases then return
        // before any picker or load.
        boolean orderEmpty = hasOrderSn();
        switch (viewId) {
            case R.id.address_line1_edittext:
                if (autoCompleteEnabled) {
                    openPlacePrediction();
                }
                break;
            case R.id.country_edittext:
                if (orderEmpty) {
                    return;
                }
                openCountryPicker();
                break;
            case R.id.state_province_region_edit:
                if (orderEmpty) {
                    return;
                }
                if (TextUtils.isEmpty(countryEdit.getText()
                                                 .toString())) {
                    ToastHelper.showShortResource(R.string.pls_select_a_country);
                }
                // The toast appears for an empty country text, but the load still runs whenever
                // selectedCountry is set; with isPickingRegion true, a non-empty result opens the
                // state picker.
                if (selectedCountry != null) {
                    isPickingRegion = true;
                    addressViewModel.loadProvinces(selectedCountry.getRegion_id());
                }
                break;
            case R.id.city_edittext:
                if (orderEmpty) {
                    return;
                }
                if (selectedProvince != null) {
                    isPickingRegion = true;
                    addressViewModel.loadCities(selectedCountry.getRegion_id(), selectedProvince.getProvince_id());
                }
                break;
            // Builds one row per operator from codOperators. The first row shows the triangle and
            // uses the taller x98 height, the rest use x81, and the row that equals codOperator is
            // highlighted. Each row's tag holds its index for the click handler.
            case R.id.tvCodYun:
            case R.id.ivCodTop:
                ScrollView scrollView = new ScrollView(this);
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < codOperators.length; i++) {
                    View itemView = View.inflate(this, R.layout.view_all_item, null);
                    TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_layout);
                    ImageView imageView = itemView.findViewById(R.id.img_triangle);
                    if (i == 0) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    String oper = codOperators[i];
                    tv_name.setText(oper);
                    ImageView img_yuan = (ImageView) itemView.findViewById(R.id.img_yuan);
                    if (i == 0) {
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x310), getResources().getDimensionPixelOffset(R.dimen.x98)));
                    } else {
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x310), getResources().getDimensionPixelOffset(R.dimen.x81)));
                    }
                    if (codOperators[i].equals(codOperator)) {
                        img_yuan.setVisibility(View.VISIBLE);
                        tv_name.setTextColor(ContextCompat.getColor(this, R.color.color_brand));
                        ll_item.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f6f6));
                    } else {
                        img_yuan.setVisibility(View.INVISIBLE);
                        tv_name.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                        ll_item.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }
                    itemView.setTag(i);
                    itemView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            codOperator = codOperators[position];
                            tvCodYun.setText(codOperator);
                            dismissCodPopup();
                        }
                    });
                    ll.addView(itemView);
                }
                scrollView.addView(ll);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the
                // popup sizes to its rows.
                codPopup = new PopupWindow(scrollView, -2, -2, true);
                codPopup.setOutsideTouchable(true);
                codPopup.setFocusable(true);
                codPopup.setBackgroundDrawable(null);
                // The dismiss listener flips the arrow back; dismissCodPopup acts only while the
                // popup is showing, so calling it from here doesn't dismiss twice.
                codPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateCodArrow(1);
                        dismissCodPopup();
                    }
                });
                // Anchored under the row holding the operator label or arrow, and the arrow flips
                // once to show the open state.
                codPopup.showAsDropDown((View) v.getParent());
                updateCodArrow(1);
                break;
            // Same popup as above, but it shows and sets altCodOperator and its label.
            case R.id.tvCodYun2:
            case R.id.ivCodTop2:
                ScrollView scrollView2 = new ScrollView(this);
                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < codOperators.length; i++) {
                    View itemView = View.inflate(this, R.layout.view_all_item, null);
                    TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_layout);
                    ImageView imageView = itemView.findViewById(R.id.img_triangle);
                    if (i == 0) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    String oper = codOperators[i];
                    tv_name.setText(oper);
                    ImageView img_yuan = (ImageView) itemView.findViewById(R.id.img_yuan);
                    if (i == 0) {
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x310), getResources().getDimensionPixelOffset(R.dimen.x98)));
                    } else {
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x310), getResources().getDimensionPixelOffset(R.dimen.x81)));
                    }
                    if (codOperators[i].equals(altCodOperator)) {
                        img_yuan.setVisibility(View.VISIBLE);
                        tv_name.setTextColor(ContextCompat.getColor(this, R.color.color_brand));
                        ll_item.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f6f6));
                    } else {
                        img_yuan.setVisibility(View.INVISIBLE);
                        tv_name.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                        ll_item.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }
                    itemView.setTag(i);
                    itemView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            altCodOperator = codOperators[position];
                            tvCodYun2.setText(altCodOperator);
                            dismissCodPopup();
                        }
                    });
                    ll2.addView(itemView);
                }
                scrollView2.addView(ll2);
                codPopup = new PopupWindow(scrollView2, -2, -2, true);
                codPopup.setOutsideTouchable(true);
                codPopup.setFocusable(true);
                codPopup.setBackgroundDrawable(null);
                codPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateCodArrow(2);
                        dismissCodPopup();
                    }
                });
                codPopup.showAsDropDown((View) v.getParent());
                updateCodArrow(2);
                break;
            case R.id.tvSaveAddress:
                submitAddressSafely();
                break;
            case R.id.ivQuestion:
                showIdCardHint();
                break;
            // Both buttons of the ID card dialog only dismiss it; the dialog exists by then
            // because these ids are only wired up when it is built.
            case R.id.idcard_delete:
            case R.id.idcard_ok:
                idCardDialog.dismiss();
                break;
        }
    }

    /**
     * Starting from false, the first call shows the up arrow and sets the flag, and the next call
     * shows the down arrow.
     */
    private void updateCodArrow(int which) {
        if (which == 1) {
            ivCodTop.setImageResource(codTopArrowUp ? R.drawable.upg_ic_arrow_down : R.drawable.upg_ic_arrow_up);
            codTopArrowUp = !codTopArrowUp;
        } else {
            ivCodTop2.setImageResource(codTop2ArrowUp ? R.drawable.upg_ic_arrow_down : R.drawable.upg_ic_arrow_up);
            codTop2ArrowUp = !codTop2ArrowUp;
        }
    }

    /**
     * Does nothing until a zip lookup has returned options.
     */
    private void openZipPicker() {
        if (zipCodes == null || zipCodes.length == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("selected_index", selectedZipIndex);
        bundle.putString("Title", getString(R.string.zip_code_hint));
        CommonSinglePicker.newInstance(bundle, zipCodes, (index, selected) -> selectZipCode(index, selected)).show(getSupportFragmentManager(), "zipcode");
    }

    /**
     * The reference is cleared only when the popup was showing, and the next click builds a new
     * one.
     */
    private void dismissCodPopup() {
        if (codPopup != null && codPopup.isShowing()) {
            codPopup.dismiss();
            codPopup = null;
        }
    }

    /**
     * A null city only clears the selection and leaves the city text as it is.
     */
    private void applyCity(AddressBean.CityBean cityChoosed) {
        selectedCity = cityChoosed;
        if (cityChoosed != null) {
            cityName = cityChoosed.getCity();
            cityEdit.setText(cityName);
            AddressValidator.validateCity(tilCity, cityChoosed.getCity());
        }
    }

    /**
     * Order matters: observers come before any load, the field views before listeners, and
     * readIntentExtras last, because it writes into the fields and may start loads at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        addressViewModel = ViewModelProviders.of(this)
                                                  .get(AddressViewModel.class);
        observeViewModel();
        findFieldViews();
        bindListeners();
        readIntentExtras();
        AnalyticsTracker.getInstance()
                        .trackScreen(mContext, getResources().getString(R.string.screen_name_add_or_edit_address), null);
        TypefaceManager.getInstance()
                       .applyTypeface(tvSaveAddress, 1);
    }

    @Override
    protected void onDestroy() {
        // Removing location updates also sets locationHandled, so a fix or request result arriving
        // after destruction is ignored.
        super.onDestroy();
        clearFieldErrors();
        removeLocationUpdates();
    }

    /**
     * Reads every field trimmed and also overwrites countryName with the shown text. Without a
     * network it returns before any validation or request.
     */
    private void submitAddress() throws Exception {
        LogUtil.logDebug("NewAddressFragment", "\u6267\u884c\u65b0\u589e\u6216\u7f16\u8f91\u5730\u5740\u64cd\u4f5c.");
        String firstName = firstNameEdit.getText()
                                        .toString()
                                        .trim();
        String lastName = lastNameEdit.getText()
                                      .toString()
                                      .trim();
        String addressLine1 = addressLine1Edit.getText()
                                              .toString()
                                              .trim();
        String addressLine2 = addressLine2Edit.getText()
                                              .toString()
                                              .trim();
        countryName = countryEdit.getText()
                                 .toString()
                                 .trim();
        String stateName = stateEdit.getText()
                                    .toString()
                                    .trim();
        String cityName = cityEdit.getText()
                                  .toString()
                                  .trim();
        String zipCode = zipEdit.getText()
                                .toString()
                                .trim();
        String tel = phoneEdit.getText()
                              .toString()
                              .trim();
        // This local is the shown text, possibly masked, and is only validated; the request sends
        // the idCardNumber field, which keeps the full number.
        String idCardNumber = idCardEdit.getText()
                                        .toString()
                                        .trim();
        String whatsApp = whatsAppEdit.getText()
                                      .toString()
                                      .trim();
        String email = emailEdit.getText()
                                .toString()
                                .trim();
        int isDefault = swDefault.isChecked() ? 1 : 0;
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        String phone, altPhone;
        // With the cod block active the two cod numbers are sent; otherwise the single phone field
        // is sent and the second number is empty.
        if (codEnabled) {
            phone = editCodNumber.getText()
                                 .toString()
                                 .trim();
            altPhone = editCodNumber2.getText()
                                     .toString()
                                     .trim();
        } else {
            phone = tel;
            altPhone = "";
        }
        // The request is sent only when every check passes; validateForm has already shown the
        // errors and moved focus.
        boolean valid = validateForm(firstName, lastName, addressLine1, addressLine2, countryName, stateName, cityName, zipCode, phone, altPhone, email, idCardNumber);
        if (!valid) {
            return;
        }
        showProgressLoadingDialog();
        UserBusinessUtil.getInstance()
                        .editAddress(mContext, addressId, countryId, stateName, cityName, addressLine1, addressLine2, firstName, lastName, phone, altPhone, whatsApp, zipCode, codOperator, altCodOperator, this.idCardNumber, phoneCode, email, isDefault, orderSn, new ResponseCallback() {
                            @Override
                            public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String status = json.optString("status");
                                    String msg = json.optString("msg");
                                    // A status of "0" means success: for the order detail screen a
                                    // RESULT_OK intent carries the country and address id, an
                                    // order-bound address shows the message for 5 s and finishes,
                                    // and a new user is first sent to checkout with CLEAR_TOP.
                                    if ("0".equals(status)) {
                                        dismissLoadingDialog();
                                        if (isFromOrderDetail) {
                                            Intent intent = new Intent();
                                            intent.putExtra("country", countryId);
                                            intent.putExtra("choosed_new_addressid", String.valueOf(addressId));
                                            setResult(RESULT_OK, intent);
                                        }
                                        if (hasOrderSn()) {
                                            ToastHelper.showTextWithDuration(msg, 5000);
                                            finish();
                                            return;
                                        }
                                        if ("1".equals(isNewUser)) {
                                            Intent intent = new Intent(NewAddressFragmentActivity.this, CheckoutDetailActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                        // After leaving, an address-updated event with the address
                                        // id is posted, which is 0 for a new address.
                                        onBackPressed();
                                        EventBusManager.getInstance()
                                                       .postAddressUpdated(String.valueOf(addressId));
                                    } else {
                                        dismissLoadingDialog();
                                        ToastHelper.showShort(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.logDebug("NewAddressFragment", ">>>>>>>>>>>>>>Exception<<<<<<<<<<<<<<<<<<");
                                }
                            }

                            @Override
                            public void onError(int statusCode, HttpHeader[] headers, String result, Throwable throwable) {
                                dismissLoadingDialog();
                            }
                        });
    }

    /**
     * A different region id clears state, city and the province choice, since they belong to the
     * old country. Phone code, phone length and cod mode come from the country, and the ID card
     * field shows only when a card length is set.
     */
    private void applyCountry(AddressBean.CountryBean countryChoosed) {
        selectedCountry = countryChoosed;
        try {
            if (countryChoosed != null) {
                String tempCountryId = countryChoosed.getRegion_id();
                if (!tempCountryId.equals(countryId)) {
                    stateEdit.setText("");
                    cityEdit.setText("");
                    selectedProvince = null;
                }
                phoneCode = countryChoosed.getPhone_code();
                tvCodQu.setText(phoneCode);
                tvCodQu2.setText(phoneCode);
                phoneLength = countryChoosed.getPhone_length();
                LogUtil.logDebug("caolz", "softCountryData: codPhoneLength:" + phoneLength);
                codEnabled = TextUtils.equals("1", countryChoosed.getOpen_operator());

                String codOperStr = countryChoosed.getOperator();
                // For example "A,B" gives ["A","B"], while an empty string gives one empty entry,
                // so the blank check below hides both operator rows.
                String[] codOperatorsTemp = codOperStr.split(",");
                codOperators = codOperatorsTemp;
                if (codEnabled) {
                    tilPhoneNumber.setVisibility(View.GONE);
                    llCod.setVisibility(View.VISIBLE);
                    llCodInfo.setVisibility(View.VISIBLE);
                    if (codOperators == null || codOperators.length == 0 || StringUtils.isBlank(codOperators[0])) {
                        llYun1.setVisibility(View.GONE);
                        llYun2.setVisibility(View.GONE);
                        codOperator = altCodOperator = "";
                    } else {
                        llYun1.setVisibility(View.VISIBLE);
                        llYun2.setVisibility(View.VISIBLE);
                    }
                } else {
                    tilPhoneNumber.setVisibility(View.VISIBLE);
                    llCod.setVisibility(View.GONE);
                    llCodInfo.setVisibility(View.GONE);
                    tvCodYun2.setText("");
                    altCodOperator = codOperator = "";
                    whatsAppEdit.setText("");
                    // Without the cod block the state field is made free-text, unless a later
                    // province load turns it back into a picker.
                    setStateFieldEnabled(false);
                }
                cardNumberOptional = "0".equals(countryChoosed.getCard_number_length()) || TextUtils.isEmpty(countryChoosed.getCard_number_length());
                tilIDCard.setVisibility(cardNumberOptional ? View.GONE : View.VISIBLE);

                countryName = countryChoosed.getRegion_name();
                countryId = tempCountryId;
                countryEdit.setText(countryName);

                // With no operator chosen yet, both operators default to the first entry;
                // otherwise the stored choices are shown again.
                if (TextUtils.isEmpty(codOperator)) {
                    if (codOperators != null && codOperators.length > 0) {
                        altCodOperator = codOperator = codOperators[0];
                        tvCodYun.setText(codOperator);
                        tvCodYun2.setText(codOperator);
                    }
                } else {
                    tvCodYun.setText(codOperator);
                    tvCodYun2.setText(altCodOperator);
                }
            } else {
                // With no country both the cod block and the ID card field are hidden and every
                // phone value is cleared.
                codEnabled = false;
                phoneCode = "";
                tvCodQu.setText("");
                tvCodQu2.setText(phoneCode);
                tilPhoneNumber.setVisibility(View.VISIBLE);
                llCod.setVisibility(View.GONE);
                llCodInfo.setVisibility(View.GONE);
                tvCodYun2.setText("");
                altCodOperator = codOperator = "";
                whatsAppEdit.setText("");
                tilIDCard.setVisibility(View.GONE);
            }
            applyServerErrors();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImeNextFocus(EditText et) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    switch (et.getId()) {
                        case R.id.firstname_edittext:
                            lastNameEdit.requestFocus();
                            break;
                        case R.id.lastname_edittext:
                            emailEdit.requestFocus();
                            break;
                        case R.id.email_edittext:
                            addressLine2Edit.requestFocus();
                            break;
                        case R.id.address_line2_edittext:
                            zipEdit.requestFocus();
                            break;
                        case R.id.city_edittext:
                            if (tilIDCard.getVisibility() == View.VISIBLE) {
                                idCardEdit.requestFocus();
                            } else {
                                zipEdit.requestFocus();
                            }
                            break;
                        case R.id.state_province_region_edit:
                            cityEdit.requestFocus();
                            break;
                        case R.id.idcard_edittext:
                            zipEdit.requestFocus();
                            break;
                        case R.id.zip_code_edittext:
                            if (llCod.getVisibility() == View.VISIBLE) {
                                editCodNumber.requestFocus();
                            } else {
                                phoneEdit.requestFocus();
                            }
                            break;
                        case R.id.phone_number_edittext:
                            editCodNumber2.requestFocus();
                            break;
                        case R.id.editCodNumber2:
                            whatsAppEdit.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A province whose name differs from provinceName clears the city text; a null province turns
     * the city field into free text unless the address is tied to an order.
     */
    private void applyProvince(AddressBean.ProvinceBean provinceChoosed) {
        selectedProvince = provinceChoosed;
        if (provinceChoosed != null) {
            if (!TextUtils.equals(provinceChoosed.getProvince(), provinceName)) {
                cityEdit.setText("");
            }
            provinceName = provinceChoosed.getProvince();
            stateEdit.setText(provinceChoosed.getProvince());
        } else {
            setCityFieldEnabled(false);
        }
    }

    /**
     * Losing focus validates the field by its id, and the city case also hides the predictions.
     * Gaining focus on a city field that already has text asks for predictions again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String content = ((EditText) v).getText()
                                            .toString()
                                            .trim();
            switch (v.getId()) {
                case R.id.firstname_edittext:
                    AddressValidator.validateFirstName(itemFirstName, content);
                    break;
                case R.id.lastname_edittext:
                    AddressValidator.validateLastName(itemLastName, content);
                    break;
                case R.id.email_edittext:
                    AddressValidator.validateEmail(tilEmail, content);
                    break;
                case R.id.address_line1_edittext:
                    AddressValidator.validateAddressLine(tilAddressLine1, content);
                    break;
                case R.id.city_edittext:
                    AddressValidator.validateCity(tilCity, content);
                    hideCityPredictions();
                    break;
                case R.id.zip_code_edittext:
                    AddressValidator.validateZip(tilZipCode, content, selectedCountry);
                    break;
                case R.id.idcard_edittext:
                    AddressValidator.validateIdCard(tilIDCard, content, cardNumberOptional);
                    break;
                case R.id.phone_number_edittext:
                    AddressValidator.validatePhone(tilPhoneNumber, content, codEnabled, llCod, tvCodPhoneError, phoneLength);
                    break;
                case R.id.country_edittext:
                    AddressValidator.validateCountry(tilCountry, selectedCountry, countryName);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.city_edittext:
                    if (!StringUtils.isEmptySequence(cityEdit.getText())) {
                        fetchCityPredictions(cityEdit.getText()
                                                     .toString());
                    }
                    break;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on any view this listener is set on, so those views get no click or
        // focus from touch.
        return true;
    }

    /**
     * Checks only the last character, which is the one just typed. If hasInvalidChars flags it,
     * the character is deleted; that deletion calls this watcher again with the shorter text, and
     * then the outer call sets the error message, so the message stays shown.
     */
    private void validateNameInput(Editable s, AddressListItem layout, int resId) {
        if (s.length() > 0) {
            int endIndex = s.length() - 1;
            boolean invalid = AddressValidator.hasInvalidChars(String.valueOf(s.charAt(endIndex)));
            if (invalid) {
                s.delete(endIndex, endIndex + 1);
            }
            layout.setError(invalid ? getResources().getString(resId) : null);
        }
    }

    /**
     * Every check runs, so all field errors show at once. Each failing field requests focus in
     * turn, so focus ends on the last failing one of those that request it; country, state, city
     * and ID card set only their error text.
     */
    private boolean validateForm(String firstName, String lastName, String addressLine1, String addressLine2, String country, String state, String city, String zipCode, String tel, String altTel, String email, String idCardNumber) {
        boolean valid = true;
        if (!AddressValidator.validateFirstName(itemFirstName, firstName)) {
            valid = false;
            firstNameEdit.requestFocus();
        }
        if (!AddressValidator.validateLastName(itemLastName, lastName)) {
            valid = false;
            lastNameEdit.requestFocus();
        }
        if (!AddressValidator.validateEmail(tilEmail, email)) {
            valid = false;
            emailEdit.requestFocus();
        }
        if (!AddressValidator.validateAddressLine(tilAddressLine1, addressLine1)) {
            valid = false;
            addressLine1Edit.requestFocus();
        }
        if (!AddressValidator.validateCountry(tilCountry, selectedCountry, countryName)) {
            valid = false;
        }
        if (!AddressValidator.validateState(tilState, selectedProvince, state)) {
            valid = false;
        }
        if (!AddressValidator.validateCity(tilCity, city)) {
            valid = false;
        }
        if (!AddressValidator.validateIdCard(tilIDCard, idCardNumber, cardNumberOptional)) {
            valid = false;
        }
        if (!AddressValidator.validateZip(tilZipCode, zipCode, selectedCountry)) {
            valid = false;
            zipEdit.requestFocus();
        }
        if (!AddressValidator.validatePhone(tilPhoneNumber, tel, codEnabled, llCod, tvCodPhoneError, phoneLength)) {
            valid = false;
            if (codEnabled) {
                editCodNumber.requestFocus();
            } else {
                phoneEdit.requestFocus();
            }
        }
        // The second number comes first in this call and the main number second, matching
        // validateCodNumber's parameters.
        if (!validateCodNumber(altTel, tel)) {
            valid = false;
            editCodNumber2.requestFocus();
        }
        return valid;
    }

    /**
     * Only a grant starts autofill: it stores the client IP, creates the listener and checks the
     * location settings. A denial does nothing, and the form stays manual.
     */
    private void requestLocationPermission() {
        requestPermission(locationPermissions, new RGBaseActivity.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                clientIp = NetworkUtils.getIpAddress(NewAddressFragmentActivity.this);
                initLocationListener();
                checkLocationSettings();
            }

            @Override
            public void onPermissionDenied(@NonNull List<String> deniedPermissions) {
            }

            @Override
            public void onPermissionPermanentlyDenied(@NonNull List<String> permanentlyDeniedPermissions) {
            }
        });
    }


    /**
     * Any exception from submitAddress is printed and swallowed, so a failed save leaves the
     * screen open with no message.
     */
    private void submitAddressSafely() {
        try {
            submitAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the cod block active and a length set, a non-empty second number must match it. With
     * "9,10", for example, 10 digits pass and 8 digits show the toast. An empty second number
     * skips the length check.
     */
    private boolean validateCodNumber(String altPhone, String phone) {
        if (codEnabled && !"0".equals(phoneLength) && !TextUtils.isEmpty(phoneLength)) {
            int etCodNumber2Len = altPhone.length();
            if (etCodNumber2Len != 0) {
                if (phoneLength.contains(",")) {
                    // 多个可选长度，命中其一即通过
                    String[] strings = phoneLength.split(",");
                    for (String string : strings) {
                        if (etCodNumber2Len == NumberUtils.toInt(string)) {
                            return true;
                        }
                    }
                    ToastHelper.showShort(getString(R.string.cod_number, phoneLength));
                    return false;
                } else if (etCodNumber2Len != NumberUtils.toInt(phoneLength)) {
                    ToastHelper.showShort(getString(R.string.cod_number, phoneLength));
                    return false;
                }
            }
        }
        // When an operator is set and the two numbers are equal (both empty included), the second
        // number is cleared and the check fails; the hint is shown only when the numbers are
        // non-empty.
        if (!TextUtils.isEmpty(codOperator) && phone.equals(altPhone)) {
            if (!TextUtils.isEmpty(phone)) {
                showIdCardHint();
            }
            editCodNumber2.setText("");
            return false;
        }
        return true;
    }

    /**
     * A place in another region resets the stored names and reloads the countries in mode 0, which
     * resolves the new country, state and city. The fields are filled at once without zip lookups,
     * and the place's postcode is written straight into the zip field.
     */
    private void applyPlaceDetails(PlaceDetailsBean.DataBean data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.equals(countryId, data.getRegion_id())) {
            countryId = data.getRegion_id();
            countryName = data.getCountry();
            provinceName = data.getState();
            cityName = data.getCity();
            selectedCountry = null;
            loadCountries(0);
        }
        fillRegionFields(countryName, data.getState(), data.getCity());
        zipEdit.setText(data.getPostcode());
        addressLine1Edit.setText(data.getAddressline1() == null ? "" : data.getAddressline1().trim());
        addressLine2Edit.setText(data.getAddressline2());
    }

    /**
     * The back action asks first: the positive button saves and the negative one leaves, so the
     * form is not dropped without a choice.
     */
    @Override
    protected void goBack() {
        CommonDialog mCommonDialog = new CommonDialog();
        mCommonDialog.setMessage(R.string.giveup_save_address);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setPositiveButton(R.string.sure, v -> onSaveConfirmed(mCommonDialog, v));
        mCommonDialog.setNegativeButton(R.string.leave, v -> onLeaveConfirmed(mCommonDialog, v));
        mCommonDialog.show(getSupportFragmentManager(), "leave");
    }
}
