package com.calrizo.params;

/** Handles the ads of one slot; AdSlotConfig only carries it. */
public class SlotHandler {
}
