package com.norritro.agent;

/**
 * An entry of ModuleList; its handlers carry no members of their own.
 */
interface Module {
}
