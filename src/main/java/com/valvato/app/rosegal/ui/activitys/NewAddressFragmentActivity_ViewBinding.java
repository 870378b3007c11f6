/*
 * Looks up each view that NewAddressFragmentActivity uses in the inflated layout by its id and
 * stores it in the activity's field, after the base binding has done its own lookups. unbind()
 * clears those fields again. The constructor must run before unbind(), and unbind() may run only
 * once: the binding keeps the activity in target, and a second call finds it null and throws. Each
 * lookup is required, so a layout that lacks one of these ids, or holds a view of another type
 * under it, fails while the activity is being bound rather than later when the field is used.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rosegal.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.valvato.app.rosegal.view.AddressListItem;
import com.valvato.app.rosegal.view.CommonSinglePicker;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;

/**
 * Binds NewAddressFragmentActivity's views and listeners to the inflated layout, as ButterKnife's generated binding does.
 */
public class NewAddressFragmentActivity_ViewBinding extends RGBaseActivity_ViewBinding {
    /**
     * Held from construction until unbind(); null marks the binding as already cleared.
     */
    private NewAddressFragmentActivity target;

    /**
     * source is the root view that is searched. super(target, source) runs first, so the base
     * class's fields are bound before these.
     */
    public NewAddressFragmentActivity_ViewBinding(final NewAddressFragmentActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // The string argument only names the field in the exception thrown when R.id.svContainer
        // is missing from source or is not a ScrollView.
        target.svContainer = Utils.findRequiredViewAsType(source, R.id.svContainer, "field 'svContainer'", ScrollView.class);
        target.cvCityPredictions = Utils.findRequiredViewAsType(source, R.id.cvCityPredictions, "field 'cvCityPredictions'", CardView.class);
        target.rvCity = Utils.findRequiredViewAsType(source, R.id.rvCity, "field 'rvCity'", RecyclerView.class);
        // The twelve fields from itemFirstName to tilWhatsApp all share the AddressListItem type,
        // so the type check cannot catch two swapped ids; each id must match its own field.
        target.itemFirstName = Utils.findRequiredViewAsType(source, R.id.itemFirstName, "field 'itemFirstName'", AddressListItem.class);
        target.itemLastName = Utils.findRequiredViewAsType(source, R.id.itemLastName, "field 'itemLastName'", AddressListItem.class);
        target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", AddressListItem.class);
        target.tilAddressLine1 = Utils.findRequiredViewAsType(source, R.id.tilAddressLine1, "field 'tilAddressLine1'", AddressListItem.class);
        target.tilAddressLine2 = Utils.findRequiredViewAsType(source, R.id.tilAddressLine2, "field 'tilAddressLine2'", AddressListItem.class);
        target.tilCountry = Utils.findRequiredViewAsType(source, R.id.tilCountry, "field 'tilCountry'", AddressListItem.class);
        target.tilState = Utils.findRequiredViewAsType(source, R.id.tilState, "field 'tilState'", AddressListItem.class);
        target.tilCity = Utils.findRequiredViewAsType(source, R.id.tilCity, "field 'tilCity'", AddressListItem.class);
        target.tilIDCard = Utils.findRequiredViewAsType(source, R.id.tilIDCard, "field 'tilIDCard'", AddressListItem.class);
        target.tilZipCode = Utils.findRequiredViewAsType(source, R.id.tilZipCode, "field 'tilZipCode'", AddressListItem.class);
        target.tilPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tilPhoneNumber, "field 'tilPhoneNumber'", AddressListItem.class);
        target.tilWhatsApp = Utils.findRequiredViewAsType(source, R.id.tilWhatsApp, "field 'tilWhatsApp'", AddressListItem.class);
        // A constraint Group is looked up like any view, although it only drives the visibility of
        // the views it references.
        target.groupDef = Utils.findRequiredViewAsType(source, R.id.groupDef, "field 'groupDef'", Group.class);
        target.swDefault = Utils.findRequiredViewAsType(source, R.id.swDefault, "field 'swDefault'", Switch.class);
        target.tvSaveAddress = Utils.findRequiredViewAsType(source, R.id.tvSaveAddress, "field 'tvSaveAddress'", Button.class);
        // Fields from llCod to tvCodPhoneError form two parallel sets of views, the second set
        // suffixed 2. Renaming one id of a pair in the layout needs a matching change here and in
        // unbind().
        target.llCod = Utils.findRequiredViewAsType(source, R.id.llCod, "field 'llCod'", LinearLayout.class);
        target.llCodInfo = Utils.findRequiredViewAsType(source, R.id.llCodInfo, "field 'llCodInfo'", LinearLayout.class);
        target.llYun1 = Utils.findRequiredViewAsType(source, R.id.llYun1, "field 'llYun1'", LinearLayout.class);
        target.llYun2 = Utils.findRequiredViewAsType(source, R.id.llYun2, "field 'llYun2'", LinearLayout.class);
        target.tvCodQu = Utils.findRequiredViewAsType(source, R.id.tvCodQu, "field 'tvCodQu'", TextView.class);
        target.editCodNumber = Utils.findRequiredViewAsType(source, R.id.editCodNumber, "field 'editCodNumber'", EditText.class);
        target.ivCodTop = Utils.findRequiredViewAsType(source, R.id.ivCodTop, "field 'ivCodTop'", ImageView.class);
        target.tvCodYun = Utils.findRequiredViewAsType(source, R.id.tvCodYun, "field 'tvCodYun'", TextView.class);
        target.tvCodQu2 = Utils.findRequiredViewAsType(source, R.id.tvCodQu2, "field 'tvCodQu2'", TextView.class);
        target.editCodNumber2 = Utils.findRequiredViewAsType(source, R.id.editCodNumber2, "field 'editCodNumber2'", EditText.class);
        target.ivCodTop2 = Utils.findRequiredViewAsType(source, R.id.ivCodTop2, "field 'ivCodTop2'", ImageView.class);
        target.tvCodYun2 = Utils.findRequiredViewAsType(source, R.id.tvCodYun2, "field 'tvCodYun2'", TextView.class);
        target.ivQuestion = Utils.findRequiredViewAsType(source, R.id.ivQuestion, "field 'ivQuestion'", ImageView.class);
        target.tvCodPhoneError = Utils.findRequiredViewAsType(source, R.id.tvCodPhoneError, "field 'tvCodPhoneError'", TextView.class);
    }

    /**
     * Clears the same fields the constructor set, in the same order. Every field added to the
     * constructor needs a matching null line here.
     */
    @Override
    public void unbind() {
        NewAddressFragmentActivity target = this.target;
        // A repeated call throws instead of passing silently, because target was nulled by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its reference to the activity before touching the fields, so from here
        // on any further unbind() hits the check above.
        this.target = null;
        // Nulling each field stops the activity from holding views of a layout that is being torn
        // down.
        target.svContainer = null;
        target.cvCityPredictions = null;
        target.rvCity = null;
        target.itemFirstName = null;
        target.itemLastName = null;
        target.tilEmail = null;
        target.tilAddressLine1 = null;
        target.tilAddressLine2 = null;
        target.tilCountry = null;
        target.tilState = null;
        target.tilCity = null;
        target.tilIDCard = null;
        target.tilZipCode = null;
        target.tilPhoneNumber = null;
        target.tilWhatsApp = null;
        target.groupDef = null;
        target.swDefault = null;
        target.tvSaveAddress = null;
        target.llCod = null;
        target.llCodInfo = null;
        target.llYun1 = null;
        target.llYun2 = null;
        target.tvCodQu = null;
        target.editCodNumber = null;
        target.ivCodTop = null;
        target.tvCodYun = null;
        target.tvCodQu2 = null;
        target.editCodNumber2 = null;
        target.ivCodTop2 = null;
        target.tvCodYun2 = null;
        target.ivQuestion = null;
        target.tvCodPhoneError = null;
        // The base binding clears its own fields last. This is the reverse of construction, where
        // super ran first.
        super.unbind();
    }
}
