/*
 * Defines ProfileMessage, a protocol-buffer-style message with an int64 in field 1, two optional
 * nested messages in fields 2 and 3, and retained unknown fields. mergeFrom decodes tagged input
 * into these fields. writeTo and computeSerializedSize encode them in field order. equals and
 * hashCode compare the field values and treat a null unknown-field set the same as an empty one.
 * computeSerializedSize stores its result in memoizedSerializedSize, which clear resets to -1.
 */
package com.norritro.agent;

import java.io.UnsupportedEncodingException;

public abstract interface ProfileMessages
{
  public static final class ProfileMessage extends MessageBase<ProfileMessage>
  {
    public long timestampMillis;
    public ByteCodec.ByteReader avatar;
    public ByteCodec.Blob cover;

    public ProfileMessage()
    {
      // Construction goes through clear, so a new message and a cleared one start in the same
      // state.
      clear();
    }

    public ProfileMessage clear()
    {
      timestampMillis = 0L;
      avatar = null;
      cover = null;
      unknownFields = null;
      memoizedSerializedSize = -1;
      return this;
    }

    @Override
    public void writeTo(ByteStream output)
      throws ByteStream.ByteStreamException, UnsupportedEncodingException
    {
      // Field 1 is written even when it is 0, so a default message still encodes it, while nested
      // fields are left out when null.
      output.writeLong(1, timestampMillis);
      if (avatar != null)
        output.writeMessage(2, avatar);
      if (cover != null)
        output.writeMessage(3, cover);
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize()
    {
      // Must count exactly what writeTo emits: the int64 every time, and each nested message only
      // when it is non-null.
      int size = super.computeSerializedSize() + ByteStream.computeInt64Size(1, timestampMillis);
      if (avatar != null)
        size += ByteStream.computeMessageSize(2, avatar);
      if (cover != null)
        size += ByteStream.computeMessageSize(3, cover);
      memoizedSerializedSize = size;
      return size;
    }

    // Tags 8, 18 and 26 carry fields 1, 2 and 3; tag 0 marks the end of input.
    public ProfileMessage mergeFrom(ByteInput input)
    {
      while (true)
      {
        int tag = input.readTag();
        // A tag is (field << 3) | wire type, so 8 is field 1 as a varint, and 18 = (2 << 3) | 2
        // and 26 are fields 2 and 3 as length-delimited data.
        switch (tag) {
        case 0:
          return this;
        case 8:
          timestampMillis = input.readInt64();
          continue;
        case 18:
          // Nested objects are created only when absent, so a repeated field 2 or 3 merges into
          // the existing object instead of replacing it.
          if (avatar == null) {
            avatar = new ByteCodec.ByteReader();
          }
          input.readMessage(avatar);
          continue;
        case 26:
          if (cover == null) {
            cover = new ByteCodec.Blob();
          }
          input.readMessage(cover);
          continue;
        default:
          // A false return from parseUnknownField stops parsing and keeps whatever fields were
          // read so far.
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          continue;
        }
      }
    }

    public static ProfileMessage parseFrom(byte[] data) throws java.io.IOException
    {
      // Data is merged into a fresh instance, so no field values carry over from an earlier parse.
      return SerializableMessage.mergeFrom(new ProfileMessage(), data);
    }

    @Override
    public SerializableMessage mergeFromReader(ByteInput input)
    {
      return mergeFrom(input);
    }

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (!(o instanceof ProfileMessage))
        return false;
      ProfileMessage other = (ProfileMessage)o;
      if (timestampMillis != other.timestampMillis)
        return false;
      if (avatar == null)
      {
        if (other.avatar != null)
          return false;
      }
      else if (!avatar.equals(other.avatar))
        return false;
      if (cover == null)
      {
        if (other.cover != null)
          return false;
      }
      else if (!cover.equals(other.cover))
        return false;
      // An empty unknown-field set counts as equal to a null one on either side.
      if ((unknownFields != null) && (!unknownFields.isEmpty()))
        return unknownFields.equals(other.unknownFields);
      return (other.unknownFields == null) || (other.unknownFields.isEmpty());
    }

    @Override
    public int hashCode()
    {
      // 527 is 17 * 31, and the long is folded into an int by XORing its high and low halves.
      // Unknown fields that are null or empty hash to 0, matching equals, so equal messages hash
      // alike.
      int result = 527 + (int)(timestampMillis ^ timestampMillis >>> 32);
      result = 31 * result + (avatar == null ? 0 : avatar.hashCode());
      result = 31 * result + (cover == null ? 0 : cover.hashCode());
      result = 31 * result + ((unknownFields == null) || (unknownFields.isEmpty()) ? 0 : unknownFields.hashCode());
      return result;
    }
  }
}
