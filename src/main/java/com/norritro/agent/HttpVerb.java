package com.norritro.agent;

/**
 * The request methods that HttpClient2 makes requests with.
 */
public enum HttpVerb {
  GET,
  POST,
  PUT,
  DELETE
}
