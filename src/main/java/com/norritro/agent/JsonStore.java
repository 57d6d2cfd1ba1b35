/*
 * One stored JSONObject: read it back, or write it together with a timestamp.
 */
package com.norritro.agent;

import org.json.JSONObject;

public interface JsonStore {

  JSONObject readJson();

  void writeJson(long timestamp, JSONObject json);

}
