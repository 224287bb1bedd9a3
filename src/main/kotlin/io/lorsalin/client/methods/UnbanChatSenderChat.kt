package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Removes a ban on a sender chat. */
@Serializable
public data class UnbanChatSenderChat(
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("sender_chat_id")
    val senderChatId: Long,
)
