/*
 * Holds a serializable request with a chat id and an action; chatId is encoded under the key
 * chat_id.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SendChatAction(
    @SerialName("chat_id") public val chatId: String,
    public val action: String,
)
