/*
 * Request payload holding a single chat identifier, serialized under the key chat_id.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetChatAdministrators(
    @SerialName("chat_id")
    val chatId: String,
)
