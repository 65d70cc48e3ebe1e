/*
 * Checks the KType overload against an empty module: Java's String resolves to the built-in
 * serializer named kotlin.String.
 */
package ba;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

import org.junit.Test;

public class SerializersTest {

    @Test
    public void findsSerializerForKType() throws Exception {
        assertEquals("kotlin.String", Serializers.serializer(SerializersModuleBuildersKt.EmptySerializersModule(), Reflection.typeOf(String.class)).getDescriptor().getSerialName());
    }
}
