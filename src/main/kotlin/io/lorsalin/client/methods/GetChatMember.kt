/*
 * Request payload naming a chat and one user in it, serialized as chat_id and user_id.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetChatMember(
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("user_id")
    val userId: Long,
)
