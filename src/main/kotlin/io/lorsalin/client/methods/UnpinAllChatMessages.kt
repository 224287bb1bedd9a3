package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Clears all messages from the pinned messages list. */
@Serializable
public data class UnpinAllChatMessages(
    @SerialName("chat_id")
    val chatId: String,
)
