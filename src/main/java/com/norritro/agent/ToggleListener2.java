/*
 * Callback that receives the new enabled state when something is switched on or off.
 */
package com.norritro.agent;

interface ToggleListener2 {
    void onToggled(boolean enabled);
}
