// Stand-in for the messui screen-framework library (not served): resolves the builder classes a
// screen or builder names in its generic signature, so the framework can create them.
package com.missmess.messui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

final class Generics {

    private Generics() {
    }

    /** The class given for type parameter {@code index} of {@code base} somewhere above {@code start}. */
    static Class<?> argument(Class<?> start, Class<?> base, int index) {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Type t = start;
        while (t != null) {
            Class<?> raw;
            if (t instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) t;
                raw = (Class<?>) pt.getRawType();
                TypeVariable<?>[] params = raw.getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < params.length; i++) {
                    Type a = args[i];
                    vars.put(params[i], a instanceof TypeVariable ? vars.get(a) : a);
                }
            } else {
                raw = (Class<?>) t;
            }
            if (raw == base) {
                Type a = vars.get(base.getTypeParameters()[index]);
                if (a instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) a).getRawType();
                }
                return (Class<?>) a;
            }
            t = raw.getGenericSuperclass();
        }
        throw new IllegalStateException(start + " gives no type for " + base.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static <T> T create(Class<?> cls) {
        try {
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (T) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
