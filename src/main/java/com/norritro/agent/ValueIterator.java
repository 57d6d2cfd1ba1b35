/*
 * Iterates a MapValuesCollection's values as an inner ValueMap.BaseResult of the backing map, with
 * computeNext returning ValueMap.Node.valueAt(map, 1).
 */
package com.norritro.agent;

class ValueIterator extends ValueMap.BaseResult {
    private final MapValuesCollection outer;

    ValueIterator(MapValuesCollection outer, int type) {
        MapValuesCollection.getMap(outer).super(type);
        this.outer = outer;
    }

    @Override
    protected Object computeNext() {
        return ValueMap.Node.valueAt(map, 1);
    }
}
