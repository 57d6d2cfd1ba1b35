/*
 * Stores a JSON value and looks up a ValueTransformer by string key.
 */
package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

interface ValueStore {
  void store(JsonValue input);

  ValueTransformer lookup(String key);
}
