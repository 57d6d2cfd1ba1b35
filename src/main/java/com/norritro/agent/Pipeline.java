/*
 * Accepts a JSON root value and exposes four report sinks plus two value stores.
 */
package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

interface Pipeline {
  void setRoot(JsonValue root);

  ReportSink getSnapshotSink();

  ValueStore getLookup();

  ValueStore getRegistry();

  ReportSink getUpdateSink();

  ReportSink getChangeSink();

  ReportSink getRemovalSink();
}
