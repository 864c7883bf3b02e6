/*
 * Turns a message type byte and its buffer into the matching client-side message. Types 4 and 5
 * share one topic parser, which also receives the type and encoding. Type 28 returns a shared
 * instance without reading the buffer. Any type not listed throws ParseMessageException.
 */
package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.message.AbortNotificationMessage;
import com.dortaria.diffusion.message.ClientTopicMessage;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageEncoding;
import com.dortaria.diffusion.message.MessageParser;
import com.dortaria.diffusion.message.ParseMessageException;
import com.dortaria.diffusion.message.Protocol4FetchReplyMessage;
import com.dortaria.diffusion.message.ServiceMessage;

import java.nio.ByteBuffer;

/**
 * Messages received by a client can be only one of a limited number of types.
 */
public class MessageToClientParser implements MessageParser {

	@Override
	public InternalMessage parseMessage(
			byte messageType,
			MessageEncoding messageEncoding,
			ByteBuffer messageBuffer) throws ParseMessageException {

		switch(messageType) {
			case 4:
			case 5:
				return ClientTopicMessage.parse(messageType, messageEncoding, messageBuffer);
			case 28:
				return AbortNotificationMessage.INSTANCE;
			case 34:
				return Protocol4FetchReplyMessage.parseProtocol4FetchReplyMessage(messageBuffer);
			case 2:
				return ServiceMessage.parseServiceError(messageBuffer);
			case 0:
				return ServiceMessage.parseServiceRequest(messageBuffer);
			case 1:
				return ServiceMessage.parseServiceResponse(messageBuffer);
			default:
				throw new ParseMessageException("Unrecognised message type " + messageType);
		}
	}
}
