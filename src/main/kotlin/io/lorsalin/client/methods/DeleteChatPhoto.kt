package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * chatId is typed String, so a numeric chat id must be converted to text.
 */
@Serializable
data class DeleteChatPhoto(
    @SerialName("chat_id")
    val chatId: String,
)
