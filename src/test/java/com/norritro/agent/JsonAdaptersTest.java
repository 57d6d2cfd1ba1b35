package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class JsonAdaptersTest {

  @Test
  public void parsesEmptyAsNullAndRejectsMalformed() {
    assertSame(JsonNull.INSTANCE, JsonStreams.parse(new JsonReader(new StringReader(""))));
    JsonElement parsed = JsonStreams.parse(new JsonReader(new StringReader("{\"a\":[1,2]}")));
    assertEquals(2, parsed.getAsJsonObject().getAsJsonArray("a").size());
    try {
      JsonStreams.parse(new JsonReader(new StringReader("{\"a\":")));
      fail();
    } catch (DecodeException expected) {
    }
  }

  @Test
  public void dateAndCollectionCodecsRoundTrip() throws Exception {
    Gson gson = new Gson(DateTypeAdapter.FACTORY, new CollectionTypeAdapterFactory(new ConstructorConstructor()));
    Date date = new Date(1_000_000_000_000L);
    List<Date> dates = new ArrayList<>(Arrays.asList(date, null));
    @SuppressWarnings("unchecked")
    TypeReference<Collection<Date>> type = (TypeReference<Collection<Date>>)
        TypeReference.fromType(new com.google.gson.reflect.TypeToken<List<Date>>() {}.getType());
    Codec<Collection<Date>> codec = gson.getAdapter(type);
    StringWriter out = new StringWriter();
    codec.writeValue(new JsonWriter(out), dates);
    Collection<Date> back = codec.readValue(new JsonReader(new StringReader(out.toString())));
    assertTrue(back instanceof List);
    assertEquals(date.getTime() / 1000, ((List<Date>) back).get(0).getTime() / 1000);
    assertNull(((List<Date>) back).get(1));
    try {
      JsonReader notDate = new JsonReader(new StringReader("\"not a date\""));
      notDate.setLenient(true);
      new DateTypeAdapter().readValue(notDate);
      fail();
    } catch (DecodeException expected) {
    }
  }
}
