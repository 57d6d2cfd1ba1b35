package com.norritro.agent;

/** Marks an API that serves its results through a fragment. */
public interface FragmentApi {
}
