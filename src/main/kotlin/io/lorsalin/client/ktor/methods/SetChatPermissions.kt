/*
 * Serializable request body that pairs the target chat_id with the ChatPermissions value to set.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.ChatPermissions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetChatPermissions(
    @SerialName("chat_id") val chatId: String,
    val permissions: ChatPermissions,
)
