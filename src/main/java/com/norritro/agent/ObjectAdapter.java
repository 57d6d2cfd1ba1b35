package com.norritro.agent;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes a value with the codec of its runtime class when its declared type is Object or a type
 * variable; otherwise with the given codec.
 */
final class ObjectAdapter<T> extends Codec<T> {
  private final Gson context;
  private final Codec<T> delegate;
  private final Type type;

  ObjectAdapter(Gson context, Codec<T> delegate, Type type) {
    this.context = context;
    this.delegate = delegate;
    this.type = type;
  }

  @Override
  public T readValue(JsonReader in) throws IOException {
    return delegate.readValue(in);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void writeValue(JsonWriter out, T value) throws IOException {
    Codec<T> chosen = delegate;
    if (value != null && (type == Object.class || type instanceof TypeVariable)
        && value.getClass() != type) {
      chosen = (Codec<T>) context.getAdapter(TypeReference.fromType(value.getClass()));
    }
    chosen.writeValue(out, value);
  }
}
