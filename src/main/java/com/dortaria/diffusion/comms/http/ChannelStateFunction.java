package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.io.nio.NetworkChannel;

import java8.util.function.Function;

/**
 * Passes a channel to the creator together with its state and returns the
 * same channel.
 */
public final class ChannelStateFunction implements Function {

	public final MultiplexerChannelCreator creator;
	public final MultiplexerChannelCreator.State state;

	public ChannelStateFunction(MultiplexerChannelCreator creator, MultiplexerChannelCreator.State state) {
		this.creator = creator;
		this.state = state;
	}

	/**
	 * Returns its input unchanged so it can be chained; an input that is not a NetworkChannel
	 * fails the cast with ClassCastException.
	 */
	@Override
	public Object apply(Object o) {
		final MultiplexerChannelCreator __obj = this.creator;
		final MultiplexerChannelCreator.State __state = this.state;
		__obj.resolveChannel( __state, (NetworkChannel) o);

		return o;
	}
}
