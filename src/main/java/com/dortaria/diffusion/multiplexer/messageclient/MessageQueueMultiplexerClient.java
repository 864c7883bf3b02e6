package com.dortaria.diffusion.multiplexer.messageclient;

import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueueNumbers;
import com.dortaria.diffusion.multiplexer.MultiplexerState;

/**
 * Interface for a multiplexer client that has an outbound message queue.
 */
public interface MessageQueueMultiplexerClient extends MessageChannelMultiplexerClient {

  /**
   * Closes the message channel. The callback receives the multiplexer state once the channel has
   * closed.
   */
  void closeMessageChannel(CloseCallback closeCallback);

  /**
   * Closes the message channel, then unregisters the client and runs onUnregistered.
   */
  void closeMessageChannelAndUnregister(Runnable onUnregistered);

  /**
   * Return the message sequence available to this client, taking account of the recovery buffer.
   *
   * @return the available message sequence
   */
  int getAvailableSequence();

  /**
   * @return the numbers describing the outbound message queue
   */
  OutboundMessageQueueNumbers getMessageQueueNumbers();

  /**
   * Interface for callbacks notified when a client has finished closing its message channel.
   *
   */
  interface CloseCallback {

    /**
     * Indicates that the message channel for this client has been closed.
     *
     * @param state the multiplexer state
     */
    void onClosed(MultiplexerState state);
  }
}
