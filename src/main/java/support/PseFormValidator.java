/*
 * Sets up and checks the fields of the activity's PSE form. bindInputs sets each field's label and
 * its regex rules and fills the contact fields from the order address. validateDocument and
 * validateForm each check one group of fields. Every failure is appended to the activity's
 * pendingJsonArray, so running both checks adds to the same array.
 */
package support;

import com.valvato.hqpay.model.NullSafeEquality;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.ui.HQPayPseActivity;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks of the PSE form. Each failed field shows its error and goes into the activity's
 * pendingJsonArray for the input-error report; every field is checked so all errors show at once.
 */
public class PseFormValidator {
    private final HQPayPseActivity activity;

    public PseFormValidator(HQPayPseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a list with one rule: the regex, a type tag and the error message looked up by its
     * resource name.
     */
    private List<NullSafeEquality> rule(String regex, String type, String messageName) {
        List<NullSafeEquality> rules = new ArrayList<>();
        rules.add(new NullSafeEquality(regex, type, ResourceUtils.getString(activity, messageName)));
        return rules;
    }

    /** Labels and checks of the fields; the names, e-mail and phone start from the order's address. */
    public void bindInputs() {
        activity.documentTypeInput.setLabelKey("soa_documenttype", true);
        activity.documentNumberInput.setLabelKey("soa_documentnumber", true);
        activity.documentNumberInput.setExpressionList(rule("[0-9]+", "numberonly", "soa_cardnumnumonly"));
        activity.issuingBankInput.setLabelKey("soa_issuingbank", true);
        activity.firstNameInput.setLabelKey("soa_firstname", true);
        activity.lastNameInput.setLabelKey("soa_lastname", true);
        activity.emailInput.setLabelKey("soa_email", true);
        activity.emailInput.setExpressionList(rule("[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "email", "soa_emailerror"));
        activity.phoneNumberInput.setLabelKey("soa_phone", true);
        activity.phoneNumberInput.setExpressionList(rule("[0-9]+", "numberonly", "soa_cardnumnumonly"));
        OrderInfoBean order = activity.orderInfo;
        // Prefill happens only when both the order and its address exist; otherwise these fields
        // keep whatever text they already had.
        if (order != null && order.orderAddressInfo != null) {
            activity.firstNameInput.setInputText(order.orderAddressInfo.firstName);
            activity.lastNameInput.setInputText(order.orderAddressInfo.lastName);
            activity.emailInput.setInputText(order.orderAddressInfo.email);
            activity.phoneNumberInput.setInputText(order.orderAddressInfo.telephone);
        }
    }

    /**
     * Checks every input without stopping at the first failure. Focus goes only to the first
     * failing field, because valid is still true at that point. Example: the bank passes but first
     * name and e-mail fail; first name gets focus, two entries are added, and the result is false.
     */
    private boolean check(HQPayInputView... inputs) {
        boolean valid = true;
        for (HQPayInputView input : inputs) {
            if (!input.validate()) {
                if (valid) input.requestFocus();
                activity.pendingJsonArray.put(input.getValidateObj());
                valid = false;
            }
        }
        return valid;
    }

    public boolean validateDocument() {
        return check(activity.documentTypeInput, activity.documentNumberInput);
    }

    public boolean validateForm() {
        return check(activity.issuingBankInput, activity.firstNameInput, activity.lastNameInput,
                activity.emailInput, activity.phoneNumberInput);
    }
}
