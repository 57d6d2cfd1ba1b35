package com.norritro.agent;

import java.util.Iterator;

public interface AuxIterator extends Iterator<Object> {

    /*
     * checks for more descriptors
     * */

    @Override
    public boolean hasNext();

    /*
     * returns subsequent descriptor
     * */

    public ModuleDescriptor nextAux();
    
}
