package com.norritro.agent;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes one Java type as JSON.
 */
public abstract class Codec<T> {

  public abstract T readValue(JsonReader in) throws IOException;

  public abstract void writeValue(JsonWriter out, T value) throws IOException;
}
