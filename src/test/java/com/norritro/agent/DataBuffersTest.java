package com.norritro.agent;

import static org.junit.Assert.assertEquals;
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

    /** A row that freezes into its name. */
    static final class NameRow extends DataRow implements Freezable<String> {
        NameRow(DataHolder holder, int row) {
            super(holder, row);
        }

        @Override
        public String freeze() {
            return getString("name");
        }
    }

    static final class NameBuffer extends AbstractDataBuffer<NameRow> {
        NameBuffer(DataHolder holder) {
            super(holder);
        }

        @Override
        public NameRow get(int position) {
            return new NameRow(this.dataHolder, position);
        }
    }

    @Test
    public void toListFreezesEveryRowThenCloses() {
        NameBuffer buffer = new NameBuffer(holder("a", "b", "c"));
        List<String> names = DataBufferUtils.toList(buffer);
        assertEquals(Arrays.asList("n0", "n1", "n2"), names);
        assertTrue(buffer.isClosed());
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
