/*
 * Gives a new DateTypeAdapter only when the requested raw type is exactly Date, and returns null
 * for every other type, including subclasses.
 */
package com.norritro.agent;

import java.util.Date;

final class DateTypeAdapterFactory implements ObjectProvider {
   @Override
   public <T> Codec<T> resolve(Gson context, TypeReference<T> typeRef) {
      Codec<T> adapter = (Codec)(typeRef.getRawType() == Date.class ? new DateTypeAdapter() : null);
      return (Codec<T>) adapter;
   }
}
