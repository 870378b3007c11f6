// Stand-in for litesuits orm (com.litesuits.orm, not served by any registry):
// a column whose value identifies its row (a new row with the same value replaces the old one).
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Unique {
}
