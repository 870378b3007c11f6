/*
 * Member-less field annotation retained at runtime, so tagged fields are discoverable
 * reflectively.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ListGoodsNumberTag {
}
