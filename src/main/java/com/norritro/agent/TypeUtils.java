package com.norritro.agent;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Type helpers, handed on to gson's.
 */
final class TypeUtils {

  private TypeUtils() {
  }

  static Type getCollectionElementType(Type context, Class<?> contextRawType) {
    return $Gson$Types.getCollectionElementType(context, contextRawType);
  }
}
