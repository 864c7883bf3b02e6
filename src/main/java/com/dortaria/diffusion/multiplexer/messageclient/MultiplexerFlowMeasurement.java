package com.dortaria.diffusion.multiplexer.messageclient;

import com.dortaria.diffusion.flowcontrol.FlowMeasurement;
import com.dortaria.diffusion.flowcontrol.PendingOperations;
import com.dortaria.diffusion.flowcontrol.PressureCalculator;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueueNumbers;

/**
 * Defines a flow measurement used to calculate pressure from a client.
 *
 * <p>
 * The measurement takes account of the queue length and other operations in progress.
 */
public class MultiplexerFlowMeasurement implements FlowMeasurement {
  /**
   * Only the numbers view of the queue is needed for pressure.
   */
  private final OutboundMessageQueueNumbers messageQueue;
  private final PendingOperations pendingOperations;

  public MultiplexerFlowMeasurement(OutboundMessageQueueNumbers messageQueue, PendingOperations pendingOperations) {
    this.messageQueue = messageQueue;
    this.pendingOperations = pendingOperations;
  }

  /**
   * Calculates the pressure from the queued messages plus pending operations against the maximum queue size.
   *
   * @return the pressure
   */
  @Override
  public double toPressure(PressureCalculator pressureCalculator) {
    // Pending operations count as queue entries. For example, 80 queued plus 20 pending against a
    // maximum of 100 is passed to the calculator as 100 of 100.
    return pressureCalculator.toPressure(messageQueue.size() + pendingOperations.getCount(), messageQueue.getMaximumSize());
  }

  @Override
  public String toString() {
    // The pending count is read separately here, so it can differ from the value used in the last
    // pressure calculation.
    return String.format("%s, pending=%d, queue=%d, queue peak=%d, max=%d", messageQueue, pendingOperations.getCount(), messageQueue.size(), messageQueue.getLargestSize(), messageQueue.getMaximumSize());
  }
}
