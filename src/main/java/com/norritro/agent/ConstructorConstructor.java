package com.norritro.agent;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * Makes a Provider2 that builds new instances of a type, handed on to gson's constructor lookup.
 */
public final class ConstructorConstructor {
  private final com.google.gson.internal.ConstructorConstructor delegate =
      new com.google.gson.internal.ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap());

  public <T> Provider2<T> get(TypeReference<T> type) {
    final ObjectConstructor<T> constructor = delegate.get(type.token);
    return new Provider2<T>() {
      @Override
      public T get() {
        return constructor.construct();
      }
    };
  }
}
