/*
 * Maps an XML settings element onto a file certificate, its GUID, a cache timeout and an optional
 * per-platform file list, using Simple XML annotations on the fields. accept passes the object to
 * a BusSubscriber's acceptCommand, so the subscriber decides how to handle it. toString mixes the
 * field values with text fragments that decode rebuilds from DATA. The nested AndroidFiles does
 * the same with its own table.
 */
package com.norritro.agent;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class FileSettings extends Rule
{
  private static final byte[] DATA = { 21, 37, -68, 9, -12, 67, -2, 2, 5, -3, -17, 21, 4, -8, 10, 6, -1, -55, -12, 69, 9,
      -11, 15, 7, -9, 4, -11, 6, -1, -44, 42, -11, 2, 8, 1, -3, 10, 1, -55, 35, 3, -7, -34, 47, 7, -9, 4, -5, -44,
      44, -1, -8, 3, -2, -71, 59, 11, 3, 3, -7, -34, 34, 13, 2, -11, -3, 3, -6, -2, 19, -15, -40, -12, 70, 3, 3,
      -7, -34, 34, 13, 2, -45, 46, -12, -5, -39 };
  private static int seed = 169;

  @Element(name="cacheTimeout")
  private int cacheTimeout;

  @Element(name="fileCertGuid")
  private String certGuid;

  @Element(name="fileCertificate")
  private String certificate;

  /**
   * required=false lets the element be absent. The field then stays null, and
   * getEncryptionBlacklist returns null.
   */
  @Element(name="fileEncryptionBlacklist", required=false)
  private Platforms encryptionBlacklist;

  /**
   * Empty constructor for deserialization, which fills the annotated fields afterwards. Neither
   * constructor sets encryptionBlacklist.
   */
  public FileSettings()
  {
  }

  public FileSettings(String paramString1, String paramString2, int paramInt)
  {
    this.certificate = paramString1;
    this.certGuid = paramString2;
    this.cacheTimeout = paramInt;
  }

  @Override
  public boolean accept(BusSubscriber paramSubscriber)
  {
    // Double dispatch: the call resolves to the acceptCommand overload that best matches
    // FileSettings.
    return paramSubscriber.acceptCommand(this);
  }

  public int getCacheTimeout()
  {
    return this.cacheTimeout;
  }

  public String getCertGuid()
  {
    return this.certGuid;
  }

  public String getCertificate()
  {
    return this.certificate;
  }

  public Platforms getEncryptionBlacklist()
  {
    return this.encryptionBlacklist;
  }

  public void setCacheTimeout(int paramInt)
  {
    this.cacheTimeout = paramInt;
  }

  public void setCertGuid(String paramString)
  {
    this.certGuid = paramString;
  }

  public void setCertificate(String paramString)
  {
    this.certificate = paramString;
  }

  public void setEncryptionBlacklist(Platforms paramPlatforms)
  {
    this.encryptionBlacklist = paramPlatforms;
  }

  public String toString()
  {
    int i = DATA[34] - 1;
    byte b1 = DATA[16];
    // Every decode argument here is taken from DATA entries. Editing DATA therefore changes both
    // the fragment text and which bytes are read.
    return decode(DATA[61], i, i | 0x17) + this.certificate + decode(DATA[5], DATA[69], 49) + this.certGuid + decode(DATA[16], DATA[69], 49) + this.cacheTimeout + decode(DATA[62], -DATA[4], 49) + this.encryptionBlacklist + decode(b1, b1 & 0x21, DATA[34] - 1);
  }

  // Rebuilds a string from the running differences stored in DATA.
  private static String decode(int offset, int length, int start)
  {
    // The first byte is 93 minus start. Each later byte adds the next DATA entry, starting at
    // DATA[offset + 5], because index is incremented before use.
    int value = 93 - start;
    int pos = 0;
    // length must stay below 34. A count of 0 fails at out[0], and a negative count cannot be
    // allocated.
    int count = 34 - length;
    byte[] table = DATA;
    int index = offset + 4;
    byte[] out = new byte[count];
    if (table == null)
      value += count;
    while (true)
    {
      index++;
      out[pos++] = (byte)value;
      // new String(bytes, 0) uses high byte 0, so each byte becomes one char in 0–255; negative
      // bytes map to 128–255.
      if (pos == count)
        return new String(out, 0).intern();
      // Example: offset 2 and length 31 give three bytes: 93 - start, then plus DATA[7], then plus
      // DATA[8].
      value += table[index];
    }
  }

  @Root
  public static class Platforms
  {
    @Element(name="android")
    private Platforms.AndroidFiles android;

    @Element(name="ios", required=false)
    private Platforms.IosFiles ios;

    /**
     * Reads the android element's list directly. android is a required element, so parsed objects
     * have it, but a Platforms built without it throws NullPointerException here.
     */
    public List<String> getAndroidFiles()
    {
      return this.android.files;
    }

    /**
     * strict=false makes Simple ignore unknown child elements, so any ios content parses into this
     * empty class.
     */
    @Root(strict=false)
    public static class IosFiles
    {
    }

    public static class AndroidFiles
    {
      private static final byte[] DATA = { 26, -105, 50, 117, 49, -6, 18, 1, -2, -1, -64, 63, 15, 7, 7, -3, -36 };
      private static int seed = 195;

      /**
       * inline=true means the file entries sit directly inside the android element, with no
       * wrapping list element.
       */
      @ElementList(entry="file", inline=true)
      private List<String> files;

      public List<String> getFiles()
      {
        return this.files;
      }

      public void setFiles(List<String> paramList)
      {
        this.files = paramList;
      }

      public String toString()
      {
        return decode(DATA[7], DATA[7] - 1, DATA[7] - 1).intern() + this.files + decode(DATA[7] - 1, DATA[7] - 1, DATA[7]).intern();
      }

      // Rebuilds a string from the running differences stored in DATA.
      private static String decode(int length, int offset, int start)
      {
        // Each step adds the next DATA entry minus 4, starting at DATA[4 - 3 * offset], so offset
        // must be at most 1 to keep the index non-negative. count is 13 * length + 1 (length 2
        // gives 27 bytes), and the first byte is 28 * start + 65.
        int index = 4 - offset * 3;
        int count = length * 13 + 1;
        int value = start * 28 + 65;
        int pos = 0;
        byte[] table = DATA;
        byte[] out = new byte[count];
        if (table == null)
        {
          value = index + value - 4;
          index++;
        }
        while (true)
        {
          out[pos] = (byte)value;
          if (++pos == count)
            return new String(out, 0);
          value = value + table[index] - 4;
          index++;
        }
      }
    }
  }
}
