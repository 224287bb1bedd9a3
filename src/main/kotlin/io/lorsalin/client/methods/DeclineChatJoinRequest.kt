package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized body whose fields are written under the snake_case keys chat_id and user_id.
 */
@Serializable
data class DeclineChatJoinRequest(
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("user_id")
    val userId: Long,
)
