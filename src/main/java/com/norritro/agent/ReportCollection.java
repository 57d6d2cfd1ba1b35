package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a text report, joined by blank lines.
 */
public class ReportCollection {
    private final List<ReportSection> sections = new ArrayList<ReportSection>();

    public void addSection(ReportSection section) {
        sections.add(section);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ReportSection section : sections) {
            builder.append(section).append('\n');
        }
        return builder.toString();
    }
}
