/*
 * Serializable request body that identifies one message in a chat, using snake_case JSON keys.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteMessage(
    @SerialName("chat_id") val chatId: String,
    @SerialName("message_id") val messageId: Int,
)
