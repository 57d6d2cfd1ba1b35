/*
 * Supplies two related objects: a ValueStore as the primary and a ModuleSource as the secondary.
 */
package com.norritro.agent;

interface DualProvider {
    ValueStore providePrimary();

    ModuleSource provideSecondary();
}
