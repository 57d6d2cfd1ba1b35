package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

  private static InputStreamReader reader(String text) {
    return new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
  }

  @Test
  public void mapWriterOutputParsesBackToTheMap() throws Exception {
    HashMap<String, String> map = new HashMap<>();
    map.put("a", "say \"1\\\n");
    map.put("b", null);
    StringBuilder sb = new StringBuilder();
    MapJsonWriter.appendMap(sb, map);
    JSONObject json = new JSONObject(sb.toString());
    assertEquals("say \"1\\\n", json.getString("a"));
    assertTrue(json.isNull("b"));
    assertEquals(2, json.length());
    HashMap<String, String> parsed = JsonMap.parse(reader("{\"x\":\"y\",\"n\":\"2\"}"));
    assertEquals("y", parsed.get("x"));
    assertEquals("2", parsed.get("n"));
    try {
      JsonMap.parse(reader("{broken"));
      fail();
    } catch (JsonMap.JsonParseException expected) {
    }
  }

  @Test
  public void deepEqualityAndEscaping() throws Exception {
    assertTrue(JsonUtils.jsonEquals(new JSONObject("{\"a\":[1,{\"b\":2}]}"), new JSONObject("{\"a\":[1,{\"b\":2}]}")));
    assertFalse(JsonUtils.jsonEquals(new JSONObject("{\"a\":[1,{\"b\":2}]}"), new JSONObject("{\"a\":[1,{\"b\":3}]}")));
    String raw = "q\"uote\\slash/\ttab\nline";
    assertEquals(raw, new JSONObject("{\"v\":\"" + JsonUtils.escapeJson(raw) + "\"}").getString("v"));
  }
}
