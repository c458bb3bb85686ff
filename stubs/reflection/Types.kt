// Stand-in for Guava's Types.disallowPrimitiveType (private in Guava's com.google.common.reflect.Types).
package reflection

import com.google.common.base.Preconditions
import java.lang.reflect.Type

object Types {
   @JvmStatic fun disallowPrimitiveType(types: Array<Type>, usedAs: String) {
      for (type in types) {
         if (type is Class<*>) Preconditions.checkArgument(!type.isPrimitive, "Primitive type '%s' used as %s", type, usedAs)
      }
   }
}
