package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

/**
 * Creates a QueryBuilder from an incoming JsonValue.
 */
interface ValueTransformer {
  QueryBuilder create(JsonValue input);
}
