/*
 * Receives a list of config bindings together with a list of rule source strings.
 */
package com.norritro.agent;

import java.util.List;

interface ReportSink {
  void report(List<ConfigParser.Binding> bindings, List<String> ruleSources);
}
