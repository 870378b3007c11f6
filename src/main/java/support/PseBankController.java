package support;

import com.valvato.hqpay.ui.HQPayPseActivity;

/**
 * The issuing-bank field of the PSE form: cleared of its error whenever the form starts over.
 */
public class PseBankController {
    private final HQPayPseActivity activity;

    public PseBankController(HQPayPseActivity activity) {
        this.activity = activity;
    }

    public void reset() {
        activity.issuingBankInput.setErrorMsg("");
    }
}
