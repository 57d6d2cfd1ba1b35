/*
 * RequestBase fixed to the POST verb; everything else comes from RequestBase.
 */
package com.norritro.agent;

public class PostRequest extends RequestBase {

  public PostRequest(Kit context, String apiKey, String url, HttpClient2 client) {
    super(context, apiKey, url, client, HttpVerb.POST);
  }

}
