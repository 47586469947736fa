/*
 * Calls a TBMethod with arguments supplied as strings, parsing each one by its declared parameter
 * type. The types are fetched once and cached. Fetching them also makes the TBMethod create its
 * argument converter, so the parsed values then pass through that converter inside
 * TBMethod.invoke.
 */
package com.hihonor.hmf.orb.tbis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * Invokes a module method with arguments given as strings
 */
public class TBMethodInvoker {

  private final TBMethod method;
  private Type[] paramTypes;

  public TBMethodInvoker(TBMethod method) {
    this.method = method;
  }

  private Type[] resolveParameterTypes() {
    if (paramTypes == null) {
      paramTypes = method.getGenericParameterTypes();
    }

    return paramTypes;
  }

  private static Object convertArgument(Type type, String data) {
    // Compares by identity, so only exact primitive types take the fast paths; a boxed Integer
    // parameter goes to the codec. Example: int with "42" yields 42, while "4x" throws
    // NumberFormatException.
    if (type == String.class) {
      return data;
    } else if (type == int.class) {
      return Integer.valueOf(data);
    } else if (type == long.class) {
      return Long.valueOf(data);
    } else if (type == double.class) {
      return Double.valueOf(data);
    } else if (type == float.class) {
      return Float.valueOf(data);
    } else if (type == boolean.class) {
      // Boolean.valueOf gives true only for "true" ignoring case; any other text, including null,
      // gives false.
      return Boolean.valueOf(data);
    } else {
      return TextCodecFactory.create().toObject(data, type);
    }
  }

  // module invoke delegate
  public Object invoke(Object impl, String... args)
      throws InvocationTargetException, IllegalAccessException {
    Type[] types = resolveParameterTypes();
    // More strings than parameters throws ArrayIndexOutOfBoundsException in this loop.
    Object[] castArgs = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      castArgs[i] = convertArgument(types[i], args[i]);
    }

    return method.invoke(impl, castArgs);
  }
}
