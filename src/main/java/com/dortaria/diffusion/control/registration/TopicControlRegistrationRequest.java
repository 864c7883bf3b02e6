package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request to register a topic control handler.
 */
public final class TopicControlRegistrationRequest
    extends
    AbstractControlRegistrationRequest<TopicControlRegistrationParameters> {

    /**
     * Constructor.
     *
     * @param parameters the registration's parameters
     * @param cid the handler's conversation
     */
    public TopicControlRegistrationRequest(TopicControlRegistrationParameters parameters, ConversationId cid) {
        super(parameters, cid);
    }
}
