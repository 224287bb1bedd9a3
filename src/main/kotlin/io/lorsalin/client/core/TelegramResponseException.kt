/*
 * Defines an unchecked exception whose message is the given description.
 */
package io.lorsalin.client.core

/**
 * Handlers that catch IllegalStateException also catch this exception.
 */
public class TelegramResponseException(description: String) : IllegalStateException(description)
