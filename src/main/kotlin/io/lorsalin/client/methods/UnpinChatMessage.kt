package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Removes a message from the pinned messages list in a chat.
 *
 * @property messageId Identifier of a message to unpin; omitted from the output when null.
 */
@Serializable
public data class UnpinChatMessage(
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("message_id")
    val messageId: Int? = null,
)
