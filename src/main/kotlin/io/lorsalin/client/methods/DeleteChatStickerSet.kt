package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no defaults, so the chat_id key is always present when encoded.
 */
@Serializable
data class DeleteChatStickerSet(
    @SerialName("chat_id")
    val chatId: String,
)
