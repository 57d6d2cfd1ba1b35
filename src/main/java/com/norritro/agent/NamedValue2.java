/*
 * Holds a name and a value, each possibly null, plus a position index that starts at -1 and can
 * only be changed by code in the same package. Equality and hashing cover all three fields, so two
 * pairs with the same name and value but different indexes are unequal. toString joins the fields
 * between text fragments decoded from a byte table.
 */
package com.norritro.agent;

/**
* 命名值对象
*/
public class NamedValue2 {
    private String name;
    private String value;
    protected int index;
    private static final byte[] stringTable = {15, -2, 10, 16, -13, 82, -11, -3, 6, -14, 18, 0, -4, -14, -30, 24, 17, -12, -44, 46, -1, -81, 58, 20, -6, -5, -43, -13, 81, -14, 6, -8, -5, 17, -15, -16, 14, 12, 0, -11, 5, -2, -50};
    private static int offset = 250;
    /**
    * 创建命名值对象
    * @param name:参数名称
    * @param value:参数值
    */
    public NamedValue2(String name, String value) {
        this.name = name;
        this.value = value;
        // Every new pair has index -1 until same-package code calls setIndex.
        this.setIndex(-1);
    }

    /**
    * 获取参数名称
    */
    public String getName() {
        return this.name;
    }

    /**
    * 获取参数值
    */
    public String getValue() {
        return this.value;
    }

    /**
    * 获取索引
    */
    public int getIndex() {
        return this.index;
    }

    /**
     * Because index feeds hashCode and equals, changing it on a pair already stored in a
     * hash-based collection leaves that pair filed under its old hash.
     */
    void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Combines name, index and value with the usual 31 multiplier, null fields counting as 0,
        // over the same fields that equals compares.
        result = 31 * result + (this.name == null?0:this.name.hashCode());
        result = 31 * result + this.index;
        result = 31 * result + (this.value == null?0:this.value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            NamedValue2 other = (NamedValue2)obj;
            if(this.name == null) {
                if(other.name != null) {
                    return false;
                }
            } else if(!this.name.equals(other.name)) {
                return false;
            }

            if(this.index != other.index) {
                return false;
            } else {
                if(this.value == null) {
                    if(other.value != null) {
                        return false;
                    }
                } else if(!this.value.equals(other.value)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public String toString() {
        int start;
        // Each text fragment is decoded from stringTable and interned, so repeated calls share one
        // String instance per fragment.
        return (new StringBuilder(decodeString(start = -stringTable[31], start, -stringTable[7]).intern())).append(this.name).append(decodeString(stringTable[15] - 1, stringTable[0], stringTable[11]).intern()).append(this.value).append(decodeString(stringTable[11], stringTable[3], stringTable[11]).intern()).append(this.index).append(decodeString(stringTable[15] - 1, stringTable[11], stringTable[11] | 7).intern()).toString();
    }

    /**
     * Produces lastPos + 1 bytes: the first is seed * 7 + 44, and each later byte adds the next
     * stringTable entry plus one, reading from position 27 - start onward.
     */
    private static String decodeString(int start, int lastPos, int seed) {
            int pos = 0;
            byte[] table = stringTable;
            int tableIndex = 26 - start;
            int current = seed * 7 + 44;
            byte[] out = new byte[lastPos + 1];
            if(table == null) {
                current = current + lastPos + 1;
            }

            while(true) {
                ++tableIndex;
                out[pos] = (byte)current;
                if(pos == lastPos) {
                    return new String(out, 0);
                }

                ++pos;
                current = current + table[tableIndex] + 1;
            }
        }
}
