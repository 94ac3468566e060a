package com.calrizo.params;

/** One ad channel's settings inside a slot's map; AdSlotConfig only carries them. */
public class ChannelParams {
}
