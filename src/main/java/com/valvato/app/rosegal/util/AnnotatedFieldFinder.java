/*
 * Reads, through reflection, the value of the first field that carries a given annotation on an
 * object. It searches the object's own class first and then its direct superclass, and a lazily
 * created shared instance serves callers.
 */
package com.valvato.app.rosegal.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class AnnotatedFieldFinder<T> {

    private static volatile AnnotatedFieldFinder instance;

    public static AnnotatedFieldFinder getInstance() {
        if (instance == null) {
            synchronized (AnnotatedFieldFinder.class) {
                if (instance == null) {
                    instance = new AnnotatedFieldFinder();
                }
            }
        }
        return instance;
    }

    /**
     * 查询某实例对象中指定注解的属性的值
     *
     * @param target          实例对象
     * @param annotatedFields 需要查询的注解
     * @return 指定注解属性的值
     */
    public Object getAnnotatedFieldValue(T target, Class annotatedFields) {
        // Stays null when no field matches, or when reading the field throws
        // IllegalAccessException.
        Object wrapperValue = null;
        ArrayList<Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(target.getClass().getDeclaredFields()));
        // Only one superclass level is searched, so fields declared higher up are never found.
        // Fields of the object's own class come first in the list, so they win over a superclass
        // match.
        fields.addAll(Arrays.asList(target.getClass().getSuperclass().getDeclaredFields()));
        try {
            for (Field field : fields) {
                if (field.isAnnotationPresent(annotatedFields)) {
                    field.setAccessible(true);
                    wrapperValue = field.get(target);
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return wrapperValue;
    }

}
