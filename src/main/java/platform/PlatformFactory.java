/*
 * Supplies a PaymentPlatform instance through its single create method.
 */
package platform;

public interface PlatformFactory {
    PaymentPlatform create();
}
