/*
 * Receives app-to-app messages delivered as intents, logs them, and turns each one into a
 * Communication that is then executed. onHandleIntent reads the payload and its type name from two
 * string extras. It hands both to CommunicationFactory along with a deserializer that parses JSON
 * through the shared Serializer. The result runs only when one is produced.
 */
package com.fenvolia.autoapps.communiationservice;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.common.App;
import com.fenvolia.common.Serializer;
import com.fenvolia.log.ActivityLogTabs;

public class ServiceCommunicate extends IntentService {
	public ServiceCommunicate() {
		super("ServiceCommunicate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can hand over a null intent, and there is nothing to read from it then.
		if (intent == null)
			return;
		String message = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA");
		String messageType = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE");
		ActivityLogTabs.log("Received communication :" + messageType + ":" + message, "App-App Communication");
		// The inline deserializer logs malformed JSON and returns null, so bad input means nothing
		// executes rather than an exception escaping the service.
		Communication communication = CommunicationFactory.create(messageType, message, new CommunicationDeserializer() {
			@Override
			public Communication deserialize(String json, Class<? extends Communication> clazz) {
				Communication result = null;
				try {
					result = Serializer.getInstance().parse(json, clazz);
				} catch (JsonSyntaxException e) {
					ActivityLogTabs.logWithContext(App.getContext(), "Error processing communication: " + json, "Communication");
				}
				return result;
			}
		});
		// This is null when the factory built nothing or parsing failed.
		if (communication != null)
			communication.execute();
	}
}
