/*
 * A single no-argument callback for a sway trigger.
 */
package com.calrizo.biz.widget.sway;

public interface SwayTriggerListener {

    void onSway();
}
