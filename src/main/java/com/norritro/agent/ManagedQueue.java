/*
 * A ChainedProcessor that is also Initializable and exposes the BatchPredicate for its batches.
 */
package com.norritro.agent;

public interface ManagedQueue<T> extends Initializable, ChainedProcessor<T> {

  BatchPredicate getBatchPredicate();
}
