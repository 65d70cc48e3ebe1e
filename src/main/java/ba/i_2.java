package ba;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import n9.k_2;

/**
 * Every method forwards its arguments unchanged to the matching j_2 method and returns that
 * result, passing both reflective exceptions through to the caller.
 */
public final class i_2 {

    public static final <T> b_2<T> a(ia.c_2 module, n9.c_2<T> target, List<? extends b_2<Object>> arguments) throws IllegalAccessException, InvocationTargetException {
        return j_2.c(module, target, arguments);
    }

    public static final b_2<Object> b(ia.c_2 module, k_2 type) throws IllegalAccessException, InvocationTargetException {
        return j_2.d(module, type);
    }

    public static final b_2<Object> c(ia.c_2 module, k_2 type) throws IllegalAccessException, InvocationTargetException {
        return j_2.f(module, type);
    }

    public static final <T> b_2<T> d(n9.c_2<T> target) throws IllegalAccessException, InvocationTargetException {
        return j_2.g(target);
    }
}
