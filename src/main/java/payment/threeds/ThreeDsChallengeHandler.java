/*
 * Runs a 3-D Secure 2 challenge through the Adyen 3DS2 SDK for one payment and reports when it
 * starts and how it ends. startChallenge reports a requestThirdSdk action, fills
 * ChallengeParameters from AuthInfo and hands them to Transaction.doChallenge along with a
 * receiver. The receiver acts on the first SDK callback it gets. Where there is a status, it
 * passes it to PayApi.handleTransactionStatus, and it then calls sendResult, which reports a
 * responseThirdSdk action. The payment request's context must be an Activity, because it is cast
 * for the SDK.
 */
package payment.threeds;

import android.app.Activity;
import android.content.Context;

import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;
import com.adyen.threeds2.Transaction;
import com.adyen.threeds2.parameters.ChallengeParameters;
import com.valvato.hqpay.model.AuthInfo;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ToastUtils;

import payment.model.PaymentRequest;

import java.util.HashMap;

import payment.api.PayApi;

public class ThreeDsChallengeHandler {

    private AuthInfo authInfo;
    private PaymentRequest paymentRequest;
    private Context context;

    public ThreeDsChallengeHandler(PaymentRequest paymentRequest, AuthInfo authInfo) {
        this.authInfo = authInfo;
        this.paymentRequest = paymentRequest;
        this.context = paymentRequest.context;
    }

    /**
     * Reports the outcome with the same action keys as the start report. Status 1 follows
     * completion, cancellation or timeout. Status 2 follows an SDK protocol or runtime error, or
     * an exception while starting the challenge.
     */
    private void sendResult(int status) {
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("actionCode", "responseThirdSdk");
        hashMap.put("actionValue", "challenge");
        hashMap.put("channelCode", paymentRequest.channelCode);
        hashMap.put("parentOrderSn", paymentRequest.parentOrderSn);
        hashMap.put("responseStatus", status);
        PayNavigator.reportAction(paymentRequest.context, hashMap);
    }

    /**
     * 发起3DS2.0验证
     */
    public void startChallenge(final Transaction transaction) {
        // With no AuthInfo nothing happens: no report is sent and no challenge starts.
        if (authInfo != null) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("actionCode", "requestThirdSdk");
            hashMap.put("actionValue", "challenge");
            hashMap.put("channelCode", paymentRequest.channelCode);
            hashMap.put("parentOrderSn", paymentRequest.parentOrderSn);
            hashMap.put("responseStatus", 1);
            PayNavigator.reportAction(paymentRequest.context, hashMap);
            // Copies the 3DS server and ACS transaction IDs, the ACS reference number and the
            // signed content from AuthInfo into the parameters given to the SDK.
            ChallengeParameters challengeParameters = new ChallengeParameters();
            challengeParameters.set3DSServerTransactionID(authInfo.threeDSServerTransID);
            challengeParameters.setAcsTransactionID(authInfo.acsTransID);
            challengeParameters.setAcsRefNumber(authInfo.acsReferenceNumber);
            challengeParameters.setAcsSignedContent(authInfo.acsSignedContent);
            try {
                // The Activity cast sits inside the try, so a context that is not an Activity ends
                // in the catch below; 10 is passed as the SDK's timeout argument.
                transaction.doChallenge((Activity) paymentRequest.context, challengeParameters, new ChallengeStatusReceiver() {
                    // Set by whichever callback runs first; any later callback returns at once, so
                    // only one outcome is handled and reported.
                    private boolean handled = false;

                    @Override
                    public void completed(CompletionEvent completionEvent) {
                        if (handled) {
                            return;
                        }
                        handled = true;
                        /*认证完成，获取认证结果*/
                        final String transactionStatus = completionEvent.getTransactionStatus();
                        // The SDK's transaction status string goes to PayApi before the result is
                        // reported.
                        PayApi.handleTransactionStatus(context, transactionStatus);
                        sendResult(1);
                    }

                    @Override
                    public void cancelled() {
                        if (handled) {
                            return;
                        }
                        // A cancellation reports status 1 without passing any transaction status
                        // to PayApi.
                        handled = true;
                        /*认证被取消*/
                        sendResult(1);
                    }

                    @Override
                    public void timedout() {
                        if (handled) {
                            return;
                        }
                        // A timeout is handed to PayApi as transaction status "U" and then
                        // reported with status 1.
                        handled = true;
                        /*认证超时*/
                        PayApi.handleTransactionStatus(context, "U");
                        sendResult(1);
                    }

                    @Override
                    public void protocolError(ProtocolErrorEvent protocolErrorEvent) {
                        if (handled) {
                            return;
                        }
                        handled = true;
                        // Protocol and runtime errors show the same error toast and report status
                        // 2, with no PayApi status handling.
                        ToastUtils.show(context, false, ResourceUtils.getString(context, "3ds2sdk_error"));
                        sendResult(2);
                    }

                    @Override
                    public void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
                        if (handled) {
                            return;
                        }
                        handled = true;
                        ToastUtils.show(context, false, ResourceUtils.getString(context, "3ds2sdk_error"));
                        sendResult(2);
                    }
                }, 10);
            } catch (Exception e) {
                // A failure thrown while starting the challenge takes the same error path; the
                // receiver's handled flag plays no part here.
                ToastUtils.show(context, false, ResourceUtils.getString(context, "3ds2sdk_error"));
                sendResult(2);
                e.printStackTrace();
            }
        }
    }
}
