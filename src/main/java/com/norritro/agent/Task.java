package com.norritro.agent;

/**
 * Work that can say what it is.
 */
interface Task {

    String describe();
}
