/*
 * Describes a request payload naming a chat and a message, with an optional inline keyboard,
 * serialized under snake_case field names.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.InlineKeyboardMarkup
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * replyMarkup defaults to null, so callers may leave it out.
 */
@Serializable
data class StopPoll(
    @SerialName("chat_id") val chatId: String,
    @SerialName("message_id") val messageId: Int,
    @SerialName("reply_markup") val replyMarkup: InlineKeyboardMarkup? = null,
)
