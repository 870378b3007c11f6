package app.events;

/**
 * Result of a login, for the new-user coupon check: isRegister and isSendNewUserCoupon are 1 for yes.
 */
public final class ClaimCouponsEvent {

    public final int isRegister;
    public final int isSendNewUserCoupon;
    public final String loginType;

    public ClaimCouponsEvent(int isRegister, int isSendNewUserCoupon, String loginType) {
        this.isRegister = isRegister;
        this.isSendNewUserCoupon = isSendNewUserCoupon;
        this.loginType = loginType;
    }
}
