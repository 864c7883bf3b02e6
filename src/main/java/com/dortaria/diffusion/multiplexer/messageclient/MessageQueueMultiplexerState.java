package com.dortaria.diffusion.multiplexer.messageclient;

import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueue;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * Interface for a multiplexer state that has an outbound message queue.
 */
@MultiplexerOnly
public interface MessageQueueMultiplexerState extends RecipientMultiplexerState {

  /**
   * @return the message queue
   */
  OutboundMessageQueue getMessageQueue();

  /**
   * Sets the message channel to use for this client.
   *
   * @param client the multiplexer client state
   * @param messageChannel the message channel to use
   */
  void setMessageChannel(MultiplexerState client, MessageChannel messageChannel);
}
