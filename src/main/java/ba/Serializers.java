/*
 * Thin static bridge from Java to kotlinx.serialization's serializer look-ups. Each overload
 * forwards to the matching SerializersKt function and returns its result unchanged, so what
 * happens on a missing serializer is the library's behaviour. The two KType overloads differ only
 * in failure: serializer throws when nothing is found, while serializerOrNull returns null.
 */
package ba;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

/**
 * Every method forwards its arguments to the matching kotlinx.serialization look-up and returns
 * that result, passing both reflective exceptions through to the caller.
 */
public final class Serializers {

    public static final <T> KSerializer<T> serializer(SerializersModule module, KClass<T> target, List<? extends KSerializer<Object>> arguments) throws IllegalAccessException, InvocationTargetException {
        // The final false asks for the non-nullable serializer. The cast to KSerializer<T> is
        // unchecked, so a wrong target type only shows up when the serializer is used.
        return (KSerializer<T>) SerializersKt.serializer(module, target, arguments, false);
    }

    public static final KSerializer<Object> serializer(SerializersModule module, KType type) throws IllegalAccessException, InvocationTargetException {
        return SerializersKt.serializer(module, type);
    }

    public static final KSerializer<Object> serializerOrNull(SerializersModule module, KType type) throws IllegalAccessException, InvocationTargetException {
        return SerializersKt.serializerOrNull(module, type);
    }

    public static final <T> KSerializer<T> serializer(KClass<T> target) throws IllegalAccessException, InvocationTargetException {
        return SerializersKt.serializer(target);
    }
}
