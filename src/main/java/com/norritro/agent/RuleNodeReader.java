/*
 * Reads an XML DOM subtree into NamedEntry objects. The constructor finds two direct children of
 * the root by name and fails if either is missing. The two getters then turn the matching children
 * of each section into entries through parseRule, which reads an enabled flag, a name and any
 * nested name/value pairs. Every element and attribute name comes from decodeString, and only
 * direct children are examined at each level, never deeper descendants.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RuleNodeReader implements EntryProvider {
   private static final byte[] encodedStrings = new byte[]{39, -40, -8, -73, 15, -12, -16, 9, -11, 4, -3, -7, -16, 16, -14, 10, -20, -5, 0, -19, -18, 14, -20, 9, -11, 12, -18, 10, -7, 7, -3, -13, 2, -10, -74, 75, -16, 16, -14, 10, -20, -72, 69, 4, -3, -7, -78, 80, -17, -5, 14, -14, 3, -4, -24, 8, 6, -19, -7, 7, -3, -13, 2, -10, -74, 65, 15, -12, -80, 69, 4, -3, -7, -78, 80, -17, -5, 14, -14, 3, -4, -1, 14, -14, 10, -24, 16, -18, -4};
   private static int decodeSeed = 90;
   /**
    * All three nodes are set in the constructor, which throws if the other two stay null, so the
    * getters can use them without checks.
    */
   private Node rootNode = null;
   private Node ruleNode = null;
   private Node parametersNode = null;

   public RuleNodeReader(Node rootNode) throws AgentException10 {
      this.rootNode = rootNode;
      NodeList children = rootNode.getChildNodes();

      // When several children share a name, later ones overwrite earlier ones, so the last match
      // in document order is kept.
      for(int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         byte first = encodedStrings[52];
         byte second = encodedStrings[18];
         if (child.getNodeName().equals(decodeString(first, second, second | 0x4d))) {
            this.ruleNode = child;
         } else if (child.getNodeName().equals(decodeString(-encodedStrings[31], encodedStrings[52], encodedStrings[42]))) {
            this.parametersNode = child;
         }
      }

      // The first section is checked first, so when both are missing the exception reports only
      // that one.
      if (this.ruleNode == null) {
         throw new AgentException10(decodeString(encodedStrings[25], 21, 23));
      } else if (this.parametersNode == null) {
         throw new AgentException10(decodeString(encodedStrings[25], -encodedStrings[54], 53));
      }
   }

   @Override
   public List<NamedEntry> getPrimaryEntries() {
      // A new list is built on each call. Children with other names, including text nodes from
      // whitespace, are skipped.
      NodeList children = this.ruleNode.getChildNodes();
      List<NamedEntry> entries = new ArrayList();

      for(int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         if (child.getNodeName().equals(decodeString(encodedStrings[29], -encodedStrings[81], -encodedStrings[41]))) {
            entries.add(this.parseRule(child));
         }
      }

      return entries;
   }

   @Override
   public List<NamedEntry> getSecondaryEntries() {
      // Children are matched with the same name test as getPrimaryEntries, and each is handed to
      // the same parseRule.
      NodeList children = this.parametersNode.getChildNodes();
      List<NamedEntry> entries = new ArrayList();

      for(int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         if (child.getNodeName().equals(decodeString(encodedStrings[29], -encodedStrings[81], -encodedStrings[41]))) {
            entries.add(this.parseRule(child));
         }
      }

      return entries;
   }

   private NamedEntry parseRule(Node ruleNode) {
      NamedEntry entry = new NamedEntry();
      // enabled is true only when the attribute text equals the decoded string exactly. If either
      // attribute is absent, getNamedItem returns null and the chained getNodeValue throws
      // NullPointerException.
      entry.setEnabled(ruleNode.getAttributes().getNamedItem(decodeString(encodedStrings[18], encodedStrings[56], encodedStrings[18])).getNodeValue().equals(decodeString(-encodedStrings[19], -encodedStrings[81], decodeSeed & 0x1e0)));
      entry.setName(ruleNode.getAttributes().getNamedItem(decodeString(-encodedStrings[31], -encodedStrings[81], encodedStrings[35])).getNodeValue());
      NodeList children = ruleNode.getChildNodes();

      // Each matching child adds one name/value pair, taken from two of its attributes.
      for(int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         if (child.getNodeName().equals(decodeString(encodedStrings[4], encodedStrings[56], 61))) {
            String name = child.getAttributes().getNamedItem(decodeString(-encodedStrings[31], -encodedStrings[81], encodedStrings[35])).getNodeValue();
            NamedNodeMap attributes = child.getAttributes();
            byte valueKey = encodedStrings[32];
            // decodeString is called with 21 as its first argument and two arguments derived from
            // the same table byte, here index 32.
            entry.putAttribute(name, attributes.getNamedItem(decodeString(21, valueKey, valueKey | 0x19)).getNodeValue());
         }
      }

      return entry;
   }

   // Rebuilds a string from the delta-encoded byte table.
   private static String decodeString(int a, int b, int c) {
      byte[] buf = encodedStrings;
      // The first byte is a + 97, the length is b + 3 and reading starts at 81 - c. Each later
      // byte is the previous one plus the next table byte plus 3.
      int value = a + 97;
      int len = b + 3;
      int pos = 81 - c;
      int i = 0;
      byte[] out = new byte[len];
      if (buf == null) {
         pos++;
         value = len + value + 3;
      }

      while(true) {
         out[i] = (byte) value;
         if (++i == len) {
            // Unlike the other decoders, this one interns its own result, so the name comparisons
            // above work on interned strings.
            return (new String(out, 0)).intern();
         }

         byte delta = buf[pos];
         pos++;
         value = value + delta + 3;
      }
   }
}
