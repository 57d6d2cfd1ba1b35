package com.norritro.agent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A generic type with its raw class.
 */
public class TypeReference<T> {
  final TypeToken<T> token;

  TypeReference(TypeToken<T> token) {
    this.token = token;
  }

  public static TypeReference<?> fromType(Type type) {
    return new TypeReference<Object>((TypeToken<Object>) TypeToken.get(type));
  }

  public static <T> TypeReference<T> fromClass(Class<T> type) {
    return new TypeReference<T>(TypeToken.get(type));
  }

  public Type getType() {
    return token.getType();
  }

  public Class<? super T> getRawType() {
    return token.getRawType();
  }
}
