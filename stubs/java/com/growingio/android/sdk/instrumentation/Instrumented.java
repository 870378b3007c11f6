// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: marks code that its build plugin instrumented.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
