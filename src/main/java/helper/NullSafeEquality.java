package helper;

import com.valvato.hqpay.ui.HQPayEbxSvpgActivity;
import com.valvato.hqpay.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the checks of the EBANX form: a document type must be chosen and the document number is
 * digits only.
 */
public class NullSafeEquality {
    private final HQPayEbxSvpgActivity activity;

    public NullSafeEquality(HQPayEbxSvpgActivity activity) {
        this.activity = activity;
    }

    public void init() {
        activity.documentTypeInput.setLabelKey("soa_documenttype", true);
        activity.documentNumberInput.setLabelKey("soa_documentnumber", true);
        List<com.valvato.hqpay.model.NullSafeEquality> rules = new ArrayList<>();
        rules.add(new com.valvato.hqpay.model.NullSafeEquality("[0-9]+", "numberonly",
                ResourceUtils.getString(activity, "soa_cardnumnumonly")));
        activity.documentNumberInput.setExpressionList(rules);
    }
}
