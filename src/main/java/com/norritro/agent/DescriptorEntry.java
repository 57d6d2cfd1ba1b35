/*
 * Holds one queue item built from a descriptor string. parse hands the string to Constants.parse
 * and copies the handle name and value, the timestamp and the status out of the result. It also
 * keeps the original string and an alias, which toString and getLabel return.
 */
package com.norritro.agent;

public class DescriptorEntry implements UrlQueue.QueueItem
{
   private NamedValue2 mHandle = null;
   private long mTimestamp = 0;
   private int mCode = 0;
   private String mSource = null;
   private String mAlias = null;
   
   public DescriptorEntry()
   {
   }
   
   @Override
   public NamedValue2 getTarget()
   {
      return this.mHandle;
   }
   
   @Override
   public long getTimestamp()
   {
      return this.mTimestamp;
   }
   
   @Override
   public int getStatus()
   {
      return this.mCode;
   }
   
   ///
   /// Parse a descriptor string and creates a DescriptorEntry
   ///
   public static DescriptorEntry parse(String source, String alias) throws AgentException10
   {
      // A failure in Constants.parse propagates before any entry is created, so callers never get
      // a partly filled entry.
      Constants cst = Constants.parse(source);

      DescriptorEntry entry = new DescriptorEntry();
      entry.mHandle = new NamedValue2(cst.getHandleName(), cst.getHandleValue());
      entry.mTimestamp = cst.getTimestamp();
      entry.mCode = cst.getStatus();
      // save source to save later
      entry.mSource = source;
      entry.mAlias = alias;
      
      return entry;
   }
   
   @Override
   public String toString()
   {
      // An entry made with the no-arg constructor returns null here.
      return this.mSource;
   }
   
   @Override
   public String getLabel() {
	   return this.mAlias;
   }
}
