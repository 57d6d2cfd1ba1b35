/*
 * Static entry points for building event pipelines over StackApi. Each method only hands its
 * arguments to one operator class (SynchronizedQueue, RateLimitOperators, WindowOperators,
 * PredicateOperators, CastOperators, TransformOperators or ObservableFactory) and returns the
 * result, so operators chain by feeding one call's result into the next.
 */
package com.norritro.agent;

import org.apache.commons.collections.Transformer;

public class ObservableOps {
   /**
    * Created once when the class loads, by wrapping a new ObjectStack built with argument 1
    * through ObservableFactory.
    */
   public static final StackApi SINGLE_SOURCE = ObservableFactory.wrap(new ObjectStack(1));

   public static StackApi publish(StackApi events) {
      // Goes through SynchronizedQueue.synchronizedQueue rather than ObservableFactory, unlike
      // wrapSource.
      return SynchronizedQueue.synchronizedQueue(events);
   }

   public static StackApi sample(StackApi events) {
      return RateLimitOperators.sample(events);
   }

   public static StackApi throttle(StackApi events, long millis) {
      return RateLimitOperators.throttle(events, millis);
   }

   public static StackApi take(StackApi events, int number) {
      return WindowOperators.take(events, number);
   }

   public static StackApi window(StackApi events, int duration, long gap) {
      return WindowOperators.window(events, duration, gap);
   }

   public static StackApi wrapSource(StackApi source) {
      return ObservableFactory.wrap(source);
   }

   public static StackApi map(StackApi events, ObjectPredicate mapper) {
      return PredicateOperators.apply(events, mapper);
   }

   public static StackApi cast(StackApi events, Class type) {
      return CastOperators.cast(events, type);
   }

   public static StackApi filter(StackApi events, Transformer testPredicate) {
      return TransformOperators.filter(events, testPredicate);
   }
}
