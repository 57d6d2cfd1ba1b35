package com.norritro.agent;

/**
 * What a ValueTransformer makes from a value.
 */
interface QueryBuilder {
}
