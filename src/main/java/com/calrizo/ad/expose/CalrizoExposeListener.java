/*
 * Called once when a CalrizoExposeChecker judges its view exposed.
 */
package com.calrizo.ad.expose;

public interface CalrizoExposeListener {

    void onViewExpose();
}
