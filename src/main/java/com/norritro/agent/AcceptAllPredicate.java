/*
 * Implements ObjectPredicate as a serializable predicate that accepts every object, exposed
 * through one shared instance behind a private constructor.
 */
package com.norritro.agent;

import java.io.Serializable;

public final class AcceptAllPredicate
  implements ObjectPredicate, Serializable
{
  public static final ObjectPredicate INSTANCE = new AcceptAllPredicate();
  private static final long serialVersionUID = 3374767158756189740L;

  public static ObjectPredicate getInstance()
  {
    return INSTANCE;
  }

  private AcceptAllPredicate() {}

  @Override
  public boolean test(Object object) { return true; }
}
