package com.norritro.agent;

/**
 * Makes a codec for the types it handles and returns null for every other type.
 */
public interface ObjectProvider {

  <T> Codec<T> resolve(Gson context, TypeReference<T> typeRef);
}
