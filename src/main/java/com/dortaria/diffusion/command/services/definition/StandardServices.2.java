package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.command.commands.UnsubscriptionNotification;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.client.FilterResponse;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventBatch;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicDescendantEvent;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationEvent;
import com.dortaria.diffusion.command.commands.log.EntriesFetchRequest;
import com.dortaria.diffusion.command.commands.log.EntriesFetchResponse;
import com.dortaria.diffusion.command.commands.management.JMXObjectNames;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEvent;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.command.commands.routing.SerialisableKey;
import com.dortaria.diffusion.command.commands.routing.SerialisableObject;
import com.dortaria.diffusion.command.commands.routing.TopicRemovalClusterStateRequest;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResult;
import com.dortaria.diffusion.command.services.OneWayServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.replication.topic.partitions.PartitionEvent;
import com.dortaria.diffusion.replication.topic.streams.TopicRemoved;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetrics;
import com.dortaria.diffusion.statistics.ServerMetrics;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorList;
import com.dortaria.diffusion.topics.info.TopicDetailsInfo;
import com.dortaria.diffusion.topics.info.TopicSpecificationInfo;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponse;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;
import com.dortaria.diffusion.topics.views.CreateTopicViewResult;
import com.dortaria.diffusion.topics.views.ListTopicViewsResult;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecification;
import com.dortaria.diffusion.types.ErrorReportList;

/**
 * The standard services in the server.
 */
public final class StandardServices implements ServiceDefinitionRegistry {
  /**
   * Update the topic contents in the stream.
   */
  public static final ServiceDefinition<UpdateStreamRequest, Void>
      STREAM_SET_TOPIC =
      new StreamSetTopicDefinition();

  /**
   * Update the topic contents in the stream.
   */
  public static final ServiceDefinition<UpdateStreamRequest, Void>
      STREAM_APPLY_DELTA =
      new StreamApplyDeltaDefinition();

  /**
   * Add a topic on the stream.
   */
  public static final ServiceDefinition<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse>
      STREAM_ADD_TOPIC =
      new StreamAddTopicDefinition();

  /**
   * Add a topic and update the contents in the stream.
   */
  public static final ServiceDefinition<AddAndSetTopicRequest, UpdateStreamAddTopicResponse>
      STREAM_ADD_AND_SET_TOPIC =
      new StreamAddAndSetTopicDefinition();

  /**
   * Fetch entries from the transaction log for a partition.
   */
  public static final ServiceDefinition<EntriesFetchRequest, EntriesFetchResponse>
      FETCH_LOG_ENTRIES =
      new FetchLogEntriesDefinition();

  /**
   * Request that the server ensure that the specific partition has finished
   * replicating.
   */
  public static final ServiceDefinition<Integer, Void>
      ENSURE_PARTITION_REPLICATED =
      new EnsurePartitionReplicatedDefinition();

  /**
   * Send a plugin-serialisable object to the server.
   */
  public static final OneWayServiceDefinition<SerialisableObject>
      SEND_SERIALISABLE_OBJECT =
      new SendSerialisableObjectDefinition();

  /**
   * Register and extract error reports for a session metric collector.
   */
  public static final ServiceDefinition<SessionMetricCollector, ErrorReportList>
      PUT_SESSION_METRIC_COLLECTOR =
        new PutSessionMetricCollectorDefinition();

  /**
   * Remove a session metric collector.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_SESSION_METRIC_COLLECTOR =
        new RemoveSessionMetricCollectorDefinition();

  /**
   * Gets the metric collectors and their error reports.
   */
  public static final ServiceDefinition<Void, SessionMetricCollectorList>
      FETCH_SESSION_METRIC_COLLECTORS =
        new FetchSessionMetricCollectorsDefinition();

  /**
   * Create a topic view.
   */
  public static final ServiceDefinition<NamedTopicViewSpecification, CreateTopicViewResult>
      CREATE_TOPIC_VIEW =
      new CreateTopicViewDefinition();

  /**
   * Remove a topic view.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_TOPIC_VIEW =
      new RemoveTopicViewDefinition();

  /**
   * Remove anything stored against a valueKey.
   */
  public static final OneWayServiceDefinition<SerialisableKey>
      REMOVE_SERIALISABLE_OBJECT =
      new RemoveSerialisableObjectDefinition();

  /**
   * Gets a list of the topic views of the server.
   */
  public static final ServiceDefinition<Void, ListTopicViewsResult>
      LIST_TOPIC_VIEWS =
      new ListTopicViewsDefinition();

  /**
   * Get the current server metrics.
   */
  public static final ServiceDefinition<Void, ServerMetrics>
      GET_SERVER_METRICS =
      new GetServerMetricsDefinition();

  /**
   * Get the global permissions.
   */
  public static final ServiceDefinition<Void, ListGlobalPermissionsResult>
      LIST_GLOBAL_PERMISSIONS =
      new ListGlobalPermissionsDefinition();

  /**
   * Get the permissions for a path.
   */
  public static final ServiceDefinition<String, ListPathPermissionsResult>
      LIST_PATH_PERMISSIONS =
      new ListPathPermissionsDefinition();

  /**
   * Get metrics for all streams of a given type.
   */
  public static final ServiceDefinition<String, MeasuredEntityClassMetrics>
      GET_MEASURED_ENTITY_CLASS_METRICS =
      new GetMeasuredEntityClassMetricsDefinition();

  /**
   * Register a topic metric collector.
   */
  public static final ServiceDefinition<TopicMetricCollector, Void>
      PUT_TOPIC_METRIC_COLLECTOR =
      new PutTopicMetricCollectorDefinition();

  /**
   * Remove a topic metric collector.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_TOPIC_METRIC_COLLECTOR =
      new RemoveTopicMetricCollectorDefinition();

  /**
   * Gets the topic metric collectors.
   */
  public static final ServiceDefinition<Void, TopicMetricCollectorList>
      FETCH_TOPIC_METRIC_COLLECTORS =
      new FetchTopicMetricCollectorsDefinition();

  /**
   * Get JMX values.
   */
  public static final ServiceDefinition<JMXObjectNames, IBytes>
      FETCH_JMX_VALUES =
      new FetchJmxValuesDefinition();

  /**
   * Peer server has received a peer authentication request.
   */
  public static final ServiceDefinition<PeerAuthenticatorRequest, PeerAuthenticatorResponse>
      PEER_AUTHENTICATOR =
      new PeerAuthenticatorDefinition();

  /**
   * Applies a JSON patch to a topic.
   */
  public static final ServiceDefinition<ApplyJSONPatchRequest, Integer>
      APPLY_JSON_PATCH =
      new ApplyJsonPatchDefinition();

  /**
   * Handles a topic that was missing.
   */
  public static final ServiceDefinition<MissingTopicPropagationRequest, Integer>
      PEER_HANDLE_MISSING_TOPIC =
      new PeerHandleMissingTopicDefinition();

  /**
   * Notification of topic removal state change.
   */
  public static final ServiceDefinition<TopicRemovalStateChangeEvent, Void>
      NOTIFY_TOPIC_REMOVAL_STATE_CHANGE =
      new NotifyTopicRemovalStateChangeDefinition();

  /**
   * Query the state of removal of a set of topic selectors.
   */
  public static final ServiceDefinition<TopicRemovalStateRequest, TopicRemovalStateResponse>
      QUERY_TOPIC_REMOVAL_STATE =
      new QueryTopicRemovalStateDefinition();

  /**
   * Query the state of removal of a set of topic selectors from peers in the cluster.
   */
  public static final ServiceDefinition<TopicRemovalClusterStateRequest, TopicRemovalStateResponse>
      QUERY_CLUSTER_TOPIC_REMOVAL_STATE =
      new QueryClusterTopicRemovalStateDefinition();

  /**
   * Notify the server of a subscription by a client session. Used for control
   * notifications (i.e. session X is subscribed to topic Y).
   */
  public static final OneWayServiceDefinition<TopicDetailsInfo>
      NOTIFY_SUBSCRIPTION_TOPIC_DETAILS =
      new NotifySubscriptionTopicDetailsDefinition();

  /**
   * Notify the server of a unsubscription by a client session. Used for control
   * notifications (i.e. session X is unsubscribed from topic Y).
   */
  public static final OneWayServiceDefinition<UnsubscriptionNotification>
      NOTIFY_UNSUBSCRIPTION =
      new NotifyUnsubscriptionDefinition();

  /**
   * Triggers a session property event.
   */
  public static final OneWayServiceDefinition<SessionPropertiesEvent>
      SESSION_PROPERTIES_EVENT =
      new SessionPropertiesEventDefinition();

  /**
   * Triggers a session property event.
   */
  public static final OneWayServiceDefinition<SessionPropertiesEventBatch>
      SESSION_PROPERTIES_EVENT_2 =
      new SessionPropertiesEventBatchDefinition();

  /**
   * Notify the server of a subscription by a client session. Used for control
   * notifications (i.e. session X is subscribed to topic Y).
   */
  public static final OneWayServiceDefinition<TopicSpecificationInfo>
      NOTIFY_SUBSCRIPTION =
      new NotifySubscriptionDefinition();

  /**
   * The topic notification events.
   */
  public static final OneWayServiceDefinition<TopicNotificationEvent>
      TOPIC_NOTIFICATION_EVENTS =
      new TopicNotificationEventsDefinition();

  /**
   * The descendant events.
   */
  public static final OneWayServiceDefinition<TopicDescendantEvent>
      TOPIC_DESCENDANT_EVENTS =
      new TopicDescendantEventsDefinition();

  /**
   * The filter response.
   */
  public static final OneWayServiceDefinition<FilterResponse>
      FILTER_RESPONSE =
      new FilterResponseDefinition();

  /**
   * The partition events service.
   */
  public static final OneWayServiceDefinition<PartitionEvent>
      PARTITION_EVENT =
      new PartitionEventDefinition();

  /**
   * The replication stream topic added service.
   */
  public static final OneWayServiceDefinition<TopicSpecificationInfo>
      REPLICATION_STREAM_TOPIC_ADDED =
      new ReplicationStreamTopicAddedDefinition();

  /**
   * The replication stream topic removed service.
   */
  public static final OneWayServiceDefinition<TopicRemoved>
      REPLICATION_STREAM_TOPIC_REMOVED =
      new ReplicationStreamTopicRemovedDefinition();
}
