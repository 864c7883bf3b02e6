package com.dortaria.diffusion.multiplexer.messageclient;

import com.dortaria.diffusion.io.nio.MultiplexerExecutor;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.MessageChannelFeeder;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueue;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueueNumbers;
import com.dortaria.diffusion.messagequeue.RecoveryBuffer;
import com.dortaria.diffusion.messagequeue.RecoveryBufferImpl;
import com.dortaria.diffusion.multiplexer.BaseMultiplexerClient;
import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerEvent;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.multiplexer.diagnostics.SessionFields;
import com.dortaria.diffusion.reports.Record;
import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.time.SystemTime;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Base class for a multiplexer client that has an outbound message queue.
 *
 * @param <T> the type of the multiplexer associated with this client
 * @param <C> the type of the callback object used by the client
 */
public abstract class AbstractMessageQueueMultiplexerClient<T extends Multiplexer, C extends MessageQueueMultiplexerClientCallbacks>
    extends BaseMultiplexerClient<T> implements MessageQueueMultiplexerClient, MessageQueueMultiplexerState,
    MessageChannelFeeder {

  private static final Logger LOG = I18nLogger.getLogger(AbstractMessageQueueMultiplexerClient.class);

  /**
   * Recovery buffer index size
   */
  private static final int RECOVERY_BUFFER_INDEX_SIZE = Integer.getInteger("diffusion.recoverybuffer.size", 8);

  /**
   * The message queue. This queue is drained by messages being sent to the message channel.
   */
  private final OutboundMessageQueue messageQueue;

  /**
   * The callbacks for this client.
   */
  private final C clientCallbacks;

  /**
   * The message channel for sending message and making callbacks, or null if there is no message channel configured yet.
   */
  @MultiplexerOnly
  private MessageChannel messageChannel;

  /**
   * The recovery buffer associated with this client.
   */
  @MultiplexerOnly
  private final RecoveryBuffer recoveryBuffer;

  /**
   * Constructor.
   *
   * @param multiplexer the multiplexer for this client.
   * @param messageQueue the message queue for this client.
   * @param recoveryBufferSize the recovery buffer size for this client.
   * @param clientCallbacks the client callbacks.
   */
  protected AbstractMessageQueueMultiplexerClient(
      T multiplexer,
      OutboundMessageQueue messageQueue,
      int recoveryBufferSize,
      C clientCallbacks) {

    super(multiplexer);
    this.messageQueue = messageQueue;
    this.clientCallbacks = clientCallbacks;

    // A recovery buffer is kept only when both the size and the reconnect period are positive.
    // Otherwise the shared empty buffer means nothing can be replayed on reconnection.
    if (recoveryBufferSize > 0 && clientCallbacks.getReconnectPeriod() > 0) {
      this.recoveryBuffer = new RecoveryBufferImpl(recoveryBufferSize, RECOVERY_BUFFER_INDEX_SIZE);
    }
    else {
      this.recoveryBuffer = RecoveryBuffer.EMPTY_RECOVERY_BUFFER;
    }
  }

  private void unregisterAndRun(Runnable onUnregistered, MultiplexerState state) {
    unregister(state);
    onUnregistered.run();
  }

  private void executeTask(MultiplexerExecutor.Task task, MultiplexerState state) {
    task.execute(state.getDirectByteBufferPool());
    if (isReadyToProcess()) {
      state.queueForProcessing(this);
    }
  }

  private int getTrimPeriod(MultiplexerState state) {
    // The reconnect period is capped by the state's maximum trim time. For example, a 60000 ms
    // reconnect period with the 300000 ms default gives 60000.
    return (int) Math.min(clientCallbacks.getReconnectPeriod(), state.getMaximumRecoveryTrimTime());
  }

  /**
   * Check if we're ready to process the message queue, only if we have a message channel and we have available messages.
   *
   * @return true if there is a message channel configured and ready to send, and there are queued messages
   */
  @MultiplexerOnly
  private boolean isReadyToProcess() {
    // Short-circuiting means prepareToSend() is reached only when a channel is set and messages
    // are available.
    return messageChannel != null && messageQueue.hasAvailableMessages() && messageChannel.prepareToSend();
  }

  /**
   * Tries to queue a message on the {@code messageQueue}. If the queue is full, endeavours to recover from
   * the overFlow using {@link #recoverFromOverflow(MultiplexerState, InternalMessage)}.
   *
   * @param messageQueue the queue to add the message to
   * @param client the multiplexer state
   * @param message the message to queue
   * @return {@code true} if the message was successfully queued or {@code false} if overflow 
   */
  private boolean tryQueue(
      OutboundMessageQueue messageQueue,
      MultiplexerState client,
      InternalMessage message) {

    // Only QUEUE_FULL counts as failure. Any other queue result is treated as queued.
    return messageQueue.queue(message) != OutboundMessageQueue.QueueResult.QUEUE_FULL
        || recoverFromOverflow(client, message);
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * The method returns immediately and the actual close is performed in the multiplexer.
   */
  @Override
  public void closeMessageChannel(CloseCallback closeCallback) {
    // The close runs later as an event on the multiplexer. The callback fires only once the
    // outbound side has closed.
    enqueueEvent(new CloseChannelEvent(closeCallback));
  }

  @Override
  public void closeMessageChannelAndUnregister(Runnable onUnregistered) {
    // The client is unregistered before onUnregistered runs.
    closeMessageChannel(client -> unregisterAndRun(onUnregistered, client));
  }

  /**
   * Closes the session and unregisters the feeder when the message queue overflows.
   *
   * @param client The client for the feeder being closed.
   * @param messageQueue The message queue.
   * @param message The message that caused the queue to overflow.
   */
  protected final void closeSessionOnQueueOverflow(
      MultiplexerState client,
      OutboundMessageQueue messageQueue,
      InternalMessage message) {

    // The summary is taken before the channel is closed and the client unregistered, so it
    // describes the queue at the point of overflow.
    final String reportingString = messageQueue.createSummary();

    if (LOG.isWarnEnabled()) {
      LOG.warn(
          "QUEUES_MESSAGE_QUEUE_LIMIT_REACHED",
          clientCallbacks,
          message.bodySize(),
          reportingString);
    }

    if (messageChannel != null) {
      messageChannel.closeOutbound(
          MessageChannelClosedReason.MESSAGE_QUEUE_LIMIT_REACHED,
          this,
          client.getDirectByteBufferPool());
    }

    unregister(client);
  }

  @Override
  public boolean delaySend(int queueDelayLimit) {
    // Sending may be delayed only while the queued bytes are under the limit and the queue itself
    // allows delay.
    return messageQueue.bytesQueued() < queueDelayLimit && messageQueue.canDelaySend();
  }

  @MultiplexerOnly
  @Override
  public void diagnosticReport(Record<SessionFields> builder) {
    super.diagnosticReport(builder);

    builder.set(SessionFields.DESCRIPTION, clientCallbacks);
    builder.set(SessionFields.MQ_SIZE, messageQueue.size());
    builder.set(SessionFields.MQ_LARGEST, messageQueue.getLargestSize());
    builder.set(SessionFields.MQ_SEQUENCE, messageQueue.getSequence());
    builder.set(SessionFields.RECOVERY_BUFFER_SIZE, recoveryBuffer.size());
    builder.set(SessionFields.MESSAGE_CHANNEL, messageChannel);
  }

  @Override
  public final void dispatchInNonMultiplexerThread(Runnable task) {
    getMultiplexer().dispatchInNonMultiplexerThread(task);
  }

  @MultiplexerOnly
  @Override
  protected void doUnregister(MultiplexerState client) {
    // A null channel makes isReadyToProcess() false, so this client is not processed again.
    this.messageChannel = null;
    messageQueue.clear();
    recoveryBuffer.clear();
  }

  @Override
  public final void executeInMultiplexer(final MultiplexerExecutor.Task task) {
    enqueueEvent(client -> executeTask(task, client));
  }

  @Override
  public final int getAvailableSequence() {
    // For example, sequence 100 with 10 messages held in the recovery buffer gives 91.
    return messageQueue.getSequence() + 1 - recoveryBuffer.size();
  }

  protected final C getClientCallbacks() {
    return clientCallbacks;
  }

  @MultiplexerOnly
  protected final MessageChannel getMessageChannel() {
    return messageChannel;
  }

  @MultiplexerOnly
  @Override
  public OutboundMessageQueue getMessageQueue() {
    return messageQueue;
  }

  @Override
  public final OutboundMessageQueueNumbers getMessageQueueNumbers() {
    return messageQueue;
  }

  @MultiplexerOnly
  @Override
  public final InternalMessage peekMessage() {
    return getMessageQueue().peek();
  }

  @MultiplexerOnly
  @Override
  public final InternalMessage pollMessage() {
    // Each polled message is copied into the recovery buffer and counted in the sequence, so the
    // sequence tracks messages taken for sending.
    InternalMessage next = messageQueue.poll();
    recoveryBuffer.put(next);
    messageQueue.addToSequence(1);
    return next;
  }

  /**
   * This method is called on the multiplexer thread to send queued messages.
   *
   * @return false if there was nothing to process, true if messages were sent
   */
  @MultiplexerOnly
  @Override
  public final boolean process(MultiplexerState state, long currentTime) {
    // This check also guarantees the non-null channel that sendMessages dereferences.
    if (!isReadyToProcess()) {
      // no message channel ready or no available messages
      return false;
    }

    sendMessages(state, currentTime);

    // Remaining messages are handled in a later pass rather than by looping here.
    // queueForProcessing does not queue a client twice.
    if (isReadyToProcess()) {
      // we may have more messages to process
      state.queueForProcessing(this);
    }

    return true;
  }

  @MultiplexerOnly
  protected final void recoverMessages(MultiplexerState state, int clientSequence) {
    int sequence = messageQueue.getSequence();
    // This is the number of messages the client missed. For example, sequence 100 and client
    // sequence 95 gives 5.
    int missedCount = sequence - clientSequence;
    if (recoveryBuffer.canRecover(missedCount)) {
      List<InternalMessage> backup = new ArrayList<>(messageQueue.size());
      for (InternalMessage msg : messageQueue) {
        backup.add(msg);
      }

      // The recovered messages are queued first and the backed-up unsent messages after them,
      // which keeps the original order.
      messageQueue.clear();
      recoveryBuffer.recover(missedCount, messageQueue::queue);
      for (InternalMessage msg : backup) {
        messageQueue.queue(msg);
      }

      // The sequence is rewound because replayed messages are counted again as pollMessage resends
      // them. The buffer is cleared since its contents are back in the queue.
      messageQueue.setSequence(clientSequence);
      recoveryBuffer.clear();
    }
    else {
      // For example, sequence 100, 10 buffered and client sequence 80 gives 10 lost messages.
      int lostCount = sequence - recoveryBuffer.size() - clientSequence;
      LOG.warn("CLIENTS_RECONNECT_LOST_OUTBOUND_MESSAGES", lostCount, this);

      if (messageChannel != null) {
        messageChannel.closeOutbound(MessageChannelClosedReason.MESSAGES_LOST, this, state.getDirectByteBufferPool());
      }

      unregister(state);
    }
  }

  @MultiplexerOnly
  protected final void resetOutboundSequenceAndRecoveryBuffer() {
    recoveryBuffer.clear();
    // With an empty buffer and sequence 0, nothing earlier can be recovered.
    messageQueue.setSequence(0);
  }

  @MultiplexerOnly
  @Override
  public final boolean sendMessage(MultiplexerState client, InternalMessage message) {
    // Messages for an unregistered client are dropped and reported as not sent.
    if (!isRegistered()) {
      return false;
    }

    final OutboundMessageQueue messageQueue = getMessageQueue();

    // Sending first can free room in the queue before the new message is tried.
    sendQueuedMessagesIfFull(client, messageQueue, message);

    if (!tryQueue(messageQueue, client, message)) {
      closeSessionOnQueueOverflow(client, messageQueue, message);
      return false;
    }
    client.queueForProcessing(this);
    return true;
  }

  @MultiplexerOnly
  protected void sendMessages(MultiplexerState state, long currentTime) {
    LOG.trace("Sending messages to {}...", messageChannel);
    // The channel is non-null here because every caller checks it first.
    messageChannel.sendMessages(state, this, currentTime, this);

    // When markTime reports true, a trim is scheduled one trim period later.
    if (recoveryBuffer.markTime(currentTime)) {
      state.trimRecoveryBufferAfter(getTrimPeriod(state), this);
    }
  }

  protected final void sendQueuedMessagesIfFull(
      MultiplexerState client,
      OutboundMessageQueue messageQueue,
      InternalMessage message) {

    // preemptive check if our client already has a lot of messages queued
    if (!messageQueue.hasCapacityFor(message)) {
      MessageChannel messageChannel = getMessageChannel();
      if (messageChannel != null && messageChannel.prepareToSend()) {
        // The wall clock is used because no cycle time is passed to this path.
        sendMessages(client, SystemTime.currentTimeMillis());
      }
    }
  }

  @MultiplexerOnly
  @Override
  public final void setMessageChannel(MultiplexerState state, MessageChannel messageChannel) {
    this.messageChannel = messageChannel;

    // Messages queued before a channel existed can now be sent.
    if (isReadyToProcess()) {
      // as soon as the message channel has been set, we may be ready to process any queued messages
      state.queueForProcessing(this);
    }
  }

  @Override
  public final String toString() {
    return "MultiplexerClient[" + getClientCallbacks() + "]";
  }

  @MultiplexerOnly
  @Override
  public final void trimRecoveryBuffer(MultiplexerState state, long currentTime) {
    // While there is no channel or its output is closed, nothing is flushed and no further trim is
    // scheduled, so buffered messages remain.
    if (messageChannel != null && messageChannel.isOutputOpen()) {
      int trimPeriod = getTrimPeriod(state);
      // Messages older than now minus the trim period are flushed. For example, now 100000 with a
      // period of 60000 gives a cutoff of 40000. Another trim is scheduled only when flush returns
      // true.
      if (recoveryBuffer.flush(currentTime - trimPeriod)) {
        state.trimRecoveryBufferAfter(trimPeriod, this);
      }
    }
  }

  /**
   * Message queue to recover a message from overflow. The default implementation in the base class is not able to
   * recover, so the caller removes the session.
   *
   * @param state the multiplexer state.
   * @param message Overflow causing message.
   * @return {@code true} if the overflow was recovered from or {@code false} otherwise.
   */
  protected boolean recoverFromOverflow(MultiplexerState state, InternalMessage message) {
    // Returning false makes sendMessage close the session and unregister the client.
    return false;
  }


  /**
   * Runs as a multiplexer event, so the channel is only touched on the multiplexer thread.
   */
  private final class CloseChannelEvent implements MultiplexerEvent<MultiplexerState> {
    private final CloseCallback closeCallback;

    @Override
    public void handleEvent(MultiplexerState client) {
      // With no channel, or with output already closed, the callback runs at once.
      if (messageChannel == null || !messageChannel.isOutputOpen()) {
        closeCallback.onClosed(client);
        return;
      }

      // register a listener to be notified when the channel has been closed, then close the outbound channel

      messageChannel.setListener(new MessageChannelListener.NullMessageChannelListener() {
        @Override
        public void messageChannelClosed(MessageChannelClosedReason closedReason, Throwable cause) {
          // queue the callback as an event rather than calling it from the listener
          enqueueEvent(closeCallback::onClosed);
        }
      });

      // The listener is set before closing so that a close notification raised during
      // closeOutbound is not missed.
      messageChannel.closeOutbound(
          MessageChannelClosedReason.LOCAL_CLOSE_REQUESTED,
          AbstractMessageQueueMultiplexerClient.this,
          client.getDirectByteBufferPool());
    }

    private CloseChannelEvent(CloseCallback closeCallback) {
      this.closeCallback = closeCallback;
    }
  }

}
