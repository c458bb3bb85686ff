// Stand-in for Guava's Types.NativeTypeVariableEquals and Types.TypeVariableInvocationHandler, plus ViewModelProvider's VIEW_MODEL_KEY.
package com.google.common.reflect

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

class NativeTypeVariableEquals<X> {
   companion object {
      // True where the JDK's own type variables refuse to equal an artificial one (JDK 7u51 and later).
      @JvmField var NATIVE_TYPE_VARIABLE_ONLY = NativeTypeVariableEquals::class.java.typeParameters[0] !=
         TypeVariableInvocationHandler.proxy(TypedDelegate(NativeTypeVariableEquals::class.java, "X", arrayOf()))
   }
}

class TypeVariableInvocationHandler(val typeVariableImpl: TypedDelegate) : InvocationHandler {
   override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? = when (method.name) {
      "getName", "getTypeName", "toString" -> typeVariableImpl.secondary
      "getGenericDeclaration" -> typeVariableImpl.primary
      "getBounds" -> (typeVariableImpl.tertiary as List<*>).filterIsInstance<Type>().toTypedArray()
      "equals" -> typeVariableImpl.equals(args!![0])
      "hashCode" -> typeVariableImpl.hashCode()
      else -> throw UnsupportedOperationException(method.name)
   }

   companion object {
      @JvmStatic fun proxy(impl: TypedDelegate) = Proxy.newProxyInstance(TypeVariable::class.java.classLoader,
         arrayOf(TypeVariable::class.java), TypeVariableInvocationHandler(impl)) as TypeVariable<*>
   }
}

object ExtrasKeys {
   /**
    * Unlike AndroidX, where this key is a CreationExtras.Key for the model's key string, here it
    * is a plain object.
    */
   @JvmField val VIEW_MODEL_KEY = Any()
}
