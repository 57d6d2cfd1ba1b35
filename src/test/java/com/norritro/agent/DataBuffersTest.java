package com.norritro.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.data.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBuffersTest {

    static DataHolder holder(String... groups) {
        DataHolder.if_ builder = new DataHolder.if_(new String[] {"group", "name"}, null, null);
        for (int i = 0; i < groups.length; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("group", groups[i]);
            row.put("name", "n" + i);
            builder.ˊ(row);
        }
        return builder.build(0);
    }

    @Test
    public void resultSetFreezesEveryRowThenCloses() {
        String[] columns = {ResultItemRef.KEY, ResultItemRef.LABEL, ResultItemRef.VERSION, ResultItemRef.VALID,
                ResultItemRef.PAYLOAD, ResultItemRef.DATA};
        DataHolder.if_ builder = new DataHolder.if_(columns, null, null);
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put(ResultItemRef.KEY, "k" + i);
            row.put(ResultItemRef.VERSION, i);
            row.put(ResultItemRef.VALID, i);
            row.put(ResultItemRef.PAYLOAD, new byte[] {(byte) i});
            builder.ˊ(row);
        }
        ResultSet set = new ResultSet(builder.build(0));
        @SuppressWarnings("unchecked")
        List<ResultItem> items = DataBufferUtils.toList(set);
        assertTrue(set.isClosed());
        assertEquals(2, items.size());
        ResultItem second = items.get(1);
        assertEquals("k1", second.getKey());
        assertEquals(1, second.getVersion());
        assertTrue(second.isValid() && !items.get(0).isValid());
        assertArrayEquals(new byte[] {1}, second.getPayload());
        assertNull(second.getLabel());
    }

    @Test
    public void groupedBufferGroupsRunsOfEqualValues() {
        GroupedDataBuffer<String> buffer = new GroupedDataBuffer<String>(holder("a", "a", "b", "c", "c", "c")) {
            @Override
            protected String getGroupColumn() {
                return "group";
            }

            @Override
            protected String buildItem(int start, int size) {
                return start + ":" + size;
            }
        };
        assertEquals(3, buffer.getCount());
        assertEquals(Arrays.asList("0:2", "2:1", "3:3"), Arrays.asList(buffer.get(0), buffer.get(1), buffer.get(2)));
    }
}
