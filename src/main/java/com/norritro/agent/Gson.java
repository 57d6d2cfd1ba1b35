package com.norritro.agent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Looks up codecs: the first provider, in the order given, that handles a type supplies its codec.
 */
public final class Gson {
  private final List<ObjectProvider> providers;

  public Gson(ObjectProvider... providers) {
    this.providers = new ArrayList<ObjectProvider>(Arrays.asList(providers));
  }

  public <T> Codec<T> getAdapter(TypeReference<T> type) {
    for (ObjectProvider provider : providers) {
      Codec<T> codec = provider.resolve(this, type);
      if (codec != null) {
        return codec;
      }
    }
    throw new IllegalArgumentException("No codec for " + type.getType());
  }
}
