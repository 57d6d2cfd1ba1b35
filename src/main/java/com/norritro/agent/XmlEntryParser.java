package com.norritro.agent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The policy server's reply: {@code <policies><policy label="..">descriptor</policy>...</policies>}.
 */
public class XmlEntryParser {
    private final List<DescriptorEntry> entries = new ArrayList<>();

    public XmlEntryParser(String xml) throws AgentException10 {
        try {
            NodeList policies = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("policy");
            for (int i = 0; i < policies.getLength(); i++) {
                Element policy = (Element) policies.item(i);
                entries.add(DescriptorEntry.parse(policy.getTextContent().trim(), policy.getAttribute("label")));
            }
        } catch (AgentException10 e) {
            throw e;
        } catch (Exception e) {
            throw new AgentException10(e);
        }
    }

    public List<DescriptorEntry> getEntries() {
        return entries;
    }
}
