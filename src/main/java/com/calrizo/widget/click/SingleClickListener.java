package com.calrizo.widget.click;

/** The widgets' name for com.calrizo.core.listener.SingleClickListener. */
public abstract class SingleClickListener extends com.calrizo.core.listener.SingleClickListener {
}
