package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled block of lines of a text report.
 */
public class ReportSection {
    private final String title;
    private final List<String> lines = new ArrayList<String>();

    public ReportSection(String title) {
        this.title = title;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public void addBlankLine() {
        lines.add("");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(title).append('\n');
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
